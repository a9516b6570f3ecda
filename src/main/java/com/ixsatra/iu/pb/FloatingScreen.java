/*
 * Pairs a type int with a gift-send part and a game part, both read through getters.
 */
package com.ixsatra.iu.pb;

public class FloatingScreen {
    private int type;
    private FloatingGiftSend giftSend;
    private FloatingGame game;

    public int getType() {
        return type;
    }

    public FloatingGiftSend getGiftSend() {
        return giftSend;
    }

    public FloatingGame getGame() {
        return game;
    }
}
