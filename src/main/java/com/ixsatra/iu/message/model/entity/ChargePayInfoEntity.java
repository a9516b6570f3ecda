/*
 * Read-only holder of the pay state from the pay_info call: two offers, each with an int marker
 * and a PackageBean picture, plus the one-package amount.
 */
package com.ixsatra.iu.message.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** The user's pay state: the one-package offer, else the first-charge offer, each with its entrance picture. */
public class ChargePayInfoEntity extends BaseEntity {
    private int is_one_package;
    private PackageBean one_package;
    private int is_first_pay;
    private PackageBean first_pay;
    private int one_package_money;

    public int getIs_one_package() {
        return is_one_package;
    }

    public PackageBean getOne_package() {
        return one_package;
    }

    public int getIs_first_pay() {
        return is_first_pay;
    }

    public PackageBean getFirst_pay() {
        return first_pay;
    }

    public int getOne_package_money() {
        return one_package_money;
    }

    /**
     * Only an offer's picture link; both the one-package and first-charge fields use it.
     */
    public static class PackageBean extends BaseEntity {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
