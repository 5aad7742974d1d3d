// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.FrameCapturedCallback): receives a captured preview frame.
package com.pili.pldroid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap bitmap);
}
