/*
 * Read-only wrapper whose only field, live_summary, holds the figures. getLive_summary returns
 * null when no summary was set, so check it before reading the nested values.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The figures of a live that just ended. */
public class VideoPKEndEntity extends BaseEntity {
    private LiveSummary live_summary;

    public LiveSummary getLive_summary() {
        return live_summary;
    }

    public static class LiveSummary extends BaseEntity {
        /**
         * live_times and fans are ints, while hot and live_time_sec are longs.
         */
        private int live_times;
        private long hot;
        private int fans;
        /**
         * greeting is a plain string that may be null, since nothing in the class assigns it.
         */
        private String greeting;
        private long live_time_sec;

        public int getLive_times() {
            return live_times;
        }

        public long getHot() {
            return hot;
        }

        public int getFans() {
            return fans;
        }

        public String getGreeting() {
            return greeting;
        }

        public long getLive_time_sec() {
            return live_time_sec;
        }
    }
}
