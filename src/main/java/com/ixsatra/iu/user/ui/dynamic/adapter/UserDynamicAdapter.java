/*
 * Binds each DynamicEntity row and forwards its buttons to a DynamicItemActionListener, which must
 * be set before any click because the handlers call it directly. A payload rebind refreshes only
 * the voice label, so the play state can change without rebinding the whole row.
 */
package com.ixsatra.iu.user.ui.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.MediaPlayerManager;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.DynamicEntity;
import com.ixsatra.iu.user.ui.dynamic.DynamicItemActionListener;
import com.ixsatra.iu.user.ui.dynamic.IuUserInfoDynamicFragment;

import java.util.List;

/** A user's dynamics: author, text, voice, likes, comments, follow (others' rows), delete (own rows) and a comment box. */
public class UserDynamicAdapter extends BaseQuickAdapter<DynamicEntity, BaseViewHolder> {
    private DynamicItemActionListener itemActionListener;

    public UserDynamicAdapter(Context context) {
        super(R.layout.item_user_dynamic);
    }

    public void setItemActionListener(DynamicItemActionListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DynamicEntity item) {
        // dynamicid must be a decimal string that fits a long, or parseLong throws while binding.
        long id = Long.parseLong(item.getDynamicid());
        // A row counts as one's own only when signed in and the author's uid equals the signed-in
        // uid; own rows hide follow, and others' rows hide delete.
        boolean own = AppConfig.isLogin() && item.getInfo().getUid() == AppConfig.getUserInfo().getUid();
        Context context = getContext();
        holder.setText(R.id.tv_dynamic_name, item.getInfo().getNickname())
                .setText(R.id.tv_dynamic_content, item.getContent())
                .setText(R.id.tv_dynamic_praise, context.getString(item.getIs_praise() == 1 ? R.string.dynamic_praised : R.string.dynamic_praise, item.getUpnum()))
                .setText(R.id.tv_dynamic_reply, context.getString(R.string.dynamic_reply, item.getReplynum()))
                .setText(R.id.tv_dynamic_follow, item.getIs_follow() == 1 ? R.string.dynamic_followed : R.string.dynamic_follow)
                .setGone(R.id.tv_dynamic_follow, own)
                .setGone(R.id.tv_dynamic_delete, !own);
        bindVoice(holder, item);
        // Positions are read at click time through getAdapterPosition, so they stay right after
        // rows move; the praise and follow flags are the ones from this bind.
        holder.getView(R.id.tv_dynamic_praise).setOnClickListener(v ->
                itemActionListener.onPraiseClick(item.getIs_praise(), id, holder.getAdapterPosition()));
        holder.getView(R.id.tv_dynamic_follow).setOnClickListener(v ->
                itemActionListener.onFollowToggle(item.getIs_follow(), item.getInfo().getUid()));
        holder.getView(R.id.tv_dynamic_delete).setOnClickListener(v ->
                itemActionListener.onDeleteClick(holder.getAdapterPosition(), id));
        EditText input = holder.getView(R.id.et_dynamic_comment);
        holder.getView(R.id.tv_dynamic_send).setOnClickListener(v -> {
            // Type 0 and the untrimmed text are passed, and the box clears at once, whatever the
            // request later returns.
            itemActionListener.onCommentSend(0, id, holder.getAdapterPosition(), input.getText().toString());
            input.setText("");
        });
        holder.getView(R.id.tv_dynamic_voice).setOnClickListener(v -> {
            // USER_INFO_PLAY_EVENT goes out before playback starts; the listener then gets the
            // data index, with header rows subtracted, unlike the other callbacks, which get the
            // raw adapter position.
            EventBus.get().post(IuUserInfoDynamicFragment.USER_INFO_PLAY_EVENT, true);
            MediaPlayerManager.getInstance().play(item.getVoice());
            itemActionListener.onVoicePlay(holder.getAdapterPosition() - getHeaderLayoutCount(), item.getVoice());
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DynamicEntity item, @NonNull List<?> payloads) {
        bindVoice(holder, item);
    }

    private void bindVoice(BaseViewHolder holder, DynamicEntity item) {
        // An empty or null voice hides the label; otherwise isVoicePlaying picks the playing or
        // the idle text.
        holder.setGone(R.id.tv_dynamic_voice, TextUtils.isEmpty(item.getVoice()))
                .setText(R.id.tv_dynamic_voice, item.isVoicePlaying() ? R.string.dynamic_voice_playing : R.string.dynamic_voice);
    }
}
