/*
 * Carries the charge-bag list of a response on top of BaseRespData.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.room.model.entity.ChargeBagEntity;

import java.util.ArrayList;
import java.util.List;

public class ChargeBagRespData extends BaseRespData {
    /**
     * Starts as an empty list, so it is not null unless something assigns null.
     */
    private List<ChargeBagEntity> bag_list = new ArrayList<>();

    public List<ChargeBagEntity> getBag_list() {
        return bag_list;
    }
}
