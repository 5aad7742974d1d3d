/*
 * Integer codes for message kinds: picture, voice, text and map.
 */
package com.sellevo.mocon.model;

public class MessageType {
    public static final int PICTURE = 1;
    public static final int VOICE = 2;

    public static final int TEXT = 3;

    public static final int MAP = 4;

}
