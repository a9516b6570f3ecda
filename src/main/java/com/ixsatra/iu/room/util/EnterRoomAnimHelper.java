/*
 * Shows the entering user's name in the given banner layout for three seconds. A newcomer arriving
 * while it is visible replaces the name and restarts the timer.
 */
package com.ixsatra.iu.room.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsatra.iu.pb.EnterRoom;
import com.ixsatra.iu.room.R;

/** The "came in" banner of the video room: the newcomer's name shows for a while. */
public class EnterRoomAnimHelper implements InEffectUtil {
    static final long SHOW_MILLIS = 3000;
    private final Context context;
    private final View layout;
    /**
     * Created once so removeCallbacks can cancel exactly the pending hide.
     */
    private final Runnable hide;

    public EnterRoomAnimHelper(Context context, View layout) {
        this.context = context;
        this.layout = layout;
        hide = () -> layout.setVisibility(View.GONE);
    }

    @Override
    public void showEnterEffect(EnterRoom enterRoom) {
        // A null layout turns every call into a no-op.
        if (layout == null) return;
        ((TextView) layout.findViewById(R.id.tv_enter_room_name)).setText(context.getString(R.string.video_enter_room, enterRoom.getNickname()));
        layout.setVisibility(View.VISIBLE);
        // Dropping the previous hide before posting again gives each newcomer the full three
        // seconds.
        layout.removeCallbacks(hide);
        layout.postDelayed(hide, SHOW_MILLIS);
    }
}
