/*
 * Wraps the recommendation answer as a list of Anchor items, each a user id, nickname and room id,
 * exposed read-only through getters.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** Anchors live now who can be invited to a PK. */
public class VideoPKRecommendEntity extends BaseEntity {
    /**
     * Has no initializer, so it stays null unless the answer fills it.
     */
    private List<Anchor> list;

    public List<Anchor> getList() {
        return list;
    }

    public static class Anchor extends BaseEntity {
        private long uid;
        private String nickname;
        private int rid;

        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRid() {
            return rid;
        }
    }
}
