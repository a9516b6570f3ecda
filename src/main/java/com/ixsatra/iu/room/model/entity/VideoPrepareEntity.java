/*
 * Groups the settings a video live room needs: the share data, the room record, the room topic,
 * the stream domain and the agora string. Each part sits in its own nested BaseEntity subclass.
 * Callers get the parts through the getters, and the room, topic, domain and agora can also be
 * replaced through setters.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.common.umeng.ShareEntity;

/**
 * @Description 视频直播各种配置Entity
 */
public class VideoPrepareEntity extends BaseEntity {

    /**
     * Has a getter but no setter, so it can only be read after the object is built.
     */
    private ShareEntity share;
    private RoomEntity room;
    private TopicEntity room_topic;
    private DomainEntity domain;
    private String agora;

    public ShareEntity getShare() {
        return share;
    }

    public RoomEntity getRoom() {
        return room;
    }

    public TopicEntity getRoom_topic() {
        return room_topic;
    }

    public void setRoom_topic(TopicEntity room_topic) {
        this.room_topic = room_topic;
    }

    public void setRoom(RoomEntity room) {
        this.room = room;
    }

    public DomainEntity getDomain() {
        return domain;
    }

    public void setDomain(DomainEntity domain) {
        this.domain = domain;
    }

    public String getAgora() {
        return agora;
    }

    public void setAgora(String agora) {
        this.agora = agora;
    }


    /**
     * Room record inside the prepare data, holding the room id, owner, status, line choice, custom
     * line and flow strings, covers and room type.
     */
    public static class RoomEntity extends BaseEntity {
        private long rid;

        private String open_live_city;//城市信息

        /**
         * The owner is int while rid is long, so the owner and room ids use different numeric
         * types.
         */
        private int owner;
        private int status;
        private int video_line;
        private String customline;
        private String customflow;
        /**
         * Neither cover nor cover_erect has a setter; both can only be read through their getters.
         */
        private String cover;
        private String cover_erect;//竖封面
        private int room_type;

        public String getCover_erect() {
            return cover_erect;
        }

        public String getOpen_live_city() {
            return open_live_city;
        }

        public void setOpen_live_city(String open_live_city) {
            this.open_live_city = open_live_city;
        }

        public String getCover() {
            return cover;
        }

        public long getRid() {
            return rid;
        }

        public void setRid(long rid) {
            this.rid = rid;
        }

        public int getOwner() {
            return owner;
        }

        public void setOwner(int owner) {
            this.owner = owner;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVideo_line() {
            return video_line;
        }

        public void setVideo_line(int video_line) {
            this.video_line = video_line;
        }

        public String getCustomline() {
            return customline;
        }

        public void setCustomline(String customline) {
            this.customline = customline;
        }

        public String getCustomflow() {
            return customflow;
        }

        public void setCustomflow(String customflow) {
            this.customflow = customflow;
        }

        public int getRoom_type() {
            return room_type;
        }

        public void setRoom_type(int room_type) {
            this.room_type = room_type;
        }
    }

    /**
     * Nested topic, with a title and content that can both be set. It is a separate type from the
     * TopicEntity that LiveRoomTopicRespData imports from the entity package.
     */
    public static class TopicEntity extends BaseEntity {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Holds only the m_s string. Unlike the private DomainEntity in EnterRoomRespData, this one is
     * public and has a setter.
     */
    public static class DomainEntity extends BaseEntity {
        private String m_s;

        public String getM_s() {
            return m_s;
        }

        public void setM_s(String m_s) {
            this.m_s = m_s;
        }
    }
}
