/*
 * Builds a music list dialog on the activity's RoomViewModel. refreshSongList asks the view model
 * to search under this builder's own event key, and the reply arriving on that key refills the
 * list with song names. Tapping a song marks music as playing, records its index, posts the song
 * name on musicPlay and updates the title's selected state.
 */
package com.ixsatra.iu.room.ui.roomfooter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.OnlineMusicEntity;
import com.ixsatra.iu.room.ui.RoomManager;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.adapter.RoomLineAdapter;
import com.ixsatra.iu.room.util.RoomEventKeys;

import java.util.List;


/** The room's music player: the songs to play; a tap plays one and the room is told its name. */
public class MusicDialog {

    public static class Builder extends IuDialogFragment.Builder<Builder> {
        /**
         * The builder's hash code is part of the key, so search results reach only this instance's
         * observer and not another music dialog's.
         */
        private final String key = "music_songs_" + hashCode();
        private final RoomViewModel viewModel;
        private final RoomLineAdapter adapter;

        public Builder(FragmentActivity activity) {
            super(activity);
            viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
            adapter = RoomLineAdapter.attach(this, activity.getString(R.string.room_music), (a, view, position) -> {
                RoomManager.getInstance().setMusicPlaying(true);
                AppConfig.isMusicPlaying = true;
                AppConfig.setMusicIndex(position);
                // The list holds name strings, so getItem posts the tapped song's name rather than
                // a song entity.
                EventBus.get().post(RoomEventKeys.musicPlay, a.getItem(position));
                refreshPlayState();
            });
            // The observer is tied to the activity's lifecycle rather than the dialog's. Each
            // element of the reply is cast to OnlineMusicEntity.
            EventBus.get().with(key, List.class).observe(activity, songs -> {
                // The old names are removed from the backing list before addData appends each new
                // name in turn.
                adapter.getData().clear();
                for (Object song : songs) {
                    adapter.addData(((OnlineMusicEntity) song).getName());
                }
            });
        }

        public void refreshSongList() {
            viewModel.searchMusic(key);
        }

        public void refreshPlayState() {
            findViewById(R.id.tv_dialog_title).setSelected(AppConfig.isMusicPlaying);
        }

        /**
         * Sets the music state to 0 and the index to -1. When clearMusicView is true, an empty
         * string is posted on musicPlay in place of a song name.
         */
        public void stopMusic(boolean clearMusicView) {
            AppConfig.setMusicState(0);
            AppConfig.setMusicIndex(-1);
            if (clearMusicView) {
                EventBus.get().post(RoomEventKeys.musicPlay, "");
            }
            refreshPlayState();
        }

        public void release() {
            dismiss();
        }
    }
}
