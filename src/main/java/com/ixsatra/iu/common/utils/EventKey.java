/*
 * String keys shared by those who post and those who subscribe on the event bus, so both sides
 * must use the same constant. NEARBY_TAB_SELECTED takes its value from CommonEventKeys, so it
 * stays equal to that key.
 */
package com.ixsatra.iu.common.utils;

public class EventKey {
    public static final String NEARBY_REFRESH = "nearby_refresh";
    public static final String NEARBY_TAB_SELECTED = CommonEventKeys.EVENT_NEARBY_TAB_ACTIVE;
    public static final String FOLLOW_STATE_CHANGED = "follow_state_changed";
    public static final String LOCATION_SERVICE_CANCELED = "location_service_canceled";
    public static final String SWITCH_HOME_TAB = "switch_home_tab";
    public static final String HITCHHIKE_LIST = "hitchhike_list";
    public static final String HITCHHIKE_SAVE = "hitchhike_save";
    public static final String HITCHHIKE_DELETE = "hitchhike_delete";
}
