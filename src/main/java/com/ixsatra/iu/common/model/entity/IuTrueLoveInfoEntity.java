package com.ixsatra.iu.common.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** A user's true-love group: its title and how many fans are in it. */
public class IuTrueLoveInfoEntity extends BaseEntity {
    public String title;
    public int fans_count;
}
