/*
 * Creates a RoomService through the NetworkClient singleton when constructed, and relays keyed
 * messages to the EventBus singleton.
 */
package com.ixsatra.iu.room.model;

import com.ixsatra.iu.arch.mvvm.base.BaseModel;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iu.room.model.api.RoomService;

public class RoomModel extends BaseModel {
    protected RoomService apiService;
    public RoomModel() {
        // The field has no initializer, so this is null unless set during the BaseModel
        // constructor.
        if (apiService == null) {
            apiService = NetworkClient.getInstance().create(RoomService.class);
        }
    }

    /**
     * Post Data（发送数据）
     *
     * @param key     键
     * @param message 数据
     */
    public void postData(String key, Object message) {
        EventBus.getInstance().post(key, message);
    }
}
