/*
 * Shows queued confession banners that slide in from the right screen edge, hold, slide back out,
 * and then give way to the next queued message. Callers enqueue with addMsg and drive playback
 * with startAnim. setUI fills the avatars, a highlighted summary line with an inline gift icon,
 * and the quoted text, while a countdown label shows protection time. Three translationX animators
 * are chained through their listeners: a finished slide-in either slides out at once when more
 * messages wait or starts a ten-second hold, and a finished slide-out calls startAnim again. The
 * isMoving and isShowing flags, shared by the listeners, the collapse click and startAnim, keep a
 * new message from starting mid-move.
 */
package com.ixsatra.iu.room.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.utils.BitmapUtils
import com.ixsatra.iu.common.utils.FileUtils
import com.ixsatra.iu.common.utils.RxTimer
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker
import com.ixsatra.iu.common.widget.GiftImageSpan
import com.ixsatra.iu.pb.Room2022ValentineDayStreamer
import com.ixsatra.iu.room.R
import java.io.File
import java.util.LinkedList

class RoomLoveFloatView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {
    private val rxTimer by lazy {
        RxTimer()
    }
    private var ivLeftAvatar: ImageView? = null
    private var ivRightAvatar: ImageView? = null
    private var tvLoveContent: TextView? = null
    private var tvLoveTips: TextView? = null
    private var viewPutAway: View? = null
    private var tvTime: TextView? = null
    private var moveAnimatorSet: AnimatorSet? = null
    /**
     * True while the slide-in or slide-out runs; the collapse click and startAnim check it to
     * avoid disturbing a move in progress.
     */
    private var isMoving = false
    /**
     * True from the end of the slide-in until the slide-out starts, while the banner sits still on
     * screen.
     */
    private var isShowing = false
    /**
     * Pending messages in arrival order; startAnim takes them from the head with poll.
     */
    private val msgQueue: LinkedList<Room2022ValentineDayStreamer> = LinkedList()
    /**
     * Screen width is read when this lazy value is first touched, which is initAnim during
     * construction, so the offset stays fixed for the view's lifetime.
     */
    private val mTranslationIn: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "translationX", ScreenUtils.getScreenWidth().toFloat(), 0f)
    }

    /**
     * Animates from 0 to 0, so it only holds the banner; its use is the ten-second delay before
     * its end listener starts the slide-out.
     */
    private val mTranslationWait: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "translationX", 0f, 0f)
    }

    private val mTranslationOut: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(this, "translationX", 0f, ScreenUtils.getScreenWidth().toFloat())
    }
    private var nextConfessionMsg: Room2022ValentineDayStreamer? = null

    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.widget_live_room_love_float_view, this)
        ivLeftAvatar = findViewById(R.id.ivLeftAvatar)
        ivRightAvatar = findViewById(R.id.ivRightAvatar)
        tvLoveContent = findViewById(R.id.tvLoveContent)
        tvLoveTips = findViewById(R.id.tvLoveTips)
        viewPutAway = findViewById(R.id.viewPutAway)
        tvTime = findViewById(R.id.tvTime)
        initAnim()
        // 收起
        viewPutAway?.setOnClickListener {
            // Ignored while sliding. Otherwise the hold is cut short and the slide-out runs, whose
            // end listener calls startAnim to show any queued message.
            if (isMoving) {
                return@setOnClickListener
            }
            moveAnimatorSet?.cancel()
            mTranslationWait.cancel()
            mTranslationOut.start()
        }
    }

    /**
     * Only enqueues; nothing plays until startAnim runs or a running cycle's listener checks the
     * queue.
     */
    fun addMsg(msg: Room2022ValentineDayStreamer) {
        msgQueue.add(msg)
    }

    fun setUI(streamer: Room2022ValentineDayStreamer?) {
        streamer?.let { room2022Streamer ->
            getContext()?.let { context ->
                ImageLoader.getInstance().loadImage(
                    context,
                    room2022Streamer.fromUser.headimage,
                    ivLeftAvatar
                )
                ImageLoader.getInstance().loadImage(
                    context,
                    room2022Streamer.toUser.headimage,
                    ivRightAvatar
                )
                // The span offsets below are computed from these shortened lengths, not the raw
                // names.
                val fromUserName = getReSetName(room2022Streamer.fromUser.nickname)
                val toUserName = getReSetName(room2022Streamer.toUser.nickname)
                val info = context.getString(
                    R.string.room_confession_content,
                    fromUserName,
                    toUserName,
                    room2022Streamer.gift.quantity.toString(),
                    room2022Streamer.gift.name
                )
                // Offsets are fixed to the template layout: the sender name starts at index 2 and
                // two characters separate it from the receiver. Example: "Alexander" becomes
                // "Alex.." (6 chars), spanning 2..8, so the receiver starts at 10; receiver "Bo"
                // ends at 12.
                val fromUserEnd = fromUserName.length + 2
                val toUserStart = fromUserEnd + 2
                val toUserEnd = toUserName.length + toUserStart
                val builder =
                    SpannableStringBuilder(info)
                builder.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.confession_content)),
                    2,
                    fromUserEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.confession_content)),
                    toUserStart,
                    toUserEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // This range covers the gift name: it skips the quantity text plus two characters
                // after the receiver. Continuing with quantity 5, the name starts at 12+1+2 = 15.
                // Any offset past the text length makes setSpan throw.
                val giftCountStart = toUserEnd + room2022Streamer.gift.quantity.toString().length + 2
                val giftCountEnd = giftCountStart + room2022Streamer.gift.name.length
                builder.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.confession_content)),
                    giftCountStart,
                    giftCountEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Indices found in info match the builder because the builder was created from
                // that same string.
                setGiftIcon(info, room2022Streamer.gift.gid.toString(), builder)
                tvLoveTips?.text = builder
            }
            // The confession text is shown in full; only the names are shortened.
            tvLoveContent?.text = "告白语录～“" + room2022Streamer.content + "”"
        }
    }

    /**
     * 开始保护倒计时
     */
    fun startProtectTimer(time: Int) {
        // Values of 1 or less show 0s at once without starting the timer.
        if (time <= 1) {
            tvTime?.text = "保护:0s"
            return
        }
        // The callback value is shown minus one and the timer is cancelled when it reaches 1, so
        // the label stops at 0s; the extra one in the count pairs with that subtraction.
        rxTimer.countDown((time + 1).toLong()) {
            tvTime?.text = "保护:" + (it - 1) + "s"
            if (it == 1L) {
                rxTimer.cancel()
            }
        }
    }

    /**
     * 开始保护切换倒计时
     */
    private fun startProtectTimer() {
        // Stops any running countdown first, so each newly shown message restarts the label from
        // the fixed count.
        rxTimer.cancel()
        rxTimer.countDown((180 + 1).toLong()) {
            tvTime?.text = "保护:" + (it - 1) + "s"
            if (it == 1L) {
                rxTimer.cancel()
            }
        }
    }

    /**
     * 设置礼物图片
     */
    private fun setGiftIcon(content: String, gid: String, builder: SpannableStringBuilder) {
        // Only the first placeholder is handled. A missing icon file is reported to analytics; a
        // file that fails to decode leaves the placeholder as plain text.
        if (content.contains("[gift]")) {
            val start = content.indexOf("[gift]")
            val end = start + "[gift]".length
            val giftFile = File(FileUtils.getImageDir(context), "$gid.png")
            if (giftFile.exists()) {
                val bitmap = BitmapFactory.decodeFile(giftFile.absolutePath)
                    ?: return
                // Falls back to the raw bitmap when the transform returns null.
                val giftBitmap = BitmapUtils.transform(bitmap) ?: bitmap
                val span = GiftImageSpan(context, giftBitmap)
                // A placeholder at index 0 gets no icon and stays as text.
                if (start > 0) {
                    builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } else {
                AnalyticsTracker.onGiftIconMissing(gid)
            }
        }
    }

    private fun getReSetName(name: String): String {
        var subName = name
        // Names up to 4 characters pass unchanged; longer ones keep 4 and add "..", so "Alexander"
        // becomes "Alex..".
        if (subName.length > 4) {
            subName = subName.substring(0, 4) + ".."
        }
        return subName
    }

    fun startAnim() {
        // A banner on screen with messages waiting is cut short; the slide-out's end listener
        // calls back here to show the next one.
        if (isShowing && msgQueue.isNotEmpty()) {
            mTranslationWait.cancel()
            mTranslationOut.start()
        } else {
            // Starts a fresh cycle only when nothing is shown or moving; during a slide-in this
            // does nothing, and the slide-in's end listener checks the queue instead.
            if (!isShowing && !isMoving && msgQueue.isNotEmpty()) {
                setUI(msgQueue.poll())
                startProtectTimer()
                mTranslationIn.start()
                isMoving = true
            }
        }
    }

    /**
     * Replays the slide-in for the content already set, such as after a collapse; does nothing
     * until setUI has filled the summary line once.
     */
    fun startClickAnim() {
        val tvLoveTipsText = tvLoveTips?.text
        if (tvLoveTipsText.isNullOrEmpty()) {
            return
        }
        mTranslationIn.start()
        isMoving = true
    }

    private fun initAnim() {
        moveAnimatorSet = AnimatorSet()
        mTranslationIn.duration = 600
        mTranslationWait.duration = 10 * 1000
        mTranslationOut.duration = 600
        mTranslationIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                isMoving = true
                setVisibility(VISIBLE)
            }

            // With messages waiting, the hold is skipped and the banner slides out at once.
            override fun onAnimationEnd(animator: Animator) {
                isMoving = false
                isShowing = true
                if (msgQueue.isNotEmpty()) {
                    mTranslationOut.start()
                } else {
                    mTranslationWait.start()
                }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })
        mTranslationOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                isShowing = false
                isMoving = true
            }

            // Calling startAnim here pulls the next message; with an empty queue the banner stays
            // off screen.
            override fun onAnimationEnd(animator: Animator) {
                isShowing = false
                isMoving = false
                startAnim()
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })
        mTranslationWait.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            // When the hold runs its full ten seconds, the banner slides out.
            override fun onAnimationEnd(animator: Animator) {
                mTranslationOut.start()
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })
    }
}
