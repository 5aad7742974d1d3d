/*
 * Holds one gift giver's display data for a reward list, each value reachable through its getter
 * and setter. The values are a nickname, an avatar, the giver id, the reward time kept as a
 * string, a V flag and two gift icon references of different sizes.
 */
package com.sellevo.mocon.model;

import java.io.Serializable;

/**
 * 用户数据类
 *
 */
public class SDUsers implements Serializable {

        /**
         * 用户昵称
         */
        private String nickname;

        /**
         * 赠送者头像
         */
        private String avatar;

        /**
         * 大打赏图标
         */
        private String giftXxhImg;

        /**
         * 较大赏图标
         */
        private String giftXhImg;

        /**
         * 赠送者id
         */
        private String rewarderId;

        /**
         * 赠送礼物时间
         */
        private String rewardTime;

        /**
         * V标志
         */
        private int vSign;

        /**
         * The vSign accessors keep the lowercase v after get and set, so the property name stays
         * vSign.
         */
        public int getvSign() {
                return vSign;
        }

        public void setvSign(int vSign) {
                this.vSign = vSign;
        }

        public String getAvatar() {
                return avatar;
        }

        public void setAvatar(String avatar) {
                this.avatar = avatar;
        }

        /**
         * giftXhImg and giftXxhImg are independent strings; setting one does not fill in the
         * other.
         */
        public String getGiftXhImg() {
                return giftXhImg;
        }

        public void setGiftXhImg(String giftXhImg) {
                this.giftXhImg = giftXhImg;
        }

        public String getGiftXxhImg() {
                return giftXxhImg;
        }

        public void setGiftXxhImg(String giftXxhImg) {
                this.giftXxhImg = giftXxhImg;
        }

        public String getNickname() {
                return nickname;
        }

        public void setNickname(String nickname) {
                this.nickname = nickname;
        }

        /**
         * rewardTime is passed through as text; no parsing or format check happens here.
         */
        public String getRewardTime() {
                return rewardTime;
        }

        public void setRewardTime(String rewardTime) {
                this.rewardTime = rewardTime;
        }

        public String getRewarderId() {
                return rewarderId;
        }

        public void setRewarderId(String rewarderId) {
                this.rewarderId = rewarderId;
        }
}
