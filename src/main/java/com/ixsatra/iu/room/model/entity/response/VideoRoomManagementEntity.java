/*
 * Adds nothing to BaseEntity; it is an empty entity type.
 */
package com.ixsatra.iu.room.model.entity.response;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class VideoRoomManagementEntity extends BaseEntity {
}
