/*
 * Shows the preview screen that comes before a video live session. It binds the preview layout's
 * views and lists camera, microphone and storage as the permissions it needs. When the permission
 * callback runs, it starts the live notification service. The start button and the beautify-face
 * row both send their clicks to this activity's onClick, which tells them apart by view id.
 */
package com.ixsatra.iu.room.ui.videolive;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.ixsatra.iu.common.base.AbstractAccessPerActivity;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.source.service.LiveNotificationService;

public class LivePrepareActivity extends AbstractAccessPerActivity<VideoLiveViewModel> implements View.OnClickListener {


    /**
     * These fields are null until findViews runs from initView, so nothing may read them before
     * that.
     */
    private FrameLayout mFlSurfaceParent;
    private View mIbBack;
    private ImageView mIvRoomCover;
    private TextView mTvPrepareLiveSwitchCamera;
    private TextView mTvPrepareLiveLoc;
    private View mTvRandomTopic;
    private ImageView mIvPrepareLiveShareWx;
    private ImageView mIvPrepareLiveShareWxFrend;
    private ImageView mIvPrepareLiveShareQq;
    private ImageView mIvPrepareLiveShareQzone;
    private TextView mTvPrepareLiveShareTips;
    private EditText mLiveTitleEt;
    private View mLlBeautifyFace;

    @Override
    public int getLayoutId() {
        return R.layout.room_video_live_prepare;
    }


    @Override
    protected void initBundleData() {
        super.initBundleData();
    }


    @Override
    public void onPermissonResult() {
        // Calls startService each time this callback runs, so a repeated permission result starts
        // the same service again.
        startService(new Intent(this, LiveNotificationService.class));
    }

    @Override
    public String[] getPermissonList() {
        // Builds a new array on each call with three entries, the permissions this screen declares
        // it needs.
        return new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The superclass setup runs first, and the view lookups come after it.
        super.initView(savedInstanceState);
        findViews();
    }

    private void findViews() {
        mFlSurfaceParent = (FrameLayout) findViewById(R.id.fl_surface_parent);
        mIbBack = findViewById(R.id.ib_back);
        mIvRoomCover = (ImageView) findViewById(R.id.iv_room_cover);
        mTvPrepareLiveSwitchCamera = (TextView) findViewById(R.id.tv_prepare_live_switch_camera);
        mTvPrepareLiveLoc = (TextView) findViewById(R.id.tv_prepare_live_loc);
        mTvRandomTopic = findViewById(R.id.tv_random_topic);
        mIvPrepareLiveShareWx = (ImageView) findViewById(R.id.iv_prepare_live_share_wx);
        mIvPrepareLiveShareWxFrend = (ImageView) findViewById(R.id.iv_prepare_live_share_wx_frend);
        mIvPrepareLiveShareQq = (ImageView) findViewById(R.id.iv_prepare_live_share_qq);
        mIvPrepareLiveShareQzone = (ImageView) findViewById(R.id.iv_prepare_live_share_qzone);
        mLiveTitleEt = (EditText) findViewById(R.id.et_input_live_title);

        // Both clickable views use this activity as their listener, so every click from them
        // arrives in onClick.
        findViewById(R.id.tv_prepare_start_play).setOnClickListener(this);
        findViewById(R.id.ll_beautify_face).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the start button's id gets its own branch, so a click on the beautify-face row
        // matches nothing here.
        if (id == R.id.tv_prepare_start_play) {

        }
    }

    @Override
    protected void initStatusBar() {
        // Passing false to statusBarDarkFont keeps light status bar text over the dark preview.
        // Passing false to keyboardEnable stops ImmersionBar from shifting the layout when the
        // title keyboard opens.
        ImmersionBar.with(this).statusBarDarkFont(false).keyboardEnable(false).init();
    }

    @Override
    public boolean isMustPer() {
        // Answers true to the base class's isMustPer check.
        return true;
    }

    @Override
    public boolean keepScreenOn() {
        // Answers true to the base class's keepScreenOn check.
        return true;
    }

}
