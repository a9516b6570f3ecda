/*
 * Data for a shared room with read-only accessors. It is Serializable, so it can travel in a
 * Bundle or Intent extra.
 */
package com.ixsatra.iuzb.model.entity;

import java.io.Serializable;

/** A shared room as the share-to-room card shows it. */
public class RoomShareInfo implements Serializable {
    private String title;
    private String imageUrl;
    private String fallbackImageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFallbackImageUrl() {
        return fallbackImageUrl;
    }
}
