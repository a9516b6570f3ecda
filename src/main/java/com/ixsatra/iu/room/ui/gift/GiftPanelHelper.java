/*
 * Implements the gift panel as a dialog with one line per gift. Showing it stores the target,
 * writes the wallet into the title and asks the view model for the gift list. The answer arrives
 * on this instance's key and rebuilds the lines. A tap sends the gift at that position, and the
 * send answer arrives on a second key, where onSent handles it. setViewModel must be called before
 * any show or tap.
 */
package com.ixsatra.iu.room.ui.gift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.GiftEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.entity.UserWalletEntity;
import com.ixsatra.iu.room.model.entity.response.GiftListRespData;
import com.ixsatra.iu.room.model.entity.response.UserAssetsRespData;
import com.ixsatra.iu.room.ui.RoomManager;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.adapter.RoomLineAdapter;
import com.ixsatra.iu.room.util.RoomEventKeys;

import java.util.ArrayList;
import java.util.List;

/** The gift panel: the room's gifts and the wallet, for the user it was opened for (none: the room's owner); a tap on a gift sends one. */
public class GiftPanelHelper extends GiftEffectShowManager {
    /** The backend's answer to a gift the diamonds can't pay. */
    public static final int CODE_WALLET_EMPTY = 10010;
    /**
     * Both keys include this object's hash code, so panels with different hash codes listen on
     * different keys.
     */
    private final String key = "gift_list_" + hashCode();
    private final String sentKey = "gift_sent_" + hashCode();
    /**
     * Kept in the same order as the adapter's lines, so a tapped position indexes the gift.
     */
    private final List<GiftEntity> gifts = new ArrayList<>();
    private final IuDialogFragment.Builder<?> panel;
    private final RoomLineAdapter adapter;
    private RoomViewModel viewModel;
    private RoomInfoEntity room;
    private String target = "";
    private long uid;
    /**
     * The gift id marked as chosen in the list; 0 when the panel is opened for a user.
     */
    private long chosen;

    public GiftPanelHelper(View parent, Context context) {
        FragmentActivity activity = (FragmentActivity) context;
        panel = new IuDialogFragment.Builder<>(activity);
        adapter = RoomLineAdapter.attach(panel, "", (list, view, position) -> {
            RoomInfoEntity current = RoomManager.getInstance().getCurrentRoom();
            // uid is -1 only after showGift, which sends to the current room's owner; the room
            // comes from RoomManager, not from the room field.
            viewModel.sendGift(current.getRid(), uid < 0 ? current.getOwner() : uid, gifts.get(position).getGid(), sentKey);
        });
        EventBus.get().with(key, GiftListRespData.class).observe(activity, gifts -> {
            // Both lists are cleared together, so positions stay aligned.
            adapter.getData().clear();
            this.gifts.clear();
            this.gifts.addAll(gifts.getNormal());
            for (GiftEntity gift : gifts.getNormal()) {
                adapter.addData(activity.getString(gift.getGid() == chosen ? R.string.room_gift_line_chosen : R.string.room_gift_line, gift.getName(), gift.getPrice()));
            }
        });
        EventBus.get().with(sentKey, BaseResponse.class).observe(activity, this::onSent);
    }

    /** A paid gift's wallet is shown; a refused one for want of diamonds goes to the room's charge prompt. */
    private void onSent(BaseResponse<UserAssetsRespData> answer) {
        if (answer.isSuccess()) {
            UserWalletEntity wallet = answer.getData().getWallet();
            AppConfig.updateWallet(wallet.getMoney(), wallet.getTokencoin());
            updateWallet(wallet.getMoney(), wallet.getTokencoin());
        } else if (answer.getCode() == CODE_WALLET_EMPTY) {
            EventBus.get().post(RoomEventKeys.is_empty_wallent_event, false);
        } else {
            // Any other failure shows the backend's message.
            ToastUtils.showShort(answer.getMessage());
        }
    }

    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void updateRoomInfo(RoomInfoEntity room) {
        this.room = room;
    }

    @Override
    public void showMicGiftPanel(long uid, String nickname, String avatar, int micId, boolean isUserInfo, int stealth) {
        // Only uid and nickname are used, and no gift is chosen in advance.
        show(uid, nickname, 0);
    }

    @Override
    public void showGiftPanel(long uid, String nickname, String avatar, int micId, boolean isParty) {
        show(uid, nickname, 0);
    }

    /** Opens the panel for the room with the gift already chosen (0: none). */
    public void showGift(long giftId) {
        show(-1, "", giftId);
    }

    private void show(long uid, String nickname, long giftId) {
        this.uid = uid;
        target = nickname;
        chosen = giftId;
        // The title shows the stored user's money before the fresh list arrives; tokencoin is not
        // shown.
        updateWallet(AppConfig.getUser().getMoney(), 0);
        // Room type 1 is requested when updateRoomInfo was never called.
        viewModel.loadGiftList(room == null ? 1 : room.getRoom_type(), key);
        panel.show();
    }

    @Override
    public void updateWallet(long money, long tokencoin) {
        Context context = panel.getContext();
        // An empty target, as after showGift, names no user in the title.
        String to = target.isEmpty() ? context.getString(R.string.room_user_gift) : context.getString(R.string.room_gift_to, target);
        panel.<TextView>findViewById(R.id.tv_dialog_title).setText(context.getString(R.string.room_gift_panel, to, money));
    }

    @Override
    public void release() {
        panel.dismiss();
    }
}
