/*
 * Two public strings, hitchhike_id and hitchhike, read and written directly with no accessors.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** One of the anchor's saved greeting lines. */
public class AnchorHikeEntity extends BaseEntity {
    public String hitchhike_id;
    public String hitchhike;
}
