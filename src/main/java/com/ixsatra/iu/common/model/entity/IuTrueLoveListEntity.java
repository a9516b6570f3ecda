/*
 * An entity type that adds no fields to BaseEntity.
 */
package com.ixsatra.iu.common.model.entity;

public class IuTrueLoveListEntity extends BaseEntity {
}
