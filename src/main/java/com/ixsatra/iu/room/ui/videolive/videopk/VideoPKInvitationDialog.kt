package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.ui.RoomViewModel

/** Invites an anchor, by user id, to a PK of the given mode. */
class VideoPKInvitationDialog {
    class Builder(activity: FragmentActivity) : IuDialogFragment.Builder<Builder>(activity) {
        private var viewModel: RoomViewModel? = null
        private var mode = 1

        init {
            setContentView(R.layout.dialog_video_pk_invitation)
            setGravity(Gravity.CENTER)
            findViewById<TextView>(R.id.tvInvite).setOnClickListener {
                val uid = findViewById<EditText>(R.id.etInviteUid).text.toString().toIntOrNull() ?: return@setOnClickListener
                viewModel?.requestRandomPk(mode, "", "", uid)
                dismiss()
            }
        }

        fun setViewModel(viewModel: RoomViewModel?): Builder {
            this.viewModel = viewModel
            return this
        }

        fun setMode(mode: Int): Builder {
            this.mode = mode
            return this
        }

        fun build(): Builder = this
    }
}
