// Stand-in for TuSDK (org.lasque.tusdk.core.view.widget.button.TuSdkTextButton): a text button for the editor's action bar.
package org.lasque.tusdk.core.view.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TuSdkTextButton extends Button {
    public TuSdkTextButton(Context context) {
        super(context);
    }

    public TuSdkTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuSdkTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
