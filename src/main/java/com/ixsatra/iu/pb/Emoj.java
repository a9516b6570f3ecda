/*
 * Holds an int type and a string id, both read-only.
 */
package com.ixsatra.iu.pb;

public class Emoj {
    private int type;
    private String id;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
