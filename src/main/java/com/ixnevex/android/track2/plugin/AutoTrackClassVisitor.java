/*
 * Walks a class with ASM, remembers its internal name, and wraps the visitor of every method in an
 * AutoTrackMethodVisitor tagged with a HookMethod chosen from the method name and descriptor. An
 * instance onClick(View) is tagged in any class. The fragment lifecycle methods are tagged only
 * when the visited class is exactly android/app/Fragment or the support Fragment, since the name
 * is compared with equals and subclasses do not match. ASM calls visit before visitMethod, so the
 * class name is set before any method is classified.
 */
package com.ixnevex.android.track2.plugin;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class AutoTrackClassVisitor extends ClassVisitor {

    private static final String APP_FRAGMENT_NAME = "android/app/Fragment";
    private static final String SUPPORT_FRAGMENT_NAME = "android/support/v4/app/Fragment";

    /**
     * Internal (slash-separated) name of the class being visited; also becomes the owner of the
     * bridge methods generated for onClick lambdas.
     */
    private String mClassName;

    public AutoTrackClassVisitor(ClassVisitor cv) {
        super(Opcodes.ASM6, cv);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        mClassName = name;
        super.visit(version, access, name, signature, superName, interfaces);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String methodDesc, String signature, String[] exceptions) {
        // DEFAULT methods still get a wrapper, because the wrapper also rewrites onClick lambda
        // call sites found inside any method body.
        HookMethod hookType = HookMethod.DEFAULT;

        // An instance onClick(View) is hooked in any class, unlike the lifecycle methods below; a
        // static one is no listener's.
        if (name.equals("onClick") && methodDesc.equals("(Landroid/view/View;)V") && (access & Opcodes.ACC_STATIC) == 0) {
            hookType = HookMethod.VIEW_ON_CLICK;

        } else if (name.equals("onResume") && methodDesc.equals("()V")) {

            if (SUPPORT_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.SUPPORT_FRAGMENT_ON_RESUME;

            } else if (APP_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.APP_FRAGMENT_ON_RESUME;
            }
        } else if (name.equals("onPause") && methodDesc.equals("()V")) {

            if (SUPPORT_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.SUPPORT_FRAGMENT_ON_PAUSE;

            } else if (APP_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.APP_FRAGMENT_ON_PAUSE;
            }
        } else if (name.equals("onHiddenChanged") && methodDesc.equals("(Z)V")) {

            if (SUPPORT_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.SUPPORT_FRAGMENT_ON_HIDDEN_CHANGED;

            } else if (APP_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.APP_FRAGMENT_ON_HIDDEN_CHANGED;
            }
        } else if (name.equals("setUserVisibleHint") && methodDesc.equals("(Z)V")) {

            if (SUPPORT_FRAGMENT_NAME.equals(mClassName)) {

                hookType = HookMethod.SUPPORT_FRAGMENT_SET_USER_VISIBLE_HINT;

            } else if (APP_FRAGMENT_NAME.equals(mClassName)) {

                hookType = HookMethod.APP_FRAGMENT_SET_USER_VISIBLE_HINT;
            }
        } else if (name.equals("onActivityCreated") && methodDesc.equals("(Landroid/os/Bundle;)V")) {
            if (SUPPORT_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.SUPPORT_FRAGMENT_ON_ACTIVITY_CREATED;

            } else if (APP_FRAGMENT_NAME.equals(mClassName)) {
                hookType = HookMethod.APP_FRAGMENT_ON_ACTIVITY_CREATED;
            }
        }

        // The downstream visitor cv is handed over so that generated bridge methods are written
        // straight into the class without coming back through this visitMethod.
        return new AutoTrackMethodVisitor(hookType, mClassName, cv, super.visitMethod(access, name, methodDesc, signature, exceptions));

    }

    private void log(String msg) {
    }
}
