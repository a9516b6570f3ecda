/*
 * Answer of getRoomTags: the tags offered when creating a room, plus the user's existing room.
 * RoomInfo is also the answer of createRoom and the item type of searchRooms, and SearchActivity
 * hands its rid and room_type to RoomLauncher. rid is a String here, unlike the long rid of
 * HallHomeRoomEntity.
 */
package com.ixsatra.iu.hall.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** The room tags a new room can take, and the user's own room (null when the user has none). */
public class HallTagEntity extends BaseEntity {
    private List<HallTagInfo> list;
    private RoomInfo room;

    public List<HallTagInfo> getList() {
        return list;
    }

    public RoomInfo getRoom() {
        return room;
    }

    public static class HallTagInfo extends BaseEntity {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class RoomInfo extends BaseEntity {
        private String rid;
        private int room_type;
        private String title;

        public String getRid() {
            return rid;
        }

        public int getRoom_type() {
            return room_type;
        }

        public String getTitle() {
            return title;
        }
    }
}
