package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** A page of the anchor's PK record, with the totals. */
public class VideoPKRecordEntity extends BaseEntity {
    private Summary summary;
    private List<Record> list;

    public Summary getSummary() {
        return summary;
    }

    public List<Record> getList() {
        return list;
    }

    public static class Summary extends BaseEntity {
        private int total;
        private String win_ratio;
        private long profit;

        public int getTotal() {
            return total;
        }

        public String getWin_ratio() {
            return win_ratio;
        }

        public long getProfit() {
            return profit;
        }
    }

    public static class Record extends BaseEntity {
        private String guest_nick;
        private int result;
        private long profit;

        public String getGuest_nick() {
            return guest_nick;
        }

        public int getResult() {
            return result;
        }

        public long getProfit() {
            return profit;
        }
    }
}
