/*
 * Root type for entities, making them Serializable for Intent extras and Bundles.
 */
package com.ixsatra.iu.common.model.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
