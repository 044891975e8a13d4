// Stand-in for the Android-PickerView library's option listener: a small working replacement
// written from this program's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called on confirm with the chosen row index (options2 and options3 are always 0 here). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
