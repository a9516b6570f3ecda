/*
 * Data for one menu row. UserJurisdictionAdapter shows the name and icon, while isBlack and
 * isFollowItem travel alongside. The icon and the follow-item role are final; only the name and
 * the block state can change after construction.
 */
package com.ixsatra.iu.common.model.entity;

/** One entry of a user's action menu (report, block, unfollow). */
public class UserJurisdictionEntity extends BaseEntity {
    private String name;
    private final int iconRes;
    private boolean isBlack;
    private final boolean isFollowItem;

    public UserJurisdictionEntity(String name, int iconRes, boolean isBlack, boolean isFollowItem) {
        this.name = name;
        this.iconRes = iconRes;
        this.isBlack = isBlack;
        this.isFollowItem = isFollowItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public int getIconRes() {
        return iconRes;
    }
}
