package com.ixsatra.iu.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixsatra.iu.room.model.entity.RedPackDetailEntity;
import com.ixsatra.iu.room.ui.redpack.RedPackManager;

/** A red pack of the room (type 1 welfare, 0 truth): shown while the room has one. */
public class RedPackView extends FrameLayout {
    private int redType;
    private OnLoadRedPackInfoListener listener;
    private RedPackDetailEntity.Info info;

    public interface OnLoadRedPackInfoListener {
        void loadTruthRedInfo(String redId, int rid);

        void loadWelfareRedInfo(String redId, int rid);
    }

    public RedPackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRedType(int redType) {
        this.redType = redType;
    }

    public void setOnLoadRedPackInfoListener(OnLoadRedPackInfoListener listener) {
        this.listener = listener;
    }

    public void refreshRedPack() {
        setVisibility(RedPackManager.getInstance().getRoomRedPack() == null ? GONE : VISIBLE);
    }

    public void setRedPackInfo(RedPackDetailEntity.Info info) {
        this.info = info;
    }

    public void onWelfareOpened() {
        setVisibility(GONE);
    }

    public void onTruthOpened() {
        setVisibility(GONE);
    }
}
