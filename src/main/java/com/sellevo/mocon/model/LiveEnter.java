package com.sellevo.mocon.model;

/**
 * When flag is never set it stays 0, the "none" case.
 */
public class LiveEnter {
    /**
     * 0:无  1:首次充值  2:首次邀请
     */
    public int flag;
}
