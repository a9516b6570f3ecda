/*
 * getList hands back the held list of Fens, each a uid, nickname and long score. Nothing here
 * sorts the list, so its order is whatever order it was filled in. getList returns null when no
 * list was set.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** The room owner's fans, highest contribution first. */
public class FensListEntity extends BaseEntity {
    private List<Fens> list;

    public List<Fens> getList() {
        return list;
    }

    public static class Fens extends BaseEntity {
        private long uid;
        private String nickname;
        private long score;

        public long getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public long getScore() {
            return score;
        }
    }
}
