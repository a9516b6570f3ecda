/*
 * A gift's id, name, quantity and totalPrice, with totalPrice kept as a long beside the int
 * quantity.
 */
package com.ixsatra.iu.pb;

public class FloatingGiftSendGift {
    private long gid;
    private String name;
    private int quantity;
    private long totalPrice;

    public long getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getTotalPrice() {
        return totalPrice;
    }
}
