/*
 * Read-only record of a gift passed from one user to another, with a content string. Sender and
 * receiver share the nested User type (head image and nickname), and the gift is the nested Gift
 * (int quantity, name and long gid). BestConfessionEntity reuses User and Gift for its own fields.
 */
package com.ixsatra.iu.pb;

public class Room2022ValentineDayStreamer {
    private User fromUser;
    private User toUser;
    private Gift gift;
    private String content;

    public User getFromUser() {
        return fromUser;
    }

    public User getToUser() {
        return toUser;
    }

    public Gift getGift() {
        return gift;
    }

    public String getContent() {
        return content;
    }

    /**
     * Static, so BestConfessionEntity.BestLove can hold instances without an enclosing streamer
     * object.
     */
    public static class User {
        private String headimage;
        private String nickname;

        public String getHeadimage() {
            return headimage;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class Gift {
        private int quantity;
        private String name;
        private long gid;

        public int getQuantity() {
            return quantity;
        }

        public String getName() {
            return name;
        }

        public long getGid() {
            return gid;
        }
    }
}
