/*
 * Holds the extra data attached to a message: room id, receiving user, gift name, a user level and
 * the anchor income, each behind a getter and a setter. ReceiverUser groups the receiver's id,
 * icon and name in the same getter and setter style.
 */
package com.sellevo.mocon.core.model;

public class MessageExtra {
    private String roomId;
    private ReceiverUser receiverUser;
    private String giftName;
    private int userLevel;
    /**
     * userLevel and anchorIncome are ints, so an unset value reads as 0 rather than as missing.
     */
    private int anchorIncome;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public ReceiverUser getReceiverUser() {
        return receiverUser;
    }

    public void setReceiverUser(ReceiverUser receiverUser) {
        this.receiverUser = receiverUser;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setUserLevel(int userLevel){ this.userLevel = userLevel;}

    public int getUserLevel(){return userLevel;}

    public int getAnchorIncome() {
        return anchorIncome;
    }

    public void setAnchorIncome(int anchorIncome) {
        this.anchorIncome = anchorIncome;
    }

    /**
     * Static, so it can be built on its own without an enclosing MessageExtra instance.
     */
    public static class ReceiverUser {
        private String id;
        private String icon;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
