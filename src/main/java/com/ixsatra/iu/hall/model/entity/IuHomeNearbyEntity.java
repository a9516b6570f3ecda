/*
 * Answer of uploadLocation. Each entry wraps a Data that holds the user and a distance string
 * formatted by the server. HomeNearbyPeopleAdapter shows that string as it comes, and
 * NearbyRandomLayout reads only the user's nickname. The users and anchors lists share the same
 * shape.
 */
package com.ixsatra.iu.hall.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.model.entity.UserEntity;

import java.util.List;

/** The people near a location: users by distance, and the anchors live nearby. */
public class IuHomeNearbyEntity extends BaseEntity {
    private List<NearbyUsers> users;
    private List<NearbyUsers> anchors;

    public List<NearbyUsers> getUsers() {
        return users;
    }

    public List<NearbyUsers> getAnchors() {
        return anchors;
    }

    public static class NearbyUsers extends BaseEntity {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data extends BaseEntity {
        private UserEntity user;
        private String distance;

        public UserEntity getUser() {
            return user;
        }

        public String getDistance() {
            return distance;
        }
    }
}
