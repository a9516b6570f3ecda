/*
 * Serves both as a store item and as a section header for a sectioned adapter. getItemType maps
 * isHeader to SectionEntity's HEADER_TYPE or NORMAL_TYPE, which lets the adapter choose the row
 * layout. Parsed items come through the no-argument constructor with isHeader false, while header
 * rows are built in code with the four-argument one.
 */
package com.ixsatra.iu.user.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A store item (badge, avatar frame, entrance effect), or a section header row with its title and item count. */
public class DressEntity extends BaseEntity implements SectionEntity {
    private boolean isHeader;
    private boolean showToggle;
    private String title;
    private int count;
    private long id;
    private String name;
    private int price;
    private int is_have;

    public DressEntity() {
    }

    /**
     * A header built here keeps id, price and is_have at zero, so those fields carry no meaning on
     * header rows.
     */
    public DressEntity(boolean isHeader, boolean showToggle, String title, int count) {
        this.isHeader = isHeader;
        this.showToggle = showToggle;
        this.title = title;
        this.count = count;
    }

    @Override
    public boolean isHeader() {
        return isHeader;
    }

    @Override
    public int getItemType() {
        return isHeader ? HEADER_TYPE : NORMAL_TYPE;
    }

    public boolean isShowToggle() {
        return showToggle;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getIs_have() {
        return is_have;
    }
}
