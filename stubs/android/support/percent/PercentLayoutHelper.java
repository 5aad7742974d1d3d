// Stand-in for the Android support library (android.support.percent): widths and heights of children as a percentage of the parent.
package android.support.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) { mHost = host; }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Reads app:layout_widthPercent and app:layout_heightPercent (e.g. "50%"). */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i), value = attrs.getAttributeValue(i);
            if (("layout_widthPercent".equals(name) || "layout_heightPercent".equals(name)) && value != null) {
                value = value.trim().replace("%p", "").replace("%", "");
                try {
                    float f = Float.parseFloat(value) / 100f;
                    if (name.equals("layout_widthPercent")) {
                        info.widthPercent = f;
                    } else {
                        info.heightPercent = f;
                    }
                } catch (NumberFormatException ignored) {
                    // not a percentage: the plain layout_width / layout_height apply
                }
            }
        }
        return info;
    }

    /** Before measuring: sets each child's size from its percentages of the room inside the padding. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int h = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams p = mHost.getChildAt(i).getLayoutParams();
            if (p instanceof PercentLayoutParams) {
                ((PercentLayoutParams) p).getPercentLayoutInfo().fillLayoutParams(p, w, h);
            }
        }
    }

    /** After layout: gives the children back the sizes their layout params had. */
    public void restoreOriginalParams() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams p = mHost.getChildAt(i).getLayoutParams();
            if (p instanceof PercentLayoutParams) {
                ((PercentLayoutParams) p).getPercentLayoutInfo().restoreLayoutParams(p);
            }
        }
    }

    public static class PercentLayoutInfo {
        public float widthPercent = -1f, heightPercent = -1f;
        private int mWidth, mHeight;
        private boolean mFilled;

        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            if (!mFilled) {
                mFilled = true;
                mWidth = params.width;
                mHeight = params.height;
            }
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
        }

        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            if (mFilled) {
                mFilled = false;
                params.width = mWidth;
                params.height = mHeight;
            }
        }
    }
}
