/*
 * Holds one content string, read through getContent; nothing in the class sets it.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

public class PromptEntity extends BaseEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
