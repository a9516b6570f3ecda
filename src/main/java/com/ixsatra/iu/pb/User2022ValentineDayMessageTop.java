/*
 * Holds only a long id, read through getId; the class never assigns it.
 */
package com.ixsatra.iu.pb;

public class User2022ValentineDayMessageTop {
    private long id;

    public long getId() {
        return id;
    }
}
