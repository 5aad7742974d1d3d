/*
 * Text button that sizes itself for a horizontal action row. Its width is the display width
 * divided by 4.6, e.g. floor(1080 / 4.6) = 234 px on a 1080-px display. Height fills the parent,
 * and white 10 sp text sits centered with 18 dp top and 10 dp bottom padding. All three
 * constructors run the same init, so these values replace any layout params set from XML.
 */
package com.sellevo.mocon.tu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;

public class CustomButton extends TuSdkTextButton {
    public CustomButton(Context context) {
        super(context);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        TuSdkSize ls = TuSdkContext.getDisplaySize();
        float x = 4.6f;
        // floor keeps the summed widths of 4 buttons within the display width.
        int width = (int) Math.floor(ls.width / x);
        LinearLayout.LayoutParams bcParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        bcParams.setMargins(0, 0, 0, 0);
        this.setLayoutParams(bcParams);
        this.setGravity(Gravity.CENTER);
        int paddingTop = TuSdkContext.dip2px(18);
        int paddingBottom = TuSdkContext.dip2px(10);
        this.setPadding(0, paddingTop, 0, paddingBottom);
        this.setTextColor(Color.WHITE);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }
}
