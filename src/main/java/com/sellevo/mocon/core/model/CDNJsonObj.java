/*
 * Pairs a url with a cdn code meant to match one TYPE_ constant; cdn is boxed, so it may be null.
 */
package com.sellevo.mocon.core.model;

import java.io.Serializable;

public class CDNJsonObj implements Serializable {

    public static final int TYPE_QINIU_CDN = 1;
    public static final int TYPE_WS_CDN = 2;
    public static final int TYPE_KS_CDN = 3;
    public static final int TYPE_MIGU_CDN = 4;
    public static final int TYPE_TECENT_CDN = 5;

    public String url;
    public Integer  cdn;



}
