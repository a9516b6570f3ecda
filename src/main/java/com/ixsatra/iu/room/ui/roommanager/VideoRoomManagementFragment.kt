/*
 * Sub-page for editing a video room's title and cover. open puts the room id and title into the
 * arguments and starts the page in SubPageActivity. The cover runs a chain: EasyPhotos picks one
 * photo, UCrop crops it to 3:4, and the crop is uploaded and its URL kept. Save posts the cover
 * URL and trimmed title on videoRoomManagerChange, then finishes the host activity.
 */
package com.ixsatra.iu.room.ui.roommanager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.image.loader.PhotoImageEngine
import com.ixsatra.iu.common.utils.upload.FileUploader
import com.ixsatra.iu.common.widget.photopicker.PickerFileUtils
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoRoomManagerChangeEntity
import com.ixsatra.iu.room.ui.videolive.VideoLivePrepareActivity
import com.ixsatra.iu.room.util.RoomEventKeys
import com.yalantis.ucrop.UCrop

/** The live's title (and cover) before it starts; saving hands them back on videoRoomManagerChange. */
class VideoRoomManagementFragment : Fragment() {
    /**
     * This stays empty until an upload succeeds, so saving without a new cover posts an empty URL.
     */
    private var coverUrl = ""
    private var cover: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_video_room_management, container, false)
        val title = root.findViewById<EditText>(R.id.et_manage_title)
        // The title comes from the arguments set by open; requireArguments throws if the fragment
        // has none.
        title.setText(requireArguments().getString(KEY_TITLE))
        cover = root.findViewById(R.id.iv_manage_cover)
        cover?.setOnClickListener {
            EasyPhotos.createAlbum(this, false, false, PhotoImageEngine.getInstance()).setCount(1)
                .start(VideoLivePrepareActivity.SELECT_PHOTO_CODE)
        }
        root.findViewById<View>(R.id.tv_manage_save).setOnClickListener {
            // The title is trimmed before posting; for example, "  My live " becomes "My live".
            EventBus.get().post(RoomEventKeys.videoRoomManagerChange, VideoRoomManagerChangeEntity(coverUrl, title.text.trim().toString()))
            activity?.finish()
        }
        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the album reply and the crop reply arrive here, and a cancelled or data-less result
        // is dropped for either one.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == VideoLivePrepareActivity.SELECT_PHOTO_CODE) {
            // The album was started with setCount(1), so the first result is the user's pick.
            val photo = data.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)!![0]
            val output = PickerFileUtils.createFile(PathUtils.getInternalAppCachePath() + "/" + PickerFileUtils.createFileName("jpg"))
            // The crop is written to a new jpg file in the app's internal cache. UCrop then
            // reports back to this fragment with REQUEST_CROP.
            UCrop.of(photo.uri, Uri.fromFile(output)).withAspectRatio(3f, 4f).start(requireContext(), this)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            val path = UCrop.getOutput(data)!!.path!!
            // On success the returned URL becomes coverUrl, while the preview loads the local crop
            // path. On failure coverUrl keeps its earlier value and the message is shown as a
            // toast.
            FileUploader.getInstance().upload(path, "cover") { success, _, message, url ->
                if (success) {
                    coverUrl = url
                    ImageLoader.getInstance().loadImage(context, path, cover)
                } else {
                    ToastUtils.showShort(message)
                }
            }
        }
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
