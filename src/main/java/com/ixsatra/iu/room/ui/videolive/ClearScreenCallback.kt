/*
 * An IClearEvent whose clear-end and recovery callbacks both do nothing.
 */
package com.ixsatra.iu.room.ui.videolive

import com.ixsatra.iu.room.util.clearscreenhelper.IClearEvent

internal class ClearScreenCallback : IClearEvent {
    override fun onClearEnd() {
    }

    override fun onRecovery() {
    }
}
