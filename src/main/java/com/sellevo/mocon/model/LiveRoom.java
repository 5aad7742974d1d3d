/*
 * Holds a live room's ids, its push URL and its stream description as a raw JSON string, and
 * parses that string on demand into the nested Stream, Host and URL classes.
 */
package com.sellevo.mocon.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class LiveRoom implements Serializable {
    public String roomId;

    public String trendId;

    public String chatRoomId;

    public String streamJSON;

    public String rtmppublishurl;

    /**
     * Transient, so it is left out of Java serialization; after deserialization it is null, and
     * getStreamInfo parses streamJSON again.
     */
    private transient Stream streamInfo;

    public Stream getStreamInfo() {
        // Parsed once and cached; if streamJSON is null, Gson returns null and the parse is tried
        // again on each call.
        if (streamInfo == null) {
            streamInfo = new Gson().fromJson(streamJSON, Stream.class);
        }
        return streamInfo;
    }


    public class Stream {
        public String createdAt;
        public boolean disabled;
        public int disabledTill;
        public String id;
        public Host hosts;
        public String hub;
        public String publishKey;
        public String publishSecurity;
        public String title;
        public String updatedAt;
    }

    /**
     * Groups the stream's URL sets by use: live, play, playback and publish.
     */
    public class Host {
        public Live live;
        public Play play;
        public Playback playback;
        public Publish publish;
    }

    public class Publish {
        public String rtmp;
    }

    public class Live {
        public String hdl;
        public String hls;
        public String http;
        public String rtmp;
    }

    public class Play {
        public String http;
        public String rtmp;
    }

    public class Playback {
        public String hls;
        public String http;
    }


}
