/*
 * Fixed keys that any hall screen can post or observe by name.
 */
package com.ixsatra.iu.hall.ui.vm;

/** Event-bus keys of the hall shared by all its screens. */
public class HallEvents {
    public static final String SIGN_IN_DATA = "hall_sign_in_data";
}
