// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.SurfaceTextureCallback): hooks on the preview's GL surface.
package com.pili.pldroid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
