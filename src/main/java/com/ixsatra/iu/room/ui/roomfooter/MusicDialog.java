package com.ixsatra.iu.room.ui.roomfooter;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.common.base.IuDialogFragment;


/** The room's music player. */
public class MusicDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        public Builder(FragmentActivity activity) {
            super(activity);
        }

        public void refreshSongList() {
        }

        public void refreshPlayState() {
        }

        public void stopMusic(boolean clearMusicView) {
        }

        public void release() {
        }
    }
}
