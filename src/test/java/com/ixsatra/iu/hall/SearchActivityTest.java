/*
 * Checks that search finds a room both by its number and by words from its title, and that tapping
 * a result enters that room through the component recorded by RoomEntryRecorder.
 */
package com.ixsatra.iu.hall;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.hall.ui.activitys.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class SearchActivityTest extends AppTestBase {

    @Test
    public void searchesByRoomNumberOrTitleAndEntersTheTappedRoom() {
        signIn(8, "13800000001", 0);
        RoomEntryRecorder room = RoomEntryRecorder.register();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search);
        RecyclerView results = activity.findViewById(R.id.rv_search);

        input.setText("10003");
        activity.findViewById(R.id.tv_search).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 1 && title(results).equals("周末K歌"));

        input.setText("电台");
        activity.findViewById(R.id.tv_search).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 1 && title(results).equals("晚安电台"));
        results.getChildAt(0).performClick();
        // The tapped result's rid reaches the room entry once, as a string.
        assertEquals(Collections.singletonList("10002"), room.rids);
    }

    private static String title(RecyclerView results) {
        // Lays the list out in a phone-sized frame so rows exist to read; while no row exists it
        // returns an empty title, so the waits keep polling.
        results.layout(0, 0, 1080, 1920);
        return results.getChildCount() == 0 ? "" : ((TextView) results.getChildAt(0).findViewById(R.id.tv_room_title)).getText().toString();
    }
}
