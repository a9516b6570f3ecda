/*
 * Holds a user's wallet balances as a nested object: the outer entity only wraps one WalletEntity,
 * which carries two long amounts, money and tokencoin, each with a plain getter and setter.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class IuWalletEntity extends BaseEntity {

    /**
     * Null until setWallet is called; getWallet returns it as is.
     */
    private WalletEntity wallet;

    public WalletEntity getWallet() {
        return wallet;
    }

    public void setWallet(WalletEntity wallet) {
        this.wallet = wallet;
    }

    public static class WalletEntity extends BaseEntity {
        private long money;
        private long tokencoin;

        public long getMoney() {
            return money;
        }

        public long getTokencoin() {
            return tokencoin;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public void setTokencoin(long tokencoin) {
            this.tokencoin = tokencoin;
        }
    }

}
