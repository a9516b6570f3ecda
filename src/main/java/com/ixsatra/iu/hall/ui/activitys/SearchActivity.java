/*
 * Connects a search box, a result list and HallViewModel through the event bus. The search button
 * sends the trimmed text together with a result key. The view model posts the rooms it finds under
 * that key, or null when the request fails, and the observer puts them into the adapter. Tapping a
 * result enters that room through RoomLauncher, with the hall as source.
 */
package com.ixsatra.iu.hall.ui.activitys;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.event.EventKeyGenerator;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.HallTagEntity.RoomInfo;
import com.ixsatra.iu.hall.ui.vm.HallViewModel;

import java.util.List;

/** Finds rooms by room number or by title; a tap enters the room. */
public class SearchActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hall_activity_search);
        HallViewModel viewModel = new ViewModelProvider(this).get(HallViewModel.class);
        BaseQuickAdapter<RoomInfo, BaseViewHolder> adapter = new BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.hall_search_room_item) {
            @Override
            protected void convert(BaseViewHolder holder, RoomInfo room) {
                holder.setText(R.id.tv_room_title, room.getTitle()).setText(R.id.tv_room_rid, "ID " + room.getRid());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            RoomInfo room = adapter.getItem(position);
            RoomLauncher.enterRoom(this, room.getRid(), room.getRoom_type(), TrackConstants.ROOM_SOURCE_HALL, room.getTitle());
        });
        RecyclerView results = findViewById(R.id.rv_search);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);
        // The same key goes to the observer and to every search, which ties each answer to this
        // list.
        String resultKey = EventKeyGenerator.generate("searchRooms");
        // The bus hands back a raw List, which is why the unchecked warning is suppressed. Each
        // answer replaces the whole list.
        EventBus.getInstance().with(resultKey, List.class).observe(this, rooms -> adapter.setList(rooms));
        EditText input = findViewById(R.id.et_search);
        // Each tap sends a new request with the text trimmed of surrounding spaces.
        findViewById(R.id.tv_search).setOnClickListener(v -> viewModel.searchRooms(input.getText().toString().trim(), resultKey));
    }
}
