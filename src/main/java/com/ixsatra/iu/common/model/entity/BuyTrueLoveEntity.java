/*
 * An entity type with no fields of its own beyond BaseEntity.
 */
package com.ixsatra.iu.common.model.entity;

public class BuyTrueLoveEntity extends BaseEntity {
}
