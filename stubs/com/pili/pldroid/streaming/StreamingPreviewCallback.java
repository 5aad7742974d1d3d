// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.StreamingPreviewCallback): sees each camera preview frame; true if it changed it.
package com.pili.pldroid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height);
}
