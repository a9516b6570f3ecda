/*
 * An entity type with nothing beyond what BaseEntity provides.
 */
package com.ixsatra.iu.common.model.entity;

public class RoomManageInfoEntity extends BaseEntity {
}
