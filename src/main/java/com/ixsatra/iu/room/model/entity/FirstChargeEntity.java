/*
 * Unlike most entities here, it does not extend BaseEntity, and it has setters, so an instance can
 * be filled field by field after construction.
 */
package com.ixsatra.iu.room.model.entity;

/** One gift of a first-charge tier: its icon and text. */
public class FirstChargeEntity {
    private int iconId;
    private String desc;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
