/*
 * title and icon are final and set in the constructor. Only selected changes, through setSelected,
 * so one instance can be toggled in place within a list.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A share platform offered on the prepare screen, and whether it is chosen. */
public class PrepareShareEntity extends BaseEntity {
    private final String title;
    private final int icon;
    /**
     * As a plain boolean field, it starts false until setSelected is called.
     */
    private boolean selected;

    public PrepareShareEntity(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
