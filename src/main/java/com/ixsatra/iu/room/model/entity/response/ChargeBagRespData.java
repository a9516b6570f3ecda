package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;

import java.util.ArrayList;
import java.util.List;

public class ChargeBagRespData extends BaseRespData {
    private List<Object> bag_list = new ArrayList<>();

    public List<Object> getBag_list() {
        return bag_list;
    }
}
