// Stand-in for the Huace beauty filter (com.huace.hclvprocess.RSBeauty): a pass-through that leaves the preview frame unchanged.
package com.huace.hclvprocess;

import android.content.Context;

public class RSBeauty {
    public RSBeauty(Context context) {
    }

    /** Processes an NV21 frame in place; the stand-in leaves it as it is. */
    public void process(byte[] data, int width, int height) {
    }
}
