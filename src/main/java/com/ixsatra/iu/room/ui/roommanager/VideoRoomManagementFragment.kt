package com.ixsatra.iu.room.ui.roommanager

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoRoomManagerChangeEntity
import com.ixsatra.iu.room.util.RoomEventKeys

/** The live's title (and cover) before it starts; saving hands them back on roomKey226. */
class VideoRoomManagementFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_video_room_management, container, false)
        val title = root.findViewById<EditText>(R.id.et_manage_title)
        title.setText(requireArguments().getString(KEY_TITLE))
        root.findViewById<View>(R.id.tv_manage_save).setOnClickListener {
            EventBus.get().post(RoomEventKeys.roomKey226, VideoRoomManagerChangeEntity("", title.text.trim().toString()))
            activity?.finish()
        }
        return root
    }

    companion object {
        private const val KEY_TITLE = "title"

        @JvmStatic
        fun open(rid: Int, activity: Activity, title: String) {
            val args = Bundle()
            args.putInt("rid", rid)
            args.putString(KEY_TITLE, title)
            SubPageActivity.startSubPageActivity(activity, VideoRoomManagementFragment::class.java, args)
        }
    }
}
