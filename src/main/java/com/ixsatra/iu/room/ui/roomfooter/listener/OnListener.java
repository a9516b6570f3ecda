package com.ixsatra.iu.room.ui.roomfooter.listener;

/** Events from the room's footer to its screen. */
public interface OnListener {
}
