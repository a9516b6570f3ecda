/*
 * Holds a record page in two parts: a Summary of totals and a list of Item rows, one per PK, each
 * with the opponent's nickname, the result code and both sides' scores.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** One page of the anchor's PK records with the totals (result 1 won, 2 lost, 0 drawn). */
public class VideoPKRecordEntity extends BaseEntity {
    private Summary summary;
    private List<Item> list;

    public Summary getSummary() {
        return summary;
    }

    public List<Item> getList() {
        return list;
    }

    public static class Summary extends BaseEntity {
        private int total;
        /**
         * The ratio arrives as text; nothing here computes it from total.
         */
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

    public static class Item extends BaseEntity {
        private String guest_nick;
        private int result;
        /**
         * host_score is this anchor's side; guest_score belongs to the opponent named by
         * guest_nick.
         */
        private long host_score;
        private long guest_score;

        public String getGuest_nick() {
            return guest_nick;
        }

        public int getResult() {
            return result;
        }

        public long getHost_score() {
            return host_score;
        }

        public long getGuest_score() {
            return guest_score;
        }
    }
}
