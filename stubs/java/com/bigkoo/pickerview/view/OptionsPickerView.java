// Stand-in for the Android-PickerView library's option picker: a small working replacement written
// from this program's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/** One column of rows (a NumberPicker); confirming reports the chosen row index. */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> mItems = new ArrayList<>();
    private NumberPicker mPicker;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
        if (mPicker != null) {
            fill();
        }
    }

    @Override
    protected View createContent(Context context) {
        mPicker = new NumberPicker(context);
        mPicker.setWrapSelectorWheel(false);
        fill();
        return mPicker;
    }

    private void fill() {
        String[] labels = new String[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(Math.max(0, labels.length - 1));
        mPicker.setDisplayedValues(labels.length > 0 ? labels : null);
        mPicker.setValue(0);
    }

    /** Reports the row shown (row 0 when the dialog was never shown). */
    @Override
    public void returnData() {
        int index = mPicker == null ? 0 : mPicker.getValue();
        if (index < mItems.size() && mOptions.optionsSelectListener != null) {
            mOptions.optionsSelectListener.onOptionsSelect(index, 0, 0, mContentView);
        }
    }
}
