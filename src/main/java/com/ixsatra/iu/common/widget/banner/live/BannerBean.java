/*
 * A banner item holding v_type, pic_url and url, exposed only through getters because the class
 * has no setters.
 */
package com.ixsatra.iu.common.widget.banner.live;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class BannerBean extends BaseEntity {
    private String v_type;
    private String pic_url;
    private String url;

    public String getV_type() {
        return v_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getUrl() {
        return url;
    }
}
