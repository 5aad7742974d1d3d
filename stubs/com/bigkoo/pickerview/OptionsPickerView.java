// Stand-in for Android-PickerView (com.bigkoo.pickerview.OptionsPickerView): one to three linked option wheels; 确定 reports the picked indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private List<T> items1 = Collections.emptyList();
    private List<? extends List<T>> items2;
    private List<? extends List<? extends List<T>>> items3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context, 3);
        NumberPicker.OnValueChangeListener relink = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                link();
            }
        };
        wheels[0].setOnValueChangedListener(relink);
        wheels[1].setOnValueChangedListener(relink);
    }

    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, null, false);
    }

    /** The second and third lists hold, for each option before, the options that go with it. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        items1 = options1 == null ? Collections.<T>emptyList() : options1;
        items2 = options2;
        items3 = options3;
        wheels[1].setVisibility(options2 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        wheels[2].setVisibility(options3 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        fill(wheels[0], items1);
        link();
    }

    public void setSelectOptions(int option1) {
        wheels[0].setValue(option1);
        link();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        link();
        if (listener != null && !items1.isEmpty()) {
            listener.onOptionsSelect(wheels[0].getValue(), items2 == null ? 0 : wheels[1].getValue(), items3 == null ? 0 : wheels[2].getValue());
        }
    }

    private void link() {
        int a = wheels[0].getValue();
        if (items2 != null) fill(wheels[1], a < items2.size() ? items2.get(a) : null);
        if (items3 != null) {
            List<? extends List<T>> forA = a < items3.size() ? items3.get(a) : null;
            int b = wheels[1].getValue();
            fill(wheels[2], forA != null && b < forA.size() ? forA.get(b) : null);
        }
    }
}
