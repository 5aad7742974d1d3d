/*
 * Four stream quality levels as int constants, from LOW_QUALITY at 0 up to SUPER_QUALITY at 3.
 */
package com.sellevo.mocon.utils;

public interface StreamQuality {
    /**
     * 四种清晰度
     */
    static final int LOW_QUALITY = 0;
    static final int STANDARD_QUALITY = 1;
    static final int HIGH_QUALITY = 2;
    static final int SUPER_QUALITY = 3;
}
