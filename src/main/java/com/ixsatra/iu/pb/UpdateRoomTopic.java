/*
 * Holds one title string, read through getTitle; no setter or constructor.
 */
package com.ixsatra.iu.pb;

public class UpdateRoomTopic {
    private String title;

    public String getTitle() {
        return title;
    }
}
