/*
 * Bundles a cover url and a title into one value fixed at construction; both fields are final and
 * have no setters, so they keep whatever was passed, null included.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The cover and title chosen on the room management page. */
public class VideoRoomManagerChangeEntity extends BaseEntity {
    private final String url;
    private final String title;

    public VideoRoomManagerChangeEntity(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
