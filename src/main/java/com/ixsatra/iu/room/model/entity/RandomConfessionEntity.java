/*
 * Exposes one public list of strings named offcial, read and written directly.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

public class RandomConfessionEntity extends BaseEntity {
    public List<String> offcial;
}
