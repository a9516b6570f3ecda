package com.ixsatra.iu.room.ui.gift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.IuDialogFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.GiftEntity;
import com.ixsatra.iu.room.model.entity.RoomInfoEntity;
import com.ixsatra.iu.room.model.entity.response.GiftListRespData;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.adapter.RoomLineAdapter;

/** The gift panel: the room's gifts and the wallet, for the user it was opened for (none: the room). */
public class GiftPanelHelper extends GiftEffectShowManager {
    private final String key = "gift_list_" + hashCode();
    private final IuDialogFragment.Builder<?> panel;
    private final RoomLineAdapter adapter;
    private RoomViewModel viewModel;
    private RoomInfoEntity room;
    private String target = "";

    public GiftPanelHelper(View parent, Context context) {
        FragmentActivity activity = (FragmentActivity) context;
        panel = new IuDialogFragment.Builder<>(activity);
        adapter = RoomLineAdapter.attach(panel, "", null);
        EventBus.get().with(key, GiftListRespData.class).observe(activity, gifts -> {
            adapter.getData().clear();
            for (GiftEntity gift : gifts.getNormal()) {
                adapter.addData(activity.getString(R.string.room_gift_line, gift.getName(), gift.getPrice()));
            }
        });
    }

    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void updateRoomInfo(RoomInfoEntity room) {
        this.room = room;
    }

    @Override
    public void showMicGiftPanel(long uid, String nickname, String avatar, int micId, boolean isUserInfo, int stealth) {
        show(nickname);
    }

    @Override
    public void showGiftPanel(long uid, String nickname, String avatar, int micId, boolean isParty) {
        show(nickname);
    }

    private void show(String nickname) {
        target = nickname;
        updateWallet(AppConfig.getUser().getMoney(), 0);
        viewModel.loadGiftList(room == null ? 1 : room.getRoom_type(), key);
        panel.show();
    }

    @Override
    public void updateWallet(long money, long tokencoin) {
        Context context = panel.getContext();
        String to = target.isEmpty() ? context.getString(R.string.room_user_gift) : context.getString(R.string.room_gift_to, target);
        panel.<TextView>findViewById(R.id.tv_dialog_title).setText(context.getString(R.string.room_gift_panel, to, money));
    }

    @Override
    public void release() {
        panel.dismiss();
    }
}
