/*
 * Wraps one emoji string, which is stored by the constructor and returned unchanged by getFilter.
 */
package com.ixsatra.iu.common.model.entity;

public class Emoji extends BaseEntity {
    private String filter;

    public Emoji(String filter) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }
}
