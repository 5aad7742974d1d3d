package com.sellevo.mocon.core.common;

/**
 * 应用常量
 */
public class Constant {

    /** 非 wifi 网络观看直播时是否还需提醒 (提醒过一次后置为 false) */
    public static boolean isWifiTips = true;

    /** 视频时长上限 (秒) */
    public static final int DEFAULT_DURATION_LIMIT = 15;
    /** 认证用户的视频时长上限 (秒) */
    public static final int AUTHORITY_DEFAULT_DURATION_LIMIT = 60;

    /** 命令消息前缀: 含此前缀的聊天室消息不直接展示在聊天栏 */
    public static final String CMD_PREFIX = "`\u001B";

    /**
     * 直播聊天室命令消息:
     * 0 进入直播间, 1 离开直播间, 2 点赞(+数量), 3 关注播主, 4 分享直播, 5 打赏(|礼物id|vSign),
     * 6 VIP 进入直播间 (包含 0), 7 通知动画, 8 免费礼物提示(|提示语)
     */
    public static final String[] ARY_DICTATE = {
            CMD_PREFIX + "[join]",
            CMD_PREFIX + "[leave]",
            CMD_PREFIX + "[like]",
            CMD_PREFIX + "[follow]",
            CMD_PREFIX + "[share]",
            CMD_PREFIX + "[gift]",
            CMD_PREFIX + "[join][vip]",
            CMD_PREFIX + "[notice]",
            CMD_PREFIX + "[freegift]",
    };
}
