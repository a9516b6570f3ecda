/*
 * Wraps one BestLove in the public best_love field. BestLove reuses the streamer message's User
 * and Gift types for sender, receiver and gift, and adds a content string and a long limit_time.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.pb.Room2022ValentineDayStreamer;

public class BestConfessionEntity extends BaseEntity {
    public BestLove best_love;

    public static class BestLove extends BaseEntity {
        public long limit_time;
        public Room2022ValentineDayStreamer.User fromUser;
        public Room2022ValentineDayStreamer.User toUser;
        public Room2022ValentineDayStreamer.Gift gift;
        public String content;
    }
}
