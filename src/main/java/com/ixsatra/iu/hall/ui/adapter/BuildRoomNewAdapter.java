/*
 * Binds hall tags into a single-choice list. Each row shows the tag name. The row whose layout
 * position equals the stored index gets the highlighted background, a visible check icon and light
 * text, and every other row gets the plain look. setSelectedPosition only stores the index, so the
 * caller must refresh the rows for a change to show.
 */
package com.ixsatra.iu.hall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixsatra.iu.hall.R;
import com.ixsatra.iu.hall.model.entity.HallTagEntity;

public class BuildRoomNewAdapter extends BaseQuickAdapter<HallTagEntity.HallTagInfo, BaseViewHolder> {
    /**
     * -1 matches no layout position, so every row is drawn unselected until an index is set.
     */
    private int selectedPosition = -1;

    private Context context;

    public BuildRoomNewAdapter( Context context) {
        super(R.layout.hall_build_room_recycler_item, null);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, HallTagEntity.HallTagInfo hallTagInfo) {
        convertTag(baseViewHolder, hallTagInfo);
    }

    protected void convertTag(BaseViewHolder baseViewHolder, HallTagEntity.HallTagInfo hallTagInfo) {
        if (hallTagInfo == null) {
            return;
        }
        ConstraintLayout clRoomTag = baseViewHolder.getView(R.id.cl_room_tag);
        ImageView ivChoose = baseViewHolder.getView(R.id.iv_choose);
        TextView tvContent = baseViewHolder.getView(R.id.tv_content);
        tvContent.setText(hallTagInfo.getName());
        // Compares against the holder's layout position, so the stored index must be in the same
        // coordinates as the adapter's rows.
        if (baseViewHolder.getLayoutPosition() == selectedPosition) {
            clRoomTag.setBackgroundResource(R.drawable.bg_hall_room_tag);
            ivChoose.setVisibility(View.VISIBLE);
            tvContent.setTextColor(context.getResources().getColor(R.color.color_FFF8F8));
        } else {
            clRoomTag.setBackgroundResource(R.drawable.bg_hall_room_nomal_tag);
            ivChoose.setVisibility(View.GONE);
            tvContent.setTextColor(context.getResources().getColor(R.color.color_949494));
        }

    }

    /**
     * Triggers no redraw; rows keep their old look until the adapter is notified of a change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
