/*
 * One menu row: a name and an icon resource plus three flags, all public and all set together in
 * the only constructor, which must receive every value.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A row of the user card's management menu. */
public class SettingEntity extends BaseEntity {
    public String name;
    public int iconRes;
    /**
     * The three flags are independent booleans; the class does not stop more than one of them
     * being true.
     */
    public boolean isManager;
    public boolean isForbiddenWords;
    public boolean isBlack;

    public SettingEntity(String name, int iconRes, boolean isManager, boolean isForbiddenWords, boolean isBlack) {
        this.name = name;
        this.iconRes = iconRes;
        this.isManager = isManager;
        this.isForbiddenWords = isForbiddenWords;
        this.isBlack = isBlack;
    }
}
