/*
 * Holds the user's assets in three parts: the is_stock int, the wallet entity and the gift stock
 * entity. All three can be read and set separately.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.room.model.entity.UserGiftStockEntity;
import com.ixsatra.iu.room.model.entity.UserWalletEntity;

/**
 * @Description 我的钱包数据以及背包中的礼物
 */
public class UserAssetsRespData extends BaseRespData {
    /**
     * Stored apart from stock, so this class does not tie the flag's value to whether stock is
     * present.
     */
    private int is_stock;
    private UserWalletEntity wallet;
    private UserGiftStockEntity stock;


    public int getIs_stock() {
        return is_stock;
    }

    public void setIs_stock(int is_stock) {
        this.is_stock = is_stock;
    }

    public UserWalletEntity getWallet() {
        return wallet;
    }

    public void setWallet(UserWalletEntity wallet) {
        this.wallet = wallet;
    }

    public UserGiftStockEntity getStock() {
        return stock;
    }

    public void setStock(UserGiftStockEntity stock) {
        this.stock = stock;
    }
}
