// Stand-in for Android-PickerView (com.bigkoo.pickerview.TimePickerView): year, month and day wheels; 确定 reports the picked date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final int startYear;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type, int startYear, int endYear) {
        super(context, 3);
        this.startYear = startYear;
        fill(wheels[0], range(startYear, endYear));
        fill(wheels[1], range(1, 12));
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDays();
            }
        };
        wheels[0].setOnValueChangedListener(days);
        wheels[1].setOnValueChangedListener(days);
        Calendar now = Calendar.getInstance();
        wheels[0].setValue(Math.max(0, Math.min(now.get(Calendar.YEAR), endYear) - startYear));
        wheels[1].setValue(now.get(Calendar.MONTH));
        fillDays();
        wheels[2].setValue(now.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        fillDays();
        if (listener != null) listener.onTimeSelect(calendar(wheels[2].getValue() + 1).getTime());
    }

    private Calendar calendar(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheels[0].getValue(), wheels[1].getValue(), day);
        return c;
    }

    private void fillDays() {
        fill(wheels[2], range(1, calendar(1).getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }
}
