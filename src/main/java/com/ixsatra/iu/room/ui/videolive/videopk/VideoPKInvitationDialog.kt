/*
 * Bottom dialog for inviting a recommended anchor to a video PK. The builder sets up its layout
 * and anchor list on construction, and refills the list whenever a VideoPKRecommendEntity arrives
 * on videoPKRecAnchors. build asks the view model to load recommendations, then returns the
 * dialog. Tapping invite on a row requests a random PK with the current mode, the typed topic and
 * punishment, and that anchor's uid, then dismisses.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKRecommendEntity
import com.ixsatra.iu.room.ui.RoomViewModel
import com.ixsatra.iu.room.util.RoomEventKeys

class VideoPKInvitationDialog {

    /** Invite one of the anchors live now, with a topic and a punishment. */
    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<Builder>(activity) {

        private var roomViewModel: RoomViewModel? = null
        /**
         * The mode defaults to 1 and is read when invite is tapped, so the latest setMode value is
         * used.
         */
        private var mode = 1

        private val adapter = object : BaseQuickAdapter<VideoPKRecommendEntity.Anchor, BaseViewHolder>(R.layout.item_video_pk_anchor) {
            override fun convert(holder: BaseViewHolder, item: VideoPKRecommendEntity.Anchor) {
                // The row text is the nickname followed by the room id in full-width parentheses.
                holder.setText(R.id.tvAnchorName, "${item.nickname}（${item.rid}）")
                holder.getView<View>(R.id.tvAnchorInvite).setOnClickListener {
                    // Topic and punishment are read from their fields at tap time, and the uid is
                    // passed through toInt.
                    roomViewModel?.requestRandomPk(mode, text(R.id.etPKTopic), text(R.id.etPKPunish), item.uid.toInt())
                    dismiss()
                }
            }
        }

        init {
            setContentView(R.layout.dialog_video_pk_invitation)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.BOTTOM)
            setCanceledOnTouchOutside(true)
            findViewById<View>(R.id.iv_iubar_left_btn).setOnClickListener { dismiss() }
            findViewById<TextView>(R.id.tv_iubar_title).text = context.getString(R.string.video_dialog_pk_invitation_title)
            findViewById<RecyclerView>(R.id.rvAnchors).run {
                layoutManager = LinearLayoutManager(context)
                adapter = this@Builder.adapter
            }
            // The observer is bound to the dialog's owner, and each reply replaces the whole list.
            EventBus.getDefault().with(RoomEventKeys.videoPKRecAnchors, VideoPKRecommendEntity::class.java)
                .observe(getDialogOwner(), Observer { adapter.setList(it.list) })
        }

        private fun text(id: Int) = findViewById<EditText>(id).text.toString()

        fun setViewModel(viewModel: RoomViewModel?): Builder {
            roomViewModel = viewModel
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun build(): BaseDialog {
            // With no view model set, no load is requested and the list stays empty until an event
            // arrives.
            roomViewModel?.loadRecAnchors("")
            return dialog
        }
    }
}
