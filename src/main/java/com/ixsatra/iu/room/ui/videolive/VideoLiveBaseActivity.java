/*
 * Base for video live screens; subclasses build their UI in initUI, which runs after the parent's
 * initView. It holds the camera manager from AgoraEngine and a ByteDance beauty preprocessor set
 * from outside. It adds or removes the beauty board over the content view by tag, so at most one
 * board exists. As the board's callback, it records nodes and filters in BeautyNodeUtils.manager
 * first and applies them to the preprocessor only when one is set.
 */
package com.ixsatra.iu.room.ui.videolive;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixsatra.iu.arch.mvvm.base.AbsViewModel;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AbstractAccessPerActivity;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.videolive.framework.ComposerNode;
import com.ixsatra.iu.room.ui.videolive.framework.FilterItem;
import com.ixsatra.iu.room.ui.videolive.framework.PreprocessorByteDance;
import com.ixsatra.iu.room.ui.videolive.utils.BeautyNodeUtils;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.videocapture.video.video.camera.CameraVideoManager;

import java.util.Set;

/** A video live screen: the local camera, its beauty preprocessor and the beauty board over the screen. */
public abstract class VideoLiveBaseActivity<T extends AbsViewModel> extends AbstractAccessPerActivity<T>
        implements BeautyDialogFragment.IBeautyDialogCallback {
    /**
     * The board is looked up by this tag, which makes showing and hiding repeatable without
     * duplicates.
     */
    private static final String TAG_BOARD = "beauty_board";
    protected CameraVideoManager mCameraVideoManager;
    private PreprocessorByteDance preprocessor;

    protected abstract void initUI();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initUI();
    }

    @Override
    protected void addObserver() {
        // A back click posted by the board closes it through hideBoardFragment.
        EventBus.get().with(RoomEventKeys.beautyBackClick, Boolean.class).observe(this, back -> hideBoardFragment());
    }

    public CameraVideoManager getMCameraVideoManager() {
        return mCameraVideoManager;
    }

    public void initCamera() {
        // mCameraVideoManager stays null until this runs.
        mCameraVideoManager = AgoraEngine.getInstance().getCameraVideoManager();
    }

    public PreprocessorByteDance getPreprocessor() {
        return preprocessor;
    }

    public void setPreprocessor(PreprocessorByteDance preprocessor) {
        this.preprocessor = preprocessor;
    }

    /**
     * Requires setPreprocessor to have run, since this and updateEffectsByParam read the
     * preprocessor directly.
     */
    public PreprocessorByteDance.ExternParam getExternParam() {
        return preprocessor.getExternParam();
    }

    public void updateEffectsByParam() {
        preprocessor.updateEffectsByParam();
    }

    public void showBoardFragment() {
        // If a board is already showing, a second one is not added.
        if (getSupportFragmentManager().findFragmentByTag(TAG_BOARD) != null) return;
        BeautyDialogFragment board = new BeautyDialogFragment();
        board.setIBeautyDialogCallback(this);
        // Committing now means an immediate findFragmentByTag sees the board. Allowing state loss
        // lets the commit run even after state is saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, board, TAG_BOARD).commitNowAllowingStateLoss();
    }

    /** True when a board was open and is now closed. */
    public boolean hideBoardFragment() {
        Fragment board = getSupportFragmentManager().findFragmentByTag(TAG_BOARD);
        if (board == null) return false;
        getSupportFragmentManager().beginTransaction().remove(board).commitNowAllowingStateLoss();
        return true;
    }

    @Override
    public void enableEffect(boolean isEnable) {
        if (preprocessor != null) preprocessor.enableEffect(isEnable);
    }

    @Override
    public void updateComposeNodes(Set<? extends ComposerNode> composerNodeSet) {
        // The choice is recorded before the null check, so it is kept even when no preprocessor
        // exists yet.
        BeautyNodeUtils.manager.select(composerNodeSet);
        if (preprocessor == null) return;
        // The full selected set replaces the preprocessor's node list, and then each given node's
        // intensity is set from its value.
        getExternParam().setComposerNodes(BeautyNodeUtils.manager.getSelectedNodes().toArray(new String[0]));
        for (ComposerNode node : composerNodeSet) getExternParam().setComposerNodeIntensity(node.getNode(), node.getValue());
        updateEffectsByParam();
    }

    @Override
    public void updateFilter(FilterItem filterItem) {
        // As with nodes, the filter is stored in the manager before the preprocessor check.
        BeautyNodeUtils.manager.getCurrentFilter().setFilterItem(filterItem);
        if (preprocessor == null) return;
        getExternParam().setFilter(filterItem);
        updateEffectsByParam();
    }
}
