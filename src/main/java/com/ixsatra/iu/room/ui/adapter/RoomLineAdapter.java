/*
 * Shows string rows in the room's list dialogs. attach lays out room_dialog_list in an
 * IuDialogFragment.Builder, gives the list a vertical LinearLayoutManager and an empty
 * RoomLineAdapter, and returns that adapter so the caller can add the lines.
 */
package com.ixsatra.iu.room.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.R;

import java.util.ArrayList;

/** The room's list dialogs (online users, gifts, songs, chat modes): a title over one line a row. */
public class RoomLineAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public RoomLineAdapter() {
        super(R.layout.room_item_dialog_line, new ArrayList<>());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String line) {
        holder.setText(R.id.tv_line, line);
    }

    /** Fills the builder's dialog with the list layout under the title; a tap on a row goes to the listener. */
    public static RoomLineAdapter attach(IuDialogFragment.Builder<?> builder, String title, OnItemClickListener listener) {
        // setContentView must run first, because the findViewById calls below look up views inside
        // this layout.
        builder.setContentView(R.layout.room_dialog_list);
        builder.<android.widget.TextView>findViewById(R.id.tv_dialog_title).setText(title);
        RecyclerView list = builder.findViewById(R.id.rv_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(builder.getContext()));
        RoomLineAdapter adapter = new RoomLineAdapter();
        // The listener gets the position of the tapped line, so the caller maps it back to its own
        // data.
        adapter.setOnItemClickListener(listener);
        list.setAdapter(adapter);
        return adapter;
    }
}
