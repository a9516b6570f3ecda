/*
 * Read-only topic data as the server sends it. The three counts are strings and need parsing
 * before any arithmetic.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** A dynamics topic: name, cover, counts, type ("2" hot) and preview pictures. */
public class TopicEntity extends BaseEntity {
    private String name;
    private String cover_url;
    /**
     * Also a string, so the hot check is "2".equals(type) rather than a number comparison.
     */
    private String type;
    private String follow_num;
    private String feed_num;
    private String dynamic_num;
    /**
     * A null list means no previews were sent; nothing here substitutes an empty one.
     */
    private List<Preview> priview_list;

    public String getName() {
        return name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getType() {
        return type;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getFeed_num() {
        return feed_num;
    }

    public String getDynamic_num() {
        return dynamic_num;
    }

    public List<Preview> getPriview_list() {
        return priview_list;
    }

    /** A preview picture: type "1" a photo (thumbnail), "2" an image. */
    public static class Preview extends BaseEntity {
        private String type;
        private String photothumburl;
        private String imageurl;

        public String getType() {
            return type;
        }

        public String getPhotothumburl() {
            return photothumburl;
        }

        public String getImageurl() {
            return imageurl;
        }
    }
}
