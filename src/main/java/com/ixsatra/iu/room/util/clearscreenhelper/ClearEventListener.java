/*
 * Callback through which ClearScreenHelper reports each clear-screen change.
 */
package com.ixsatra.iu.room.util.clearscreenhelper;

/** The clear-screen state changed: 1 cleared, 0 shown. */
public interface ClearEventListener {
    void clearScreen(int state);
}
