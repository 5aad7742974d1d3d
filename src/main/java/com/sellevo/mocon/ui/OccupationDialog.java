/*
 * Shows each map entry as a tappable chip in a flexbox, displaying the value and tagging the chip
 * with the key. Tapping a chip hides it and records its key. OK hands the recorded keys to the
 * listener, if there are any, then dismisses. Close dismisses without reporting anything.
 * setOccupation must be called before show(), which rebuilds the chips and resets the recorded
 * keys.
 */
package com.sellevo.mocon.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OccupationDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private FlexboxLayout mFlexbox;

    private Button mBtnOk;

    private Button mBtnClose;

    private Map<String, String> mOccupation;

    /**
     * Keys of the chips tapped during the current showing, in tap order. A key can appear only
     * once per showing, because a tapped chip becomes GONE.
     */
    private List<String> mDeleteIds = new ArrayList<>();

    private OnOccupationDeteleListener mListener;

    public OccupationDialog(Context context) {
        super(context, R.style.DialogLayout);
        mContext = context;
    }

    public OccupationDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_occupation);
        mFlexbox = (FlexboxLayout) this.findViewById(R.id.flexbox);
        mBtnOk = (Button) this.findViewById(R.id.dialog_layout_ok);
        mBtnClose = (Button) findViewById(R.id.dialog_layout_close);
        mBtnOk.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_layout_ok) {
            // When nothing was tapped, or no listener is set, OK just dismisses.
            if ((!mDeleteIds.isEmpty()) && (mListener != null)) {
                mListener.onDelete(mDeleteIds);
            }
            dismiss();
        } else if (v.getId() == R.id.dialog_layout_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_item_occupation) {
            // The tag is the map key set in show(). A chip without a String tag is hidden but not
            // recorded.
            if (v.getTag() instanceof String) {
                mDeleteIds.add((String) v.getTag()); // 将id添加都列表，最后回传

            }
            // GONE rather than INVISIBLE, so the flexbox closes the gap left by the chip.
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has already bound mFlexbox before the chips are
        // added.
        super.show();
        // A new list, rather than clearing the old one, leaves any list handed to the listener
        // earlier unchanged.
        mDeleteIds = new ArrayList<>();
        //初始化展示数据
        if ((mOccupation != null) && (!mOccupation.isEmpty())) {
            for (Map.Entry<String, String> entry : mOccupation.entrySet()) {
                // Inflated with the flexbox as parent but not attached, so the item's layout
                // params apply. addView then attaches it.
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_occupation_delete, mFlexbox, false);
                TextView tv = (TextView) v.findViewById(R.id.tv_item_occupation);
                tv.setText(entry.getValue());
                v.setTag(entry.getKey());
                v.setOnClickListener(this);
                mFlexbox.addView(v);
            }
        }
    }

    public void setListener(OnOccupationDeteleListener listener) {
        this.mListener = listener;
    }

    /**
     * The map is read at every show(), so changes take effect the next time the dialog is shown.
     */
    public void setOccupation(Map<String, String> map) {
        this.mOccupation = map;
    }

    public interface OnOccupationDeteleListener {
        void onDelete(List<String> deleteIds);
    }
}
