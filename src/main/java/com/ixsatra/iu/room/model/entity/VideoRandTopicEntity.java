/*
 * Carries candidate titles as a bare list of strings, which stays null when not filled.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** Titles to pick a live's title from at random. */
public class VideoRandTopicEntity extends BaseEntity {
    private List<String> topics;

    public List<String> getTopics() {
        return topics;
    }
}
