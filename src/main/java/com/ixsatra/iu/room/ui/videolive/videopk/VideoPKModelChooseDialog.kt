/*
 * Shows a bottom sheet where the host picks a PK mode or opens PK settings, records or rules. The
 * Builder lays out the view and registers two EventBus observers in init. setViewModel then asks
 * the RoomViewModel for the random-PK config, and the reply on the same event key sets the two
 * mode icons. A closeVideoPKModeChoose event dismisses the sheet from elsewhere. Each click either
 * stacks another dialog over this one or starts a PK and dismisses this sheet.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKRandomConfig
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.util.RoomEventKeys

/**
 * Holds no state of its own; only its nested Builder is used.
 */
class VideoPKModelChooseDialog {

    /**
     * 选择pk模式
     */
    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<VideoPKModelChooseDialog.Builder>(activity),
        View.OnClickListener {

        /**
         * 视频直播room相关viewModel
         */
        private var roomViewModel: RoomViewModel? = null

        /**
         * 交互pk图标
         */
        private var interactivePKImageView: ImageView? = null

        /**
         * 随机pk图标
         */
        private var randomPKImageView: ImageView? = null

        init {
            setContentView(R.layout.dialog_video_pk_mode_choose)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0f)
            initView()
            // Observers follow the activity and end when this dialog is dismissed. They are
            // registered in init, before setViewModel can request the config, so the config reply
            // cannot arrive unobserved.
            addObserver(getActivity())
        }

        private fun initView() {
            interactivePKImageView = findViewById(R.id.ivInteractivePK)
            randomPKImageView = findViewById(R.id.ivRandomPK)
            findViewById<View>(R.id.tvPKSetting).setOnClickListener(this)
            findViewById<View>(R.id.tvPKRecord).setOnClickListener(this)
            findViewById<View>(R.id.linInvitePK).setOnClickListener(this)
            findViewById<View>(R.id.linRandomPK).setOnClickListener(this)
            findViewById<View>(R.id.tvPKTitleRule).setOnClickListener(this)
        }

        /**
         * Stores the view model and posts the config request. With a null view model nothing is
         * requested and both icons keep their layout images.
         */
        fun setViewModel(viewModel: RoomViewModel?): Builder {
            roomViewModel = viewModel
            roomViewModel?.postEvent(RoomEventKeys.videoPKRandomConfig)
            return this
        }

        /** 添加监听 */
        fun addObserver(context: Context) {
            val owner = getDialogOwner()
            // 关闭pk选择弹窗
            EventBus.getDefault()
                .with(RoomEventKeys.closeVideoPKModeChoose, Boolean::class.java)
                .observe(owner, Observer {
                    // The posted Boolean is not read, so posting false closes the sheet just as
                    // true does.
                    dismiss()
                })

            // 配置信息更新
            EventBus.getDefault()
                .with(RoomEventKeys.videoPKRandomConfig, VideoPKRandomConfig::class.java)
                .observe(owner, Observer {
                    val ownPkIconStr: String = it.conf.`get_$1v1_pk_icon`()
                    // An empty icon string becomes null so no load is attempted and the layout
                    // image stays; a config whose 1v1 icon is "" leaves interactivePKImageView
                    // unchanged.
                    val ownPkIcon = if (ownPkIconStr.isEmpty()) null else ownPkIconStr
                    ownPkIcon?.let { icon ->
                        ImageLoader.getInstance()
                            .loadImage(activity, icon, interactivePKImageView)
                    }
                    // The random-mode icon follows the same empty-to-null rule, checked
                    // separately, so one icon can update while the other does not.
                    val otherPkIconStr: String = it.conf.getRandom_pk_icon()
                    val otherPkIcon = if (otherPkIconStr.isEmpty()) null else otherPkIconStr
                    otherPkIcon?.let { icon ->
                        ImageLoader.getInstance()
                            .loadImage(activity, icon, randomPKImageView)
                    }
                })
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.tvPKSetting -> {
                    // Settings, records and rules open over this sheet without dismissing it, so
                    // it is still there when they close.
                    VideoPKSettingDialog.Builder(activity).show()
                }
                R.id.tvPKRecord -> {
                    val recordBuilder = VideoPKRecordDialog.Builder(activity)
                    // The record dialog shares this room view model, and the record request uses
                    // the record builder's own recordEventKey before the dialog is shown. With a
                    // null roomViewModel no request is sent but the dialog still opens.
                    recordBuilder.roomViewModel = roomViewModel
                    recordBuilder.roomViewModel?.requestPKRecord(recordBuilder.recordEventKey)
                    recordBuilder.show()
                }
                R.id.tvPKTitleRule -> {
                    VideoPKPlayIllustrateDialog.Builder(activity)
                        .show()
                }
                // Hands the same view model to the invitation dialog in mode 1, then closes this
                // sheet once that dialog is shown.
                R.id.linInvitePK -> {
                    // 邀请主播 1v1PK
                    VideoPKInvitationDialog.Builder(activity)
                        .setViewModel(roomViewModel)
                        .setMode(1)
                        .build().show()
                    dismiss()
                }
                R.id.linRandomPK -> {
                    // 随机pk
                    roomViewModel?.requestRandomPk(2, "", "", 0)
                    // The random request uses only the fixed arguments above, nothing from this
                    // sheet. The sheet is dismissed even when roomViewModel is null and no request
                    // went out.
                    dismiss()
                }
            }
        }
    }
}
