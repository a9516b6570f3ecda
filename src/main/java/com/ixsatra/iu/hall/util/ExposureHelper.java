/*
 * Collects the room ids of the rows visible in a hall list and posts them as one list on
 * exposureEvent. attach runs a check whenever scrolling stops: it takes the adapter's data on the
 * calling thread and does the search on AsyncTasks. The list needs a LinearLayoutManager and a
 * BaseQuickAdapter of HallHomeRoomEntity.
 */
package com.ixsatra.iu.hall.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.common.utils.AsyncTasks;
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the rooms on screen in a hall list and posts their ids on exposureEvent: after each load
 * (checkExposure) and each time a scroll comes to rest.
 */
public class ExposureHelper {
    public final String exposureEvent = EventKeyGenerator.generate("exposure");

    @SuppressWarnings("unchecked")
    public void attach(RecyclerView recyclerView, int roomType) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Only the resting state counts, so rows passed over while flinging are not
                // reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    List<HallHomeRoomEntity> rooms = ((BaseQuickAdapter<HallHomeRoomEntity, ?>) rv.getAdapter()).getData();
                    AsyncTasks.getInstance().execute(() -> checkExposure(rooms, rv));
                }
            }
        });
    }

    public void checkExposure(List<HallHomeRoomEntity> rooms, RecyclerView recyclerView) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Visible positions include header views, so the header count is subtracted to get data
        // indices.
        int headers = ((BaseQuickAdapter<?, ?>) recyclerView.getAdapter()).getHeaderLayoutCount();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        List<Long> ids = new ArrayList<>();
        // Example: with one header, visible positions 0 to 4 give indices -1 to 3; -1 is the
        // header and is skipped, then rows 0 to 3 are checked.
        for (int i = first - headers; i <= last - headers; i++) {
            if (i >= 0 && i < rooms.size() && rooms.get(i).getItemType() == HallHomeRoomEntity.TYPE_ROOM && rooms.get(i).getRid() != 0) {
                ids.add(rooms.get(i).getRid());
            }
        }
        // Nothing is posted when no room row is on screen.
        if (!ids.isEmpty()) {
            EventBus.getInstance().post(exposureEvent, ids);
        }
    }
}
