/*
 * Callback pair for the end of a clear and for the return of the views.
 */
package com.ixsatra.iu.room.util.clearscreenhelper;

/** Told when the screen has been cleared and when its views are back. */
public interface IClearEvent {
    void onClearEnd();

    void onRecovery();
}
