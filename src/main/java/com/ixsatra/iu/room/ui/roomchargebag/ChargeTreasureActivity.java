/*
 * Lists the charge bags carried by the launching intent, one inflated row per bag. Each row's open
 * button asks the room view model to open that bag. The outcome arrives asynchronously on the
 * chargeBagOpened event key, and the observer then writes the award text from that reply.
 */
package com.ixsatra.iu.room.ui.roomchargebag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.ChargeBagEntity;
import com.ixsatra.iu.room.model.entity.response.ChargeBagRespData;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.util.RoomEventKeys;

/** The charge bags the user holds (extra chargeBagEntities): opening one shows what it gave. */
public class ChargeTreasureActivity extends AbsLifecycleActivity<RoomViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_treasure;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.close).setOnClickListener(v -> finish());
        LinearLayout bags = findViewById(R.id.ll_bags);
        // The intent must carry a ChargeBagRespData under "chargeBagEntities". Rows follow the
        // order of its bag list.
        ChargeBagRespData data = (ChargeBagRespData) getIntent().getSerializableExtra("chargeBagEntities");
        for (ChargeBagEntity bag : data.getBag_list()) {
            View row = getLayoutInflater().inflate(R.layout.item_charge_bag, bags, false);
            ((TextView) row.findViewById(R.id.tv_bag_name)).setText(bag.getName());
            // Each lambda captures its own bag, so a row always opens that row's bag id. The
            // result is handled by the observer registered in addObserver, not here.
            row.findViewById(R.id.tv_open).setOnClickListener(v -> mViewModel.openLuxuryBag(bag.getBag_id()));
            bags.addView(row);
        }
    }

    @Override
    protected void addObserver() {
        EventBus.get().with(RoomEventKeys.chargeBagOpened, ChargeBagRespData.class).observe(this, data -> {
            // Only the reply's first bag is shown. Its gifts are joined with "、", so gifts A and B
            // read as "A、B" in the award string.
            ChargeBagEntity bag = data.getBag_list().get(0);
            ((TextView) findViewById(R.id.tv_award)).setText(getString(R.string.charge_bag_award, bag.getName(), TextUtils.join("、", bag.getGifts())));
        });
    }
}
