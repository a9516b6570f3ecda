package com.ixsatra.iu.common.widget.banner.live;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class BannerBean extends BaseEntity {
    private String v_type;

    public String getV_type() {
        return v_type;
    }
}
