// Stand-in for the Android-PickerView library's settings: a small working replacement written
// from this program's calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** What a builder collected, read by the picker views. */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textTitle = "";
    public String textCancel = "Cancel";
    public String textSubmit = "OK";
    public int colorTitle = Color.BLACK;
    public int colorCancel = Color.GRAY;
    public int colorSubmit = Color.BLUE;
    public boolean cancelable = true;
    /** year, month, day, hours, minutes, seconds */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
