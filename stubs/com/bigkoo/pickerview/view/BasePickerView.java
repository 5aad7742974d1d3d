// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.BasePickerView): a dialog with a row of wheels (NumberPickers) and a 确定 button.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public abstract class BasePickerView {
    protected final Context context;
    protected final NumberPicker[] wheels;
    private Dialog dialog;
    private boolean cyclic = true;

    protected BasePickerView(Context context, int wheelCount) {
        this.context = context;
        wheels = new NumberPicker[wheelCount];
        for (int i = 0; i < wheelCount; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        for (NumberPicker w : wheels) w.setWrapSelectorWheel(cyclic);
    }

    /** Shows the dialog; its 确定 button calls submit(). */
    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            Button ok = new Button(context);
            ok.setText("确定");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            LinearLayout row = new LinearLayout(context);
            for (NumberPicker w : wheels) row.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(row);
            dialog = new Dialog(context);
            dialog.setContentView(root);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The wheels, left to right (a test can set their values and then call submit()). */
    public NumberPicker[] getWheels() {
        return wheels;
    }

    /** Hands the wheels' current values to the listener and closes the dialog. */
    public void submit() {
        onSubmit();
        dismiss();
    }

    protected abstract void onSubmit();

    /** Puts items on a wheel, keeping its position when it still fits. */
    protected void fill(NumberPicker wheel, List<?> items) {
        int old = wheel.getValue();
        String[] labels = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) wheel.setDisplayedValues(labels);
        wheel.setValue(Math.min(old, wheel.getMaxValue()));
        wheel.setEnabled(labels.length > 0);
        wheel.setWrapSelectorWheel(cyclic);
    }
}
