/*
 * A frame layout inflated from widget_live_room_gift_runway_view whose gift icon, text and
 * background are set by callers. The icon view is looked up once at construction and kept, while
 * the text and background views are looked up again on each call. Each setter does nothing if its
 * view is missing from the layout. setGift shows and loads the icon, and hideGift removes it from
 * the layout.
 */
package com.ixsatra.iu.room.widget

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.widget.FocusTextView
import com.ixsatra.iu.room.R

/**
 * 礼物走马灯
 */
class LiveRoomGiftRunwayView: FrameLayout {

    var ivGiftView: ImageView? = null;

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr) {
         LayoutInflater.from(context).inflate(R.layout.widget_live_room_gift_runway_view, this)
        ivGiftView = findViewById(R.id.ivGift)
    }

    fun getIvGift(): ImageView? {
        return ivGiftView;
    }

    fun setRunwayContent(content: SpannableStringBuilder) {
        val tvContent = findViewById<FocusTextView>(R.id.tvGiftContent)
        tvContent?.let {
            it.text = content
        }
    }

    /**
     * 设置走马灯背景
     */
    fun setRunwayBg(resourceId: Int) {
        val ivRunway = findViewById<ImageView>(R.id.ivRunway)
        ivRunway?.let {
            it.setBackgroundResource(resourceId)
        }
    }

    fun setGift(url: String) {
        var context: Context = this.getContext();
        // Loads only when the view is hosted by an Activity that is not destroyed; otherwise the
        // call is skipped and the icon keeps its current visibility.
        if(context != null && context is Activity && !context.isDestroyed) {
            ivGiftView?.apply {
                visibility = View.VISIBLE;
                ImageLoader.getInstance().loadImage(context, url, this);
            }
        }
    }

    fun hideGift() {
        if (ivGiftView != null) {
            Logger.log("---hide--", "不为null");
            // GONE rather than INVISIBLE, so the icon's space is freed until setGift shows it
            // again.
            ivGiftView?.visibility = View.GONE;
        } else {
            Logger.log("---hide--", "null");
        }
    }
}
