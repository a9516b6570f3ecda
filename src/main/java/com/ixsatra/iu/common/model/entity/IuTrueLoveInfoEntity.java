/*
 * Has public fields only, so callers read and write title and fans_count directly.
 */
package com.ixsatra.iu.common.model.entity;

/** A user's true-love group: its title and how many fans are in it. */
public class IuTrueLoveInfoEntity extends BaseEntity {
    public String title;
    public int fans_count;
}
