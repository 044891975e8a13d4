/*
 * Rewrites one method's bytecode in two ways. At the start of the body it inserts a static call
 * into AutoTrackerAgent that matches the HookMethod chosen by the class visitor, passing this and,
 * for the boolean hooks, the first argument. For each invokedynamic that builds an onClick(View)
 * listener, it generates a private static bridge method in the same class. The bridge loads all
 * arguments, reports the View to onViewClick, then calls the original lambda target, and the call
 * site is redirected to the bridge. A static per-class counter keeps bridge names unique across
 * every method visitor of the class.
 */
package com.ixnevex.android.track2.plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.MethodNode;

public class AutoTrackMethodVisitor extends MethodVisitor {

    private final String mClassName;
    /**
     * Keyed by class internal name and shared by all instances, so numbering continues across
     * methods of one class: the first bridge is lambda$onClick$auto$trace1, the next trace2.
     */
    private static final Map<String, AtomicInteger> sMapCounter = new HashMap<>();
    private final ClassVisitor mCv;
    private final HookMethod mHookType;
    private AtomicInteger mCounter;

    public AutoTrackMethodVisitor(HookMethod hookType, String className, ClassVisitor cv, MethodVisitor mv) {
        super(Opcodes.ASM6, mv);
        mClassName = className;
        mCv = cv;
        mHookType = hookType;
        mCounter = sMapCounter.get(className);
        if (mCounter == null) {
            mCounter = new AtomicInteger(0);
            sMapCounter.put(className, mCounter);
        }
    }

    private void log(String msg) {
        System.out.println("AutoTrackMethodVisitor: " + msg);
    }

