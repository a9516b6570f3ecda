/*
 * Shows an incoming 1v1 PK invitation and reports the host's answer on the videoPKAction event.
 * The answer is a VideoPKActionEntity holding the invitation's pkid with code 1 for accept or 2
 * for refuse. The caller sets pkInvitation and then calls initUI, which fills the texts and starts
 * an 11-step countdown whose last step sends the refuse code. Accept, refuse and timeout each
 * dismiss the panel, and dismiss cancels the timer before closing.
 */
package com.ixsatra.iu.room.ui.videolive.videopk

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.BaseDialog
import com.ixsatra.iu.common.base.IuDialogFragment
import com.ixsatra.iu.common.image.loader.ImageLoader
import com.ixsatra.iu.common.utils.RxTimer
import com.ixsatra.iu.pb.PKInvitation
import com.ixsatra.iu.room.R
import com.ixsatra.iu.room.model.entity.VideoPKActionEntity
import com.ixsatra.iu.room.util.RoomEventKeys

class VideoPKReceiveInvitationDialog {

    /**
     * 1v1 PK 邀请 接受、拒绝面板
     */
    class Builder(activity: FragmentActivity) :
        IuDialogFragment.Builder<VideoPKReceiveInvitationDialog.Builder>(activity) {

        var pkInvitation: PKInvitation? = null
        /**
         * Created on first use, which is initUI's countdown or dismiss, whichever runs first.
         */
        private val rxTimer by lazy {
            RxTimer()
        }

        /**
         * 昵称 + 约你1v1 PK是否接收
         */
        private var challengerNameText: TextView? = null

        private var challengerRNameText: TextView? = null

        /**
         * 房间号
         */
        private var challengerRidText: TextView? = null

        /**
         * 房间热度 + hot
         */
        private var challengerRHeatText: TextView? = null

        /**
         * pk主题
         */
        private var pkThemeText: TextView? = null

        /**
         * 惩罚方式
         */
        private var pkPunishText: TextView? = null

        /**
         * 倒计时是否接受
         */
        private var countdownText: TextView? = null

        private var acceptText: TextView? = null

        private var challengerHeadImage: ImageView? = null


        init {
            setContentView(R.layout.dialog_video_pk_receive_invitation)
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
            setGravity(Gravity.CENTER)
            // Outside touches cannot close the panel, since that would close it without sending
            // any answer.
            setCanceledOnTouchOutside(false)
            setBackgroundDimEnabled(true)
            setBackgroundDimAmount(0f)

            initView()
        }

        fun initUI() {
            // With pkInvitation unset, the texts and avatar keep their layout values, but the
            // countdown still starts.
            pkInvitation?.apply {
                challengerNameText?.text = "${nick}发来约战1v1 PK是否接受？"
                challengerRNameText?.text = "房间名： $roomTitle"
                challengerRidText?.text = "房间号： $fromRid"
                challengerRHeatText?.text = "房间热度： $roomHot"
                pkThemeText?.text = "PK主题： $topic"
                pkPunishText?.text = "惩罚方式： $punish"
                ImageLoader.getInstance().loadImage(activity, avatar, challengerHeadImage)
            }
            rxTimer.countDown(11, object : RxTimer.CountDownListener {
                override fun action(number: Long) {
                    // Every callback value other than 1 shows one less as the seconds left, so 11
                    // shows "10秒内" and 2 shows "1秒内". The value 1 instead sends refuse code 2, the
                    // same as tapping refuse, and closes the panel.
                    if (number == 1L) {
                        rxTimer.cancel()
                        EventBus.getDefault().post(RoomEventKeys.videoPKAction, VideoPKActionEntity(pkInvitation!!.pkid, 2))
                        dismiss()
                    } else {
                        countdownText?.text = "${number - 1}秒内"
                    }
                }
            })
        }


        private fun initView() {
            challengerNameText = findViewById(R.id.tvChallengerName)
            challengerRNameText = findViewById(R.id.tvChallengerRName)
            challengerRidText = findViewById(R.id.tvChallengerRid)
            challengerRHeatText = findViewById(R.id.tvChallengerRHeat)
            pkThemeText = findViewById(R.id.tvPKTheme)
            pkPunishText = findViewById(R.id.tvPKPunish)
            acceptText = findViewById(R.id.tvAccept)
            countdownText = findViewById(R.id.tvCountdownTime)
            challengerHeadImage = findViewById(R.id.ivChallengerHeadImage)
            findViewById<View>(R.id.tvRefuse).setOnClickListener {
                EventBus.getDefault().post(RoomEventKeys.videoPKAction, VideoPKActionEntity(pkInvitation!!.pkid, 2))
                dismiss()
            }
            acceptText?.setOnClickListener {
                EventBus.getDefault().post(RoomEventKeys.videoPKAction, VideoPKActionEntity(pkInvitation!!.pkid, 1))
                dismiss()
            }
        }

        /**
         * Stops the countdown before closing, so no later timer callback posts a refusal for a
         * panel that has already answered.
         */
        override fun dismiss() {
            rxTimer.cancel()
            super.dismiss()
        }

    }
}
