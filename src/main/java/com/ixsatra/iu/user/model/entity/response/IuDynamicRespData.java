/*
 * Carries one page of dynamics on top of BaseRespData's shared fields; callers read the page
 * through getList.
 */
package com.ixsatra.iu.user.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseRespData;
import com.ixsatra.iu.user.model.entity.DynamicEntity;

import java.util.List;

/** One page of a user's dynamics. */
public class IuDynamicRespData extends BaseRespData {
    private List<DynamicEntity> list;

    public List<DynamicEntity> getList() {
        return list;
    }
}
