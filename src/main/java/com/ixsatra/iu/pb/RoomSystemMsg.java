/*
 * Unlike most messages here, it is built through its constructor: type and content are set once
 * there and only read afterwards, since the class has no setters.
 */
package com.ixsatra.iu.pb;

public class RoomSystemMsg {
    private int type;
    private String content;

    public RoomSystemMsg(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
