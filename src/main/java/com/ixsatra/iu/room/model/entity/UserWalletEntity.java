/*
 * Read-only money and tokencoin balances as longs; SyncUserWallet carries the same pair along with
 * uid and timestamp.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class UserWalletEntity extends BaseEntity {
    private long money;
    private long tokencoin;

    public long getMoney() {
        return money;
    }

    public long getTokencoin() {
        return tokencoin;
    }
}
