package com.ixsatra.iu.room.ui.headview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.pb.FloatingScreen;
import com.ixsatra.iu.room.widget.LiveRoomGiftRunwayView;

/** The gift runway banner across the room: each floating-screen message shows it for a while. */
public class LiveRoomRunwayHelper {
    static final long SHOW_MILLIS = 5000;
    private LiveRoomGiftRunwayView runway;
    private final Runnable hide = () -> {
        if (runway != null) runway.setVisibility(View.GONE);
    };

    public LiveRoomRunwayHelper(FragmentActivity activity) {
    }

    public void setLiveRoomGiftRunway(LiveRoomGiftRunwayView runway) {
        this.runway = runway;
    }

    public void showGfitRunway(FloatingScreen screen) {
        if (runway == null || screen == null) return;
        runway.removeCallbacks(hide);
        runway.setVisibility(View.VISIBLE);
        runway.postDelayed(hide, SHOW_MILLIS);
    }

    public void releaseRes() {
        if (runway != null) runway.removeCallbacks(hide);
        runway = null;
    }
}
