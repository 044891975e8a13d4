// Stand-in for the Android-PickerView library's date picker: a small working replacement written
// from this program's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * A DatePicker (when year, month or day is on) and a 24-hour TimePicker (when hours or minutes
 * are on). Confirming reports the chosen date, with the columns not shown set to 0, kept within
 * the range.
 */
public class TimePickerView extends BasePickerView {
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected View createContent(Context context) {
        boolean[] type = mOptions.type;
        Calendar date = clamp(initial());
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (type[0] || type[1] || type[2]) {
            mDatePicker = new DatePicker(context);
            if (mOptions.startDate != null) {
                mDatePicker.setMinDate(mOptions.startDate.getTimeInMillis());
            }
            if (mOptions.endDate != null) {
                mDatePicker.setMaxDate(mOptions.endDate.getTimeInMillis());
            }
            mDatePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            box.addView(mDatePicker);
        }
        // The stub has no seconds column even when type[5] is on; that flag only decides in
        // returnData whether seconds are kept or zeroed. The library shows a seconds wheel.
        if (type[3] || type[4]) {
            mTimePicker = new TimePicker(context);
            mTimePicker.setIs24HourView(true);
            mTimePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(date.get(Calendar.MINUTE));
            box.addView(mTimePicker);
        }
        return box;
    }

    /** Reports the date shown (the builder's date when the dialog was never shown). */
    @SuppressWarnings("deprecation")
    @Override
    public void returnData() {
        boolean[] type = mOptions.type;
        Calendar cal = initial();
        if (mDatePicker != null) {
            cal.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mTimePicker != null) {
            cal.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
            cal.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
        }
        // Hours are zeroed whenever type[3] is off, even if type[4] alone put a TimePicker on
        // screen and its hour was read. For example, type {true,true,true,false,true,false}
        // reports 00:mm.
        if (!type[3]) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (!type[4]) {
            cal.set(Calendar.MINUTE, 0);
        }
        if (!type[5]) {
            cal.set(Calendar.SECOND, 0);
        }
        cal.set(Calendar.MILLISECOND, 0);
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelect(clamp(cal).getTime(), mContentView);
        }
    }

    private Calendar initial() {
        Calendar cal = Calendar.getInstance();
        if (mOptions.date != null) {
            cal.setTimeInMillis(mOptions.date.getTimeInMillis());
        }
        return cal;
    }

    private Calendar clamp(Calendar cal) {
        if (mOptions.startDate != null && cal.before(mOptions.startDate)) {
            cal.setTimeInMillis(mOptions.startDate.getTimeInMillis());
        } else if (mOptions.endDate != null && cal.after(mOptions.endDate)) {
            cal.setTimeInMillis(mOptions.endDate.getTimeInMillis());
        }
        return cal;
    }
}
