/*
 * Request model filled through setters and read by HallViewModel.reportRoomExposure. That method
 * sends the page id, page name and ts as they are, and joins the elements of data with commas
 * through TextUtils.join, so [101, 102] goes out as "101,102".
 */
package com.ixsatra.iu.hall.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** The rooms seen on one page of a list, reported for statistics. */
public class RoomExposureEntity extends BaseEntity {
    private String page_id;
    private String page_name;
    private String ts;
    private List<?> data;

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
