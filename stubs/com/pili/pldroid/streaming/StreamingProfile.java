// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.StreamingProfile): the stream to push to and its encoding settings.
package com.pili.pldroid.streaming;

import org.json.JSONObject;

public class StreamingProfile {
    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public static class VideoProfile {
        public final int reqFps;
        public final int reqBitrate;
        public final int maxKeyFrameInterval;

        public VideoProfile(int reqFps, int reqBitrate, int maxKeyFrameInterval) {
            this.reqFps = reqFps;
            this.reqBitrate = reqBitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AudioProfile {
        public final int reqSampleRate;
        public final int reqBitrate;

        public AudioProfile(int reqSampleRate, int reqBitrate) {
            this.reqSampleRate = reqSampleRate;
            this.reqBitrate = reqBitrate;
        }
    }

    public static class AVProfile {
        public final VideoProfile video;
        public final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** How often (seconds) the stream status is reported. */
    public static class StreamStatusConfig {
        public final int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    /** The stream to push to, as the server describes it in JSON. */
    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }

        public JSONObject toJSONObject() {
            return json;
        }
    }

    public static class StreamStatus {
        public int totalAVBitrate;
        public int videoFps;
    }

    private Stream stream;

    public StreamingProfile setAVProfile(AVProfile profile) {
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public Stream getStream() {
        return stream;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        return this;
    }

    /** Asks for delta steps more video quality; the stand-in encodes nothing, so it always agrees. */
    public boolean improveVideoQuality(int delta) {
        return true;
    }

    public boolean reduceVideoQuality(int delta) {
        return true;
    }
}
