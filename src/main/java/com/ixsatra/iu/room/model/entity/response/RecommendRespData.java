/*
 * Holds a single list of recommended OnlineMusicEntity items, which can be read and replaced
 * through its getter and setter.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.room.model.entity.OnlineMusicEntity;

import java.util.List;

public class RecommendRespData extends BaseRespData {


    private List<OnlineMusicEntity> recommend;

    public List<OnlineMusicEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<OnlineMusicEntity> recommend) {
        this.recommend = recommend;
    }
}
