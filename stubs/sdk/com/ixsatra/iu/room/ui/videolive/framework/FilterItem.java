/* Stand-in for the ByteDance effect SDK's filter item (a filter by its resource name). */
package com.ixsatra.iu.room.ui.videolive.framework;

public class FilterItem {
    private final String resource;

    public FilterItem(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}
