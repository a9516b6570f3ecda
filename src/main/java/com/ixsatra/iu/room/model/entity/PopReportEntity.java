/*
 * Holds report data: the outer entity wraps one Pay object, whose seven int fields are read and
 * written through plain getters and setters with no checks or derived values.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class PopReportEntity extends BaseEntity {

    /**
     * Stays null until setPay is called, so readers must handle a missing Pay.
     */
    private Pay pay;


    public Pay getPay() {
        return pay;
    }

    public void setPay(Pay pay) {
        this.pay = pay;
    }

    /**
     * Pay is a non-static inner class, so each instance belongs to an enclosing PopReportEntity
     * and is created as outer.new Pay().
     */
    public class Pay extends BaseEntity {
        /**
         * Fields come in pairs of a value and its _pop counterpart; unset ints read as 0, and any
         * int is accepted.
         */
        private int is_one_package;
        private int is_one_package_pop;
        /**
         * Unlike its neighbours, this field has no _pop counterpart.
         */
        private int one_package_money;

        private int is_first_pay;
        private int is_first_pay_pop;

        private int is_odds_pay_v1;
        private int is_odds_pay_v1_pop;

        public int getIs_one_package() {
            return is_one_package;
        }

        public void setIs_one_package(int is_one_package) {
            this.is_one_package = is_one_package;
        }

        public int getIs_one_package_pop() {
            return is_one_package_pop;
        }

        public void setIs_one_package_pop(int is_one_package_pop) {
            this.is_one_package_pop = is_one_package_pop;
        }

        public int getOne_package_money() {
            return one_package_money;
        }

        public void setOne_package_money(int one_package_money) {
            this.one_package_money = one_package_money;
        }

        public int getIs_first_pay() {
            return is_first_pay;
        }

        public void setIs_first_pay(int is_first_pay) {
            this.is_first_pay = is_first_pay;
        }

        public int getIs_first_pay_pop() {
            return is_first_pay_pop;
        }

        public void setIs_first_pay_pop(int is_first_pay_pop) {
            this.is_first_pay_pop = is_first_pay_pop;
        }

        public int getIs_odds_pay_v1() {
            return is_odds_pay_v1;
        }

        public void setIs_odds_pay_v1(int is_odds_pay_v1) {
            this.is_odds_pay_v1 = is_odds_pay_v1;
        }

        public int getIs_odds_pay_v1_pop() {
            return is_odds_pay_v1_pop;
        }

        /**
         * Setters overwrite without validation, so callers own the range of values stored.
         */
        public void setIs_odds_pay_v1_pop(int is_odds_pay_v1_pop) {
            this.is_odds_pay_v1_pop = is_odds_pay_v1_pop;
        }
    }
}
