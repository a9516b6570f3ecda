/*
 * Model for one cell of the hall's multi-type room grid. Room cells arrive in the lists of
 * IuHallHomeRecommendRespData, and title and banner cells are built with the full-row constructor.
 * getItemType, which MultiItemEntity requires, lets the BaseQuickAdapter pick a layout for each
 * cell. item_count says how many of the two grid spans the cell fills. The full-row constructor
 * leaves every room field at its default.
 */
package com.ixsatra.iu.hall.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixsatra.iu.common.model.entity.BaseEntity;
import com.ixsatra.iu.hall.model.entity.response.IuHallHomeRecommendRespData;

import java.util.List;

/** One row item of the hall grid: a room (type 0, half a row), a section title (1) or the banner (2). */
public class HallHomeRoomEntity extends BaseEntity implements MultiItemEntity {
    public static final int TYPE_ROOM = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_BANNER = 2;

    /**
     * Starts as TYPE_ROOM, so a cell whose data sets no itemType stays a room cell.
     */
    private int itemType = TYPE_ROOM;
    /** Grid spans taken, out of 2. */
    private int item_count = 1;
    private long rid;
    private String room_type;
    private String title_name;
    private String icon_url;
    private List<IuHallHomeRecommendRespData.BannerDTO> banner;
    /**
     * Starts as an empty TagEntity rather than null, so a cell whose data has no tag still returns
     * one from getTagEntity.
     */
    private TagEntity tagEntity = new TagEntity();
    private int is_online;
    private String cover;
    private String headimage;
    private String topic_name;
    private String owner_name;
    private int online_number;
    private int is_lock;
    private boolean is_have_redpack;

    public HallHomeRoomEntity() {
    }

    /** A full-row title or banner item. */
    public HallHomeRoomEntity(int itemType, String title_name, String icon_url, List<IuHallHomeRecommendRespData.BannerDTO> banner) {
        this.itemType = itemType;
        // A full-row item spans both grid columns, against 1 for a room cell.
        this.item_count = 2;
        this.title_name = title_name;
        this.icon_url = icon_url;
        this.banner = banner;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getItem_count() {
        return item_count;
    }

    public long getRid() {
        return rid;
    }

    public String getRoom_type() {
        return room_type;
    }

    public String getTitle_name() {
        return title_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public List<IuHallHomeRecommendRespData.BannerDTO> getBanner() {
        return banner;
    }

    public TagEntity getTagEntity() {
        return tagEntity;
    }

    public int getIs_online() {
        return is_online;
    }

    public String getCover() {
        return cover;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public int getOnline_number() {
        return online_number;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public boolean isIs_have_redpack() {
        return is_have_redpack;
    }

    /**
     * The room's tag: its numeric id and display name.
     */
    public static class TagEntity extends BaseEntity {
        private int tag_id;
        private String name;

        public int getTag_id() {
            return tag_id;
        }

        public String getName() {
            return name;
        }
    }
}
