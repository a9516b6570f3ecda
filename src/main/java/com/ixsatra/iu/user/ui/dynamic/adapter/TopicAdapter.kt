/*
 * Binds topic cards with a title, a participant count and up to three preview thumbnails.
 * bindTopic collects preview URLs, in list order, by preview type. It then shows one, two or three
 * ImageViews and loads each through loadImage.
 */
package com.ixsatra.iu.user.ui.dynamic.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.user.R
import com.ixsatra.iu.user.model.entity.TopicEntity

class TopicAdapter(layoutResId: Int) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TopicEntity) {
        bindTopic(helper, item)
    }

    protected fun bindTopic(helper: BaseViewHolder, item: TopicEntity) {
        helper.setText(R.id.tvTopicTitle, "# ${item.name}")
        // Adds follow_num and dynamic_num after converting each to Int. Both must be non-null; for
        // example, 10 and 5 give "15人参与".
        helper.setText(R.id.tvTopicTitleUserNum, "${item.follow_num!!.toInt() + item.dynamic_num!!.toInt()}人参与")
        // The title icon appears only when type is "2".
        helper.setGone(R.id.ivTopicTitleRightIcon, "2" != (item.type))
        val icOne = helper.getView<ImageView>(R.id.icOne)
        val icTwo = helper.getView<ImageView>(R.id.icTwo)
        val icThree = helper.getView<ImageView>(R.id.icThree)
        val lyImageView = helper.getView<LinearLayout>(R.id.lyImageView)
        // 没有预览图时隐藏整个图片区域
        val itemList = item.priview_list

        if (itemList == null || itemList.isEmpty()) {
            lyImageView?.setVisibility(View.GONE)
        } else {
            lyImageView?.setVisibility(View.VISIBLE)
        }

        // Holds the URLs in the same order as priview_list, so the first three usable previews
        // fill icOne to icThree.
        val imageList = ArrayList<String>()

        // Type "1" contributes its thumbnail URL and type "2" its image URL. Other types are
        // skipped.
        for (previewModel in itemList.orEmpty()) {
            if (previewModel.type == "1") {
                imageList.add(previewModel.photothumburl!!)
            } else if (previewModel.type == "2") {
                imageList.add(previewModel.imageurl!!)
            }
        }
        // Unused slots become INVISIBLE rather than GONE, so they keep their width and the filled
        // slots stay in place. If no URL was collected, none of these branches runs and the three
        // views keep their current state.
        if(imageList.size == 1){
            icOne?.visibility = View.VISIBLE
            icTwo?.visibility = View.INVISIBLE
            icThree?.visibility = View.INVISIBLE

            loadImage(imageList.get(0), icOne!!)
        }else if(imageList.size == 2){
            icOne?.visibility = View.VISIBLE
            icTwo?.visibility = View.VISIBLE
            icThree?.visibility = View.INVISIBLE


            loadImage(imageList.get(0), icOne!!)
            loadImage(imageList.get(1), icTwo!!)

        }else if(imageList.size >= 3){
            icOne?.visibility = View.VISIBLE
            icTwo?.visibility = View.VISIBLE
            icThree?.visibility = View.VISIBLE

            loadImage(imageList.get(0), icOne!!)
            loadImage(imageList.get(1), icTwo!!)
            loadImage(imageList.get(2), icThree!!)
        }
    }

    /**
     * Every preview thumbnail uses the same corner radius of 8.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        ImageLoader.getInstance().loadRoundImage(context, url, imageView, 8f)
    }
}
