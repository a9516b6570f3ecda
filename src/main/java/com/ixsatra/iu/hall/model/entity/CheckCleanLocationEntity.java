/*
 * Holds the single gps_status flag from checkCleanLocation, which HomeViewModel posts on
 * cleanLocationKey.
 */
package com.ixsatra.iu.hall.model.entity;

import com.ixsatra.iu.common.model.entity.BaseEntity;

/** Whether the user's stored location is kept (gps_status 1) or was cleared (0). */
public class CheckCleanLocationEntity extends BaseEntity {
    private int gps_status;

    public int getGps_status() {
        return gps_status;
    }
}
