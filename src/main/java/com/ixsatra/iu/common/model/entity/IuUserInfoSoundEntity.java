/*
 * Read-only holder. duration is kept as a string, so callers must parse it before doing any
 * arithmetic with it.
 */
package com.ixsatra.iu.common.model.entity;

/** A user's voice introduction: its file and length. */
public class IuUserInfoSoundEntity extends BaseEntity {
    private String url;
    private String duration;

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }
}
