/*
 * Holds the gift list split into two separately stored lists, normal and special. Each list can be
 * read and replaced on its own through getters and setters.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.room.model.entity.GiftEntity;

import java.util.List;

public class GiftListRespData extends BaseRespData {

    private List<GiftEntity> normal;
    private List<GiftEntity> special;

    public List<GiftEntity> getNormal() {
        return normal;
    }

    public void setNormal(List<GiftEntity> normal) {
        this.normal = normal;
    }

    public List<GiftEntity> getSpecial() {
        return special;
    }

    public void setSpecial(List<GiftEntity> special) {
        this.special = special;
    }
}
