package com.ixsatra.iu.pb;

public class FloatingScreen {
    private int type;

    public int getType() {
        return type;
    }
}
