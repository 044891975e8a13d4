// Stand-in for the Android-PickerView library's date listener: a small working replacement
// written from this program's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called on confirm with the chosen date, kept within the builder's range. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
