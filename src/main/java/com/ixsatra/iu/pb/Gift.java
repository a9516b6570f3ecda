/*
 * Made through newBuilder. The builder writes into one Gift, so build returns that same object
 * each time, and later setter calls still change it.
 */
package com.ixsatra.iu.pb;

public class Gift {
    private long giftId;
    private int type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Gift gift = new Gift();

        public Builder setGiftId(long giftId) {
            gift.giftId = giftId;
            return this;
        }

        public Builder setType(int type) {
            gift.type = type;
            return this;
        }

        public Gift build() {
            return gift;
        }
    }

    public long getGiftId() {
        return giftId;
    }
}
