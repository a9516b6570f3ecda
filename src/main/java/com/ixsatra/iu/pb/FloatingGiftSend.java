/*
 * Holds a sender, a list of receivers, an isAll int and a gift, each read through a getter.
 */
package com.ixsatra.iu.pb;

import java.util.List;

public class FloatingGiftSend {
    private SocketUser fromUser;
    private List<SocketUser> toUser;
    private int isAll;
    private FloatingGiftSendGift gift;

    public int getToUserCount() {
        return toUser == null ? 0 : toUser.size();
    }

    /**
     * Indexes the list directly, so index must lie in 0 to getToUserCount() - 1; with two
     * receivers that is 0 and 1.
     */
    public SocketUser getToUser(int index) {
        return toUser.get(index);
    }

    public List<SocketUser> getToUserList() {
        return toUser;
    }

    public SocketUser getFromUser() {
        return fromUser;
    }

    public int getIsAll() {
        return isAll;
    }

    public FloatingGiftSendGift getGift() {
        return gift;
    }
}
