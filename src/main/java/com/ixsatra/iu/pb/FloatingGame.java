/*
 * Names the sending user, the game and a gift; Game is a nested holder with only a name.
 */
package com.ixsatra.iu.pb;

public class FloatingGame {
    private SocketUser fromUser;
    private Game game;
    private FloatingGiftSendGift gift;

    public SocketUser getFromUser() {
        return fromUser;
    }

    public Game getGame() {
        return game;
    }

    public FloatingGiftSendGift getGift() {
        return gift;
    }

    public static class Game {
        private String name;

        public String getName() {
            return name;
        }
    }
}
