/*
 * Holds the room manager list. It extends the raw BaseResponse rather than BaseRespData as the
 * other data classes here do.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.room.model.entity.MyManagerEntity;

import java.util.List;

/**
 * @Description 房管列表
 */
public class RoomManagerRespData extends BaseResponse {


    private List<MyManagerEntity> manager;

    public List<MyManagerEntity> getManager() {
        return manager;
    }

    public void setManager(List<MyManagerEntity> manager) {
        this.manager = manager;
    }
}
