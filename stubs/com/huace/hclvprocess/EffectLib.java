// Stand-in for the Huace video effects library (com.huace.hclvprocess): a pass-through GL effect that leaves frames unchanged.
package com.huace.hclvprocess;

import android.content.Context;

public class EffectLib {
    public EffectLib(Context context) {
    }

    public void init() {
    }

    public void release() {
    }

    public void setActive(boolean active) {
    }

    public void setSurfaceWH(int width, int height) {
    }

    /** Returns the texture to draw: the input texture, as no effect is applied. */
    public int renderTexture(int texId, int texWidth, int texHeight) {
        return texId;
    }
}
