/*
 * Holds the room's topic as one TopicEntity from the entity package, not the nested one in
 * VideoPrepareEntity.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.room.model.entity.TopicEntity;

/**
 * @Description 直播间话题
 */
public class LiveRoomTopicRespData extends BaseRespData {

    private TopicEntity topic;

    public TopicEntity getTopic() {
        return topic;
    }

    public void setTopic(TopicEntity topic) {
        this.topic = topic;
    }
}