    @Override
    public void visitCode() {
        super.visitCode();
        // ASM calls visitCode only for methods with a body, before their first instruction, so the
        // inserted call runs before the original code; abstract methods get nothing.
        switch (mHookType) {
            case SUPPORT_FRAGMENT_ON_RESUME: {
                // Slot 0 is this; in the two-argument hooks below, slot 1 is the boolean
                // parameter, loaded with ILOAD.
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onSupportFragmentResume", "(Landroid/support/v4/app/Fragment;)V",false);
            }
            break;
            case SUPPORT_FRAGMENT_ON_PAUSE: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onSupportFragmentPause", "(Landroid/support/v4/app/Fragment;)V",false);
            }
            break;
            case SUPPORT_FRAGMENT_ON_HIDDEN_CHANGED: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitVarInsn(Opcodes.ILOAD, 1);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onSupportHiddenChanged", "(Landroid/support/v4/app/Fragment;Z)V",false);
            }
            break;
            case SUPPORT_FRAGMENT_SET_USER_VISIBLE_HINT: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitVarInsn(Opcodes.ILOAD, 1);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "setSupportUserVisibleHint", "(Landroid/support/v4/app/Fragment;Z)V",false);
            }
            break;
            case SUPPORT_FRAGMENT_ON_ACTIVITY_CREATED: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "bindTrackTagToSupportFragment", "(Landroid/support/v4/app/Fragment;)V",false);
            }
            break;
            case APP_FRAGMENT_ON_RESUME: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onAppFragmentResume", "(Landroid/app/Fragment;)V",false);
            }
            break;
            case APP_FRAGMENT_ON_PAUSE: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onAppFragmentPause", "(Landroid/app/Fragment;)V",false);
            }
            break;
            case APP_FRAGMENT_ON_HIDDEN_CHANGED: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitVarInsn(Opcodes.ILOAD, 1);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onAppHiddenChanged", "(Landroid/app/Fragment;Z)V",false);
            }
            break;
            case APP_FRAGMENT_SET_USER_VISIBLE_HINT: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitVarInsn(Opcodes.ILOAD, 1);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "setAppUserVisibleHint", "(Landroid/app/Fragment;Z)V",false);
            }
            break;
            case APP_FRAGMENT_ON_ACTIVITY_CREATED: {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "bindTrackTagToAppFragment", "(Landroid/app/Fragment;)V",false);
            }
            break;

            case VIEW_ON_CLICK: {
                // Slot 1 is the View parameter; this relies on the class visitor having excluded
                // static onClick methods.
                mv.visitVarInsn(Opcodes.ALOAD, 1);
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                        "onViewClick", "(Landroid/view/View;)V",false);
            }
            break;
        }
    }

    @Override
    public void visitInvokeDynamicInsn(String name, String desc,
                                       Handle bsm, Object... bsmArgs) {

        // For LambdaMetafactory, bsmArgs are the interface method type, the implementation handle
        // and the instantiated method type, in that order. desc maps the captured values to the
        // interface type. They are read only for onClick: other call sites, such as string
        // concatenation from javac 9+, pass other kinds of arguments.
        Type middleType = Type.getType(desc);
        if ("onClick".equals(name) && ("(Landroid/view/View;)V").equals(((Type) bsmArgs[0]).getDescriptor())) {
            Type interfaceType = (Type) bsmArgs[0];
            Type middleInterfaceType = (Type) bsmArgs[2];
            String interfaceDesc = interfaceType.getDescriptor();
            log("class===> " + mClassName + " ,method===> " + name + " ,desc===>" + interfaceDesc);

            // The call-site descriptor lists the captured values as its parameters, for example
            // (LFoo;)Landroid/view/View$OnClickListener; for a lambda that captures this of Foo.
            Type[] capturedTypes = middleType.getArgumentTypes();
            String middleMethodDesc = "";
            //非实例lambda
            int len;
            if (capturedTypes.length == 0) {
                // With nothing captured the View is the bridge's first parameter, so it sits in
                // slot 0.
                len = 0;
                //直接使用接口方法描述
                middleMethodDesc = middleInterfaceType.getDescriptor();
            } else {
                //入参长度
                len = (middleType.getArgumentsAndReturnSizes() >> 2) - 1;
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                //添加入参参数
                for (Type type : capturedTypes) {
                    log("middleType ===> " + type.getDescriptor());
                    sb.append(type.getDescriptor());
                }
                //接口方法参数及返回值
                String interfaceDescTail = middleInterfaceType.getDescriptor().replace("(", "");
                sb.append(interfaceDescTail);

                middleMethodDesc = sb.toString();
            }

            //方法名
            String middleMethodName = "lambda$" + name + "$auto$trace" + mCounter.incrementAndGet();
            log("middleMethodName ===> " + middleMethodName);
            log("middleMethodDesc ===> " + middleMethodDesc);

            Handle handle = (Handle) bsmArgs[1];

            //创建一个中介方法
            Handle middleHandle = new Handle(Opcodes.H_INVOKESTATIC, mClassName,
                    middleMethodName, middleMethodDesc, false);

            MethodNode lambdaMethodNode = new MethodNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC,
                    middleMethodName, middleMethodDesc, null, null);

            lambdaMethodNode.visitCode();


            int invokeOpcode;
            // Maps the original handle kind to the matching invoke instruction. For a constructor
            // reference, NEW and DUP must be emitted before the arguments are loaded, so that
            // INVOKESPECIAL <init> consumes one copy and leaves the new object as the result.
            switch (handle.getTag()) {
                case Opcodes.H_INVOKESTATIC:
                    invokeOpcode = Opcodes.INVOKESTATIC;
                    break;
                case Opcodes.H_INVOKEVIRTUAL:
                    invokeOpcode = Opcodes.INVOKEVIRTUAL;
                    break;
                case Opcodes.H_INVOKESPECIAL:
                    invokeOpcode = Opcodes.INVOKESPECIAL;
                    break;
                case Opcodes.H_INVOKEINTERFACE:
                    invokeOpcode = Opcodes.INVOKEINTERFACE;
                    break;
                case Opcodes.H_NEWINVOKESPECIAL:
                    lambdaMethodNode.visitTypeInsn(Opcodes.NEW, handle.getOwner());
                    lambdaMethodNode.visitInsn(Opcodes.DUP);
                    invokeOpcode = Opcodes.INVOKESPECIAL;
                    break;

                default:
                    invokeOpcode = 0;
            }


            int slotIndex = 0;
            Type middleMethodType = Type.getType(middleMethodDesc);
            Type[] middleArgumentTypes = middleMethodType.getArgumentTypes();

            // Pushes every bridge parameter in order with its type's load opcode, advancing the
            // slot by its size (2 for long and double). For a virtual or interface target, the
            // first value pushed therefore acts as the receiver.
            if (middleArgumentTypes.length > 0) {
                for (Type argumentType : middleArgumentTypes) {
                    lambdaMethodNode.visitVarInsn(argumentType.getOpcode(Opcodes.ILOAD), slotIndex);
                    slotIndex += argumentType.getSize();
                }
            }

            // Inserted after the arguments are loaded: onViewClick consumes only the extra View it
            // pushes, so the loaded arguments stay on the stack for the original call.
            hookMethod(lambdaMethodNode, len);

            //Opcode, owner, name, desc
            lambdaMethodNode.visitMethodInsn(invokeOpcode, handle.getOwner(), handle.getName(), handle.getDesc(), handle.isInterface());


            // getOpcode maps IRETURN to the instruction for the return type, which is RETURN for
            // the void onClick.
            lambdaMethodNode.visitInsn(middleMethodType.getReturnType().getOpcode(Opcodes.IRETURN));//返回字节码

            lambdaMethodNode.visitEnd();

            // Writes the finished bridge into the class through the downstream visitor given by
            // the class visitor.
            lambdaMethodNode.accept(mCv);


            //修改原方法参数
            bsmArgs[1] = middleHandle;

            super.visitInvokeDynamicInsn(name, desc, bsm, bsmArgs);
        } else {
            super.visitInvokeDynamicInsn(name, desc, bsm, bsmArgs);
        }

    }

    private void hookMethod(MethodNode lambdaMethodNode, int len) {
        // Loads local slot len as the View: the slot right after the captured values, where long
        // and double take two slots each (the size count above drops the implicit this).
        lambdaMethodNode.visitVarInsn(Opcodes.ALOAD, len);
        lambdaMethodNode.visitMethodInsn(Opcodes.INVOKESTATIC, "com/ixnevex/tmkit/dev/track2/AutoTrackerAgent",
                "onViewClick", "(Landroid/view/View;)V",false);
    }
}
