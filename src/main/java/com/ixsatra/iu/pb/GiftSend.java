/*
 * Made through newBuilder and, like Gift, its builder always hands out the same instance. room
 * starts as an empty Room, so a built GiftSend has a room whose hot is 0.
 */
package com.ixsatra.iu.pb;

public class GiftSend {
    private Gift gift;
    private Room room = new Room();

    public Room getRoom() {
        return room;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Room {
        private long hot;

        public long getHot() {
            return hot;
        }
    }

    public static class Builder {
        private final GiftSend giftSend = new GiftSend();

        public Builder setGift(Gift gift) {
            giftSend.gift = gift;
            return this;
        }

        public GiftSend build() {
            return giftSend;
        }
    }

    public Gift getGift() {
        return gift;
    }
}
