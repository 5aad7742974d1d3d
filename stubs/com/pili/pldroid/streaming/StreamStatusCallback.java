// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.StreamStatusCallback): receives the stream's bitrate and fps.
package com.pili.pldroid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
