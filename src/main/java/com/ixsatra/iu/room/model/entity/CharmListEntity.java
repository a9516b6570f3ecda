/*
 * Adds no members to BaseEntity, so it differs from it only by type.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class CharmListEntity extends BaseEntity {
}
