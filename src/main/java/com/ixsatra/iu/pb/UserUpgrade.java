/*
 * Read-only level change for one uid: an int type with wealth and credit levels.
 * RoomUserInfoEntity's Wallets holds wealth_level and credit_level under similar names.
 */
package com.ixsatra.iu.pb;

public class UserUpgrade {
    private long uid;
    private int type;
    private int wealthLevel;
    private int creditLevel;

    public long getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getCreditLevel() {
        return creditLevel;
    }
}
