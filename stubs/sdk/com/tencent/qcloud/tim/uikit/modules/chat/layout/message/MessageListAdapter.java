/*
 * Stand-in for the Tencent IM UI kit (project-customised): the rows of a chat. Position 0 is the
 * list's header; message i is at position i + 1.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnAdapterDataChangeListener {
        void onDataChange();
    }

    private final MessageLayout layout;
    private final List<MessageInfo> data;
    private OnAdapterDataChangeListener dataChangeListener;

    MessageListAdapter(MessageLayout layout, List<MessageInfo> data) {
        this.layout = layout;
        this.data = data;
    }

    public void setAdapterDataChageListener(OnAdapterDataChangeListener listener) {
        dataChangeListener = listener;
    }

    public MessageInfo getItem(int position) {
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    void dataChanged() {
        notifyDataSetChanged();
        if (dataChangeListener != null) dataChangeListener.onDataChange();
    }

    @Override
    public int getItemViewType(int position) {
        // Every message row gets view type 1 here, whatever kind of message it holds, while the
        // kit's adapter returns each message's own type, so each type can have its own holder.
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == 1) {
            row.setPadding(16, 8, 16, 8);
            TextView time = new TextView(parent.getContext());
            time.setGravity(Gravity.CENTER);
            TextView name = new TextView(parent.getContext());
            LinearLayout line = new LinearLayout(parent.getContext());
            ImageView avatar = new ImageView(parent.getContext());
            avatar.setBackgroundColor(Color.LTGRAY);
            line.addView(avatar, new LinearLayout.LayoutParams(64, 64));
            line.addView(new FrameLayout(parent.getContext()));
            TextView status = new TextView(parent.getContext());
            status.setText("!");
            status.setTextColor(Color.RED);
            line.addView(status);
            row.addView(time);
            row.addView(name);
            row.addView(line);
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) return;
        MessageInfo info = getItem(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView time = (TextView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        LinearLayout line = (LinearLayout) row.getChildAt(2);
        ImageView avatar = (ImageView) line.getChildAt(0);
        FrameLayout content = (FrameLayout) line.getChildAt(1);
        TextView status = (TextView) line.getChildAt(2);
        MessageInfo previous = getItem(position - 1);
        time.setVisibility(previous == null || info.getMsgTime() - previous.getMsgTime() >= 300 ? View.VISIBLE : View.GONE);
        time.setText(new SimpleDateFormat("HH:mm").format(new Date(info.getMsgTime() * 1000)));
        time.setTextColor(layout.chatTimeFontColor);
        time.setBackground(layout.chatTimeBubble);
        boolean other = !info.isSelf() && !info.isTips();
        name.setText(layout.nickName);
        name.setVisibility(other && layout.nickName != null ? View.VISIBLE : View.GONE);
        avatar.setVisibility(other ? View.VISIBLE : View.GONE);
        if (other) {
            Glide.with(avatar).load(layout.headImage).into(avatar);
        }
        line.setGravity(info.isTips() ? Gravity.CENTER : info.isSelf() ? Gravity.END : Gravity.START);
        content.removeAllViews();
        V2TIMMessage message = info.getTimMessage();
        if (message != null && message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM && layout.customMessageDrawListener != null) {
            layout.customMessageDrawListener.onDraw(content, info);
        } else {
            TextView text = new TextView(row.getContext());
            text.setText(String.valueOf(info.getExtra()));
            if (other && layout.nobleChatMessageColor != 0) text.setTextColor(layout.nobleChatMessageColor);
            content.addView(text);
        }
        status.setVisibility(info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        status.setOnClickListener(v -> {
            if (layout.resendClickListener != null) layout.resendClickListener.onResendClick(info);
        });
        avatar.setOnClickListener(v -> {
            if (layout.onItemClickListener != null) layout.onItemClickListener.onUserIconClick(v, holder.getAdapterPosition(), info);
        });
        content.setOnLongClickListener(v -> {
            if (layout.onItemClickListener != null) layout.onItemClickListener.onMessageLongClick(v, holder.getAdapterPosition(), info);
            return true;
        });
    }
}
