/*
 * Keeps two lists: every add goes to pending at once, and the list on screen changes only when
 * refreshChatList copies pending into shown and redraws. Each line is one coloured TextView whose
 * text depends on the message body's type. Lines for entering and speaking users get a tap that
 * posts the user id on the event bus. Adds, the refresh and the restrict flag are synchronized on
 * the adapter.
 */
package com.ixsatra.iu.room.ui.chat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.pb.EnterRoom;
import com.ixsatra.iu.pb.RoomSystemMsg;
import com.ixsatra.iu.pb.SpeakMsg;
import com.ixsatra.iu.pb.UpdateRoomTopic;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.im.ChatMsgEntity;
import com.ixsatra.iu.room.util.RoomEventKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's public chat, one line a message. Messages are added at once and drawn on
 * refreshChatList; in rooms that collapse entering (chat type 1) a new entering line replaces the
 * entering line at the end. A tap on a user's line opens that user's card.
 */
public class RoomChatListAdapter extends RecyclerView.Adapter<RoomChatListAdapter.LineHolder> {
    private final Context context;
    private boolean restrictChat;
    /**
     * Every message added, in arrival order, including those not drawn yet.
     */
    private final List<ChatMsgEntity> pending = new ArrayList<>();
    /**
     * The snapshot the RecyclerView reads; only refreshChatList changes it.
     */
    private final List<ChatMsgEntity> shown = new ArrayList<>();

    public RoomChatListAdapter(Context context) {
        this.context = context;
    }

    public synchronized void addChatMsg(ChatMsgEntity msg) {
        pending.add(msg);
    }

    public synchronized void addEnterRoomMsg(ChatMsgEntity msg) {
        if (restrictChat) return;
        // A trailing message of type 1 is replaced rather than kept: pending [speak, type 1] plus
        // msg becomes [speak, msg].
        if (!pending.isEmpty() && pending.get(pending.size() - 1).getType() == 1) {
            pending.remove(pending.size() - 1);
        }
        pending.add(msg);
    }

    public synchronized void refreshChatList() {
        shown.clear();
        shown.addAll(pending);
        // A full redraw, because shown is rebuilt as a whole and no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @NonNull
    @Override
    public LineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView line = new TextView(context);
        line.setTextColor(context.getResources().getColor(R.color.room_chat_text));
        return new LineHolder(line);
    }

    @Override
    public void onBindViewHolder(@NonNull LineHolder holder, int position) {
        ((TextView) holder.itemView).setText(lineOf(shown.get(position)));
        Object body = shown.get(position).getPbBody();
        // Only entering and speaking bodies carry a uid; any other body gives 0.
        long uid = body instanceof EnterRoom ? ((EnterRoom) body).getUid() : body instanceof SpeakMsg ? ((SpeakMsg) body).getUid() : 0;
        // The listener is set on every bind, and is null for 0, because holders are reused and
        // would otherwise keep an earlier line's tap.
        holder.itemView.setOnClickListener(uid == 0 ? null : v -> EventBus.get().post(RoomEventKeys.userDetailHeadImage, uid));
    }

    private String lineOf(ChatMsgEntity msg) {
        Object body = msg.getPbBody();
        if (body instanceof EnterRoom) {
            return context.getString(R.string.room_chat_enter, ((EnterRoom) body).getNickname());
        }
        if (body instanceof SpeakMsg) {
            return ((SpeakMsg) body).getNickname() + "：" + ((SpeakMsg) body).getContent();
        }
        if (body instanceof RoomSystemMsg) {
            return ((RoomSystemMsg) body).getContent();
        }
        if (body instanceof UpdateRoomTopic) {
            return context.getString(R.string.room_chat_topic, ((UpdateRoomTopic) body).getTitle());
        }
        // Any other body type gives an empty line.
        return "";
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        LineHolder(TextView itemView) {
            super(itemView);
        }
    }

    /** Restricted chat (chat type 1): users' "came in" lines are left out of the list. */
    public synchronized void setRestrictChat(boolean restrict) {
        restrictChat = restrict;
    }
}
