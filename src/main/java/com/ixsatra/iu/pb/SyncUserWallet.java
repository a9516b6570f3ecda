/*
 * Read-only wallet snapshot for one uid: money and tokencoin balances with a timestamp, all longs.
 * UserWalletEntity holds the same money and tokencoin pair without uid or timestamp.
 */
package com.ixsatra.iu.pb;

public class SyncUserWallet {
    private long uid;
    private long timestamp;
    private long money;
    private long tokencoin;

    public long getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getMoney() {
        return money;
    }

    public long getTokencoin() {
        return tokencoin;
    }
}
