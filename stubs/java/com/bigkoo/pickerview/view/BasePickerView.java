// Stand-in for the Android-PickerView library's picker base: a small working replacement written
// from this program's calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * A dialog built in code: a bar with cancel, title and submit, above the picker content.
 * Submit calls returnData() (public, so a test can confirm without the screen) and closes.
 */
public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    protected View mContentView;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
    }

    /** Makes the picker widgets. */
    protected abstract View createContent(Context context);

    /** Reports the current choice to the listener. */
    public abstract void returnData();

    /**
     * The dialog and its content are built on the first call and then reused, so options set on
     * mOptions after that first show are not applied.
     */
    public void show() {
        if (mDialog == null) {
            mDialog = buildDialog(mOptions.context);
        }
        mDialog.show();
    }

    private Dialog buildDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(mOptions.cancelable);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, mOptions.textCancel, mOptions.colorCancel, pad);
        TextView title = barText(context, mOptions.textTitle, mOptions.colorTitle, pad);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(context, mOptions.textSubmit, mOptions.colorSubmit, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reports first and then dismisses. A listener that opens another dialog
                // therefore runs while this one is still showing.
                returnData();
                dialog.dismiss();
            }
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = createContent(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(mContentView, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView barText(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
