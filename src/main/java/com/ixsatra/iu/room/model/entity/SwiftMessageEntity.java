/*
 * Wraps the swift_message list of SwiftItem, each holding one message string. getSwift_message
 * returns the held list, or null when none was set.
 */
package com.ixsatra.iu.room.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

import java.util.List;

public class SwiftMessageEntity extends BaseEntity {
    private List<SwiftItem> swift_message;

    public List<SwiftItem> getSwift_message() {
        return swift_message;
    }

    public static class SwiftItem extends BaseEntity {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
