package com.sellevo.mocon.model;

/**
 * desc: 未读消息的model
 */

public class FollowNewMessage {
}
