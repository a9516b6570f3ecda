/*
 * Binds the hall list's three row kinds to their layouts: title rows, a banner row and room cards.
 * The base adapter picks each row's layout from the item's type, and convert fills it. Title rows
 * start a room-list sub page. Room cards show a tag strip whose background bitmap Glide downloads
 * in setTagSize, sizes to a fixed height, and scales with imageScale.
 */
package com.ixsatra.iu.hall.ui.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.common.utils.ClickFilter
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.hall.R
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment
import com.ixsatra.iu.hall.ui.widget.IuHallFragmentHeaderView

class HallFragmentMultipleItemQuickAdapter(data: MutableList<HallHomeRoomEntity>) :
    BaseMultiItemQuickAdapter<HallHomeRoomEntity, BaseViewHolder>(data) {

    /**
     * Each item type must be registered here, or the base adapter has no layout to inflate for
     * items of that type.
     */
    init {
        addItemType(HallHomeRoomEntity.TYPE_ROOM, R.layout.rv_hall_fragment_hot_recommend_item_view)
        addItemType(HallHomeRoomEntity.TYPE_TITLE, R.layout.include_hall_fragment_type_title)
        addItemType(HallHomeRoomEntity.TYPE_BANNER, R.layout.hall_banner_view)
    }

    /**
     * Any type other than title or banner falls to the last branch, so it must inflate a layout
     * holding the room-card views.
     */
    override fun convert(holder: BaseViewHolder, item: HallHomeRoomEntity) {
        if (holder.itemViewType == HallHomeRoomEntity.TYPE_TITLE) {//类型1
            val ivTypeTitle = holder.getView<ImageView>(R.id.iv_type_title)
            ImageLoader.getInstance().loadImage(context, item.icon_url, ivTypeTitle)
            val textView = holder.getView<TextView>(R.id.tv_type_title)
            textView.text = item.title_name
            textView.setOnClickListener {
                if (ClickFilter.isFastClick(it)) return@setOnClickListener
                val bundle = Bundle()
                // A title outside the three matched names keeps type 0 and logs no event, but the
                // click still opens the sub page.
                var type = 0
                when (item.title_name) {
                    "新人推荐" -> {
                        type = 5
                        EventTracker.onEvent(this.context, "2051")
                    }
                    "今日推荐" -> {
                        type = 4
                        EventTracker.onEvent(this.context, "2050")
                    }
                    "热门推荐" -> {
                        type = 6
                        EventTracker.onEvent(this.context, "2052")
                    }
                }
                bundle.putInt("roomType", type)
                bundle.putString("title", item.title_name)
                SubPageActivity.startSubPageActivity(context, RoomListSubFragment::class.java, bundle)
            }
        } else if (holder.itemViewType == HallHomeRoomEntity.TYPE_BANNER) {
            val bannerView = holder.getView<IuHallFragmentHeaderView>(R.id.iuHallFragmentHeaderView)
            val banner = item.getBanner()
            bannerView.setBannerData(banner)
        } else {
            val ivImg = holder.getView<ImageView>(R.id.iv_img)
            val ivRedPack = holder.getView<ImageView>(R.id.iv_red_pack)
            val tagInclude = holder.getView<View>(R.id.include_tag)
            // The tag strip is an included layout, so its children are looked up inside it, not
            // through the holder.
            val ivAnim = tagInclude.findViewById<ImageView>(R.id.iv_anim)//Anim
            val ivTagBg = tagInclude.findViewById<ImageView>(R.id.iv_tag_bg)
            val tvTag = tagInclude.findViewById<TextView>(R.id.tv_tag)

            // The cast needs iv_anim's background to be an AnimationDrawable, and it throws
            // otherwise. Each branch below starts or stops it, so a recycled row never keeps a
            // stale animation running.
            val animationDrawable = ivAnim.background as AnimationDrawable
            if (!item.tagEntity.name.isNullOrEmpty()) {
                // The tag shows only while the room is online (is_online == 1). An offline room
                // hides it but still loads its background below.
                if (item.is_online == 1) {
                    tagInclude.visibility = View.VISIBLE
                    // These five names hide the animation icon and show no text. Any other name
                    // shows the icon with the name as text.
                    if (item.tagEntity.name == "心动" || item.tagEntity.name == "团战" || item.tagEntity.name == "交友" || item.tagEntity.name == "视频" || item.tagEntity.name == "PK") {
                        ivAnim.visibility = View.GONE
                        tvTag.text = ""
                        animationDrawable.stop()
                    } else {
                        ivAnim.visibility = View.VISIBLE
                        tvTag.text = item.tagEntity.name
                        animationDrawable.start()
                    }
                } else {
                    tagInclude.visibility = View.GONE
                    animationDrawable.stop()
                }
                // The tag background image is named after the lower-case MD5 of "id_" + tag id
                var tagMd5 = EncryptUtils.encryptMD5ToString("id_" + item.tagEntity.tag_id)
                tagMd5 = tagMd5.lowercase()
                val url = "http://file1.cdn.example/roomtag/$tagMd5"
                setTagSize(ivTagBg, url)
            } else {
                tagInclude.visibility = View.GONE
                animationDrawable.stop()
            }
            // The card image is the cover, or the owner's head image when the cover is null or
            // empty, drawn with 16-pixel rounded corners.
            ImageLoader.getInstance().loadRoundImage(context, if (item.cover.isNullOrEmpty()) item.headimage else item.cover, ivImg, 16F)
            // The title falls back to the owner name when there is no topic name. The lock icon is
            // gone unless is_lock is exactly 1.
            holder.setText(R.id.tv_title, if (item.topic_name.isNullOrEmpty()) item.owner_name else item.topic_name).setText(R.id.tv_nike, item.owner_name).setText(R.id.tv_user_amount, item.online_number.toString())
                    .setGone(R.id.iv_lock, item.is_lock != 1)
            ivRedPack.visibility = if (item.isIs_have_redpack) View.VISIBLE else View.GONE
        }
    }

    /**
     * Loads the tag background as a bitmap and resizes it to the fixed tag height while keeping
     * its aspect ratio.
     */
    private fun setTagSize(tagImage: ImageView, url: String) {
        // A view target: binding the row again clears its earlier load, so that load never lands on it.
        Glide.with(context).asBitmap().load(url).into(object : CustomViewTarget<ImageView, Bitmap>(tagImage) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Width-to-height ratio of the downloaded tag. A 120x40 image gives 3.0, so the
                // width becomes three times the height from SizeUtils.dp2px(17f).
                val tagWidth = resource.width.toFloat() / resource.height.toFloat()
                val tagHeight = SizeUtils.dp2px(17f)
                val bitmap = imageScale(resource, (tagHeight * tagWidth).toInt(), tagHeight)
                tagImage.setImageBitmap(bitmap)
            }

            // A failed load sets nothing, so the view keeps what it showed after its previous load
            // was cleared.
            override fun onLoadFailed(errorDrawable: Drawable?) {
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                // Once Glide clears the request, its bitmap may be reused, so the view must stop
                // drawing it and shows the placeholder instead.
                tagImage.setImageDrawable(placeholder)
            }
        })
    }

    /**
     * Scales the whole bitmap to the target size, with the width and height scaled on their own.
     * With a 120x40 source and a 90x30 target, both factors are 0.75, and filtering smooths the
     * result.
     */
    fun imageScale(bitmap: Bitmap, dst_w: Int, dst_h: Int): Bitmap {
        val src_w = bitmap.width
        val src_h = bitmap.height
        val scale_w = dst_w.toFloat() / src_w
        val scale_h = dst_h.toFloat() / src_h
        val matrix = Matrix()
        matrix.postScale(scale_w, scale_h)
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true)
    }
}
