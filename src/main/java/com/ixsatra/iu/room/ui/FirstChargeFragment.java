/*
 * Shows a horizontal list of reward items for one first-recharge tier. The tier number goes into
 * the arguments Bundle in newInstance and is read back in readArguments. initView picks a pair of
 * resource arrays for types 1 to 4, one holding drawable ids and one holding captions, and pairs
 * them by index into FirstChargeEntity rows for the adapter.
 */
package com.ixsatra.iu.room.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.FirstChargeEntity;

import java.util.ArrayList;
import java.util.List;

public class FirstChargeFragment extends AbsLifecycleFragment {

    /**
     * Argument key shared by newInstance and readArguments.
     */
    public static String typeKey = "key_type";


    private RecyclerView rvGift;
    private int type;
    private List<FirstChargeEntity> entities;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_first_charge;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rvGift = (RecyclerView) findView(R.id.rv_gift);
        TypedArray arr = null;
        String[] strings = null;

        if (type == 1) {
            arr = getResources().obtainTypedArray(R.array.first_charge_one);
            strings = getResources().getStringArray(R.array.first_charge_one_tv);
        } else if (type == 2) {
            arr = getResources().obtainTypedArray(R.array.first_charge_two);
            strings = getResources().getStringArray(R.array.first_charge_two_tv);
        } else if (type == 3) {
            arr = getResources().obtainTypedArray(R.array.first_charge_three);
            strings = getResources().getStringArray(R.array.first_charge_three_tv);
        } else if (type == 4) {
            arr = getResources().obtainTypedArray(R.array.first_charge_four);
            strings = getResources().getStringArray(R.array.first_charge_four_tv);
        }

        entities = new ArrayList<>();
        // The loop length follows the icon array, so each caption array needs at least as many
        // entries; icon i goes with caption i.
        for (int i = 0; i < arr.length(); i++) {
            FirstChargeEntity c = new FirstChargeEntity();
            // getResourceId returns the default 0 for an entry that is not a resource reference.
            c.setIconId(arr.getResourceId(i, 0));
            c.setDesc(strings[i]);
            entities.add(c);
        }
        // Returns the TypedArray for reuse once every value has been copied into the entities.
        arr.recycle();
        rvGift.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        BaseQuickAdapter baseQuickAdapterRank = new BaseQuickAdapter<FirstChargeEntity, BaseViewHolder>(R.layout.item_first_charge, entities) {

            @Override
            protected void convert(BaseViewHolder holder, FirstChargeEntity charge) {
                bindEntity(holder, charge);
            }

            protected void bindEntity(BaseViewHolder holder, FirstChargeEntity charge) {
                ImageView mIvIcon = holder.getView(R.id.iv_gift);
                TextView tvDesc = holder.getView(R.id.desc);
                // The icon is applied as the view background, not as the image source.
                mIvIcon.setBackgroundResource(charge.getIconId());
                tvDesc.setText(charge.getDesc());
            }
        };
        rvGift.setAdapter(baseQuickAdapterRank);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // getInt returns 0 when the key is missing.
        type = bundle.getInt(typeKey);
    }

    public static FirstChargeFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        FirstChargeFragment fragment = new FirstChargeFragment();
        bundle.putInt(typeKey, type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
