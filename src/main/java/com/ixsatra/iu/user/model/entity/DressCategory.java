/*
 * Holds the sections the server sends for one store tab, with one list per key and no way to
 * change them once parsed. new_list and list are the general pair; the other three triples split
 * badges, avatar frames and entrance effects into new, all and access lists.
 */
package com.ixsatra.iu.user.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

/** One store tab's sections: the new items and the main list (all or owned) of its type. */
public class DressCategory extends BaseEntity {
    /**
     * There are no setters, so any section the response leaves out stays null and must be checked
     * before use.
     */
    private List<DressEntity> new_list, list;
    private List<DressEntity> new_badge, all_badge, access_badge;
    private List<DressEntity> new_frame, all_frame, access_frame;
    private List<DressEntity> new_entrance, all_entrance, access_entrance;

    public List<DressEntity> getNew_list() {
        return new_list;
    }

    public List<DressEntity> getList() {
        return list;
    }

    public List<DressEntity> getNew_badge() {
        return new_badge;
    }

    public List<DressEntity> getAll_badge() {
        return all_badge;
    }

    public List<DressEntity> getAccess_badge() {
        return access_badge;
    }

    public List<DressEntity> getNew_frame() {
        return new_frame;
    }

    public List<DressEntity> getAll_frame() {
        return all_frame;
    }

    public List<DressEntity> getAccess_frame() {
        return access_frame;
    }

    public List<DressEntity> getNew_entrance() {
        return new_entrance;
    }

    public List<DressEntity> getAll_entrance() {
        return all_entrance;
    }

    public List<DressEntity> getAccess_entrance() {
        return access_entrance;
    }
}
