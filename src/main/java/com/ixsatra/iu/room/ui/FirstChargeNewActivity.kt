/*
 * Shows a tiered recharge offer: the user picks one of five amounts in a radio group, the page
 * swaps the gift image, button image and award text for that tier, and tapping the charge button
 * opens a payment dialog for the chosen amount. Offer data comes back through the EventBus key
 * EVENT_NEW_CHARGE_INFO after initView asks the view model to load it. That data decides, for each
 * tier, whether the button stays enabled and how long the limited-time countdown runs. The current
 * selection lives in res, chargeRes and chooseMoney, which resData writes before setChargeStatus
 * reads them. fromPage, read from the launching intent, switches the background, the tracking ids
 * and whether the charge and rule controls show.
 */
package com.ixsatra.iu.room.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer

import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.model.entity.NewChargeInfoEntity
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.user.ui.mine.dialog.BottomPayDialog
import com.ixsatra.iu.room.R

/**
 * Des**：新充值页
 */
class FirstChargeNewActivity : AbsLifecycleActivity<RoomViewModel>(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the "first_charge" extra, from which initView reads fromPage and rid.
     */
    private var bundle: Bundle? = null
    private var ivGiftBg: ImageView? = null
    private var ivClose: ImageView? = null
    private var radioGroup: RadioGroup? = null
    private var ivCharge: ImageView? = null
    private var llDesc: LinearLayout? = null
    private var ivRule: ImageView? = null
    /**
     * One award text per tier, indexed by the position 0..4 that onCheckedChanged passes to
     * setChargeStatus, so its order must match tv_6, tv_30, tv_128, tv_588 and tv_998.
     */
    private val strAward =
        arrayOf("充6元送价值17元大礼包", "充30元送价值64元大礼包", "充128元送价值237元大礼包", "充588元送价值778元大礼包", "充998元送价值1586元大礼包")

    private var fromPage = 0
    private var tvLimit: TextView? = null
    private var ivNoStartLimit: ImageView? = null
    private var llStartLimit: LinearLayout? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Remaining offer time in milliseconds. It is set from limit_time only when task_list is
     * present and otherwise stays at its last value, initially 0, which hides the countdown.
     */
    private var limeTime = 0L
    private var newChargeInfoEntity: NewChargeInfoEntity? = null
    private var tvAward: TextView? = null
    private var radio6: RadioButton? = null
    private var mContent: ConstraintLayout? = null
    private var ivBg: ImageView? = null
    private var ivTrans: View? = null
    /**
     * Sent as text with every AnalyticsTracker.pay call.
     */
    private var rid = 0

    /**
     * res starts at 0 and gets a gift image only through resData; the defaults of chargeRes and
     * chooseMoney match the 6 tier that is preselected.
     */
    private var res = 0
    private var chargeRes = R.mipmap.icon_new_charge_btn6
    private var chooseMoney = 6

    private fun cutDownTime() {
        // Counts down from limeTime and ticks once a second, in place of any earlier countdown.
        // This must run before start() in setLimitStatus, which relies on countDownTimer being set.
        countDownTimer?.cancel()
        // Uses a one-second tick, so the label updates once a second until limeTime runs out.
        countDownTimer = object : CountDownTimer(limeTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                getTime(millisUntilFinished)

            }

            override fun onFinish() {
                // Switches to the expired layout; the countdown restarts only when new offer data
                // arrives with a positive limit.
                countDownTimer!!.cancel()
                setLimitStatus(false)
            }
        }
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds by subtracting each larger
     * unit in turn. For example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second, shown as "1天
     * 01:01:01". Hours, minutes and seconds are zero-padded to two digits, while days are printed
     * as they are.
     */
    private fun getTime(timeInMills: Long) {
        val days = timeInMills / (1000 * 60 * 60 * 24)
        val hours = (timeInMills - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
        val minutes = (timeInMills - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)
        val seconds =
            (timeInMills - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000
        var shours = hours.toString()
        var sminutes = minutes.toString()
        var sseconds = seconds.toString()
        if (hours < 10L) {
            shours = "0$shours"
        }
        if (minutes < 10L) {
            sminutes = "0$sminutes"
        }
        if (seconds < 10L) {
            sseconds = "0$sseconds"
        }
        tvLimit!!.text = "${days}天 $shours:$sminutes:$sseconds"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to tvLimit after the activity is gone.
        countDownTimer?.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_first_charge_new
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The intent must carry a Bundle under "first_charge", or the !! below throws; missing
        // keys read as 0.
        bundle = intent.getBundleExtra("first_charge")
        fromPage = bundle!!.getInt("fromPage")
        rid = bundle!!.getInt("rid")
        radioGroup = findViewById(R.id.rg_choose)
        ivGiftBg = findViewById(R.id.iv_gifts)
        ivCharge = findViewById(R.id.iv_charge)
        ivClose = findViewById(R.id.iv_close)
        llDesc = findViewById(R.id.ll_desc)
        ivRule = findViewById(R.id.iv_rule)
        tvLimit = findViewById(R.id.tv_limit)
        llStartLimit = findViewById(R.id.ll_start_limit)
        ivNoStartLimit = findViewById(R.id.iv_no_start_limit)
        // Initial images match the 6 tier so the page looks complete before any offer data
        // arrives.
        ivCharge?.setBackgroundResource(R.mipmap.icon_new_charge_btn6)
        ivGiftBg?.setBackgroundResource(R.mipmap.icon_new_charge_gift6)
        ivCharge?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
        radioGroup?.setOnCheckedChangeListener(this)
        ivRule?.setOnClickListener(this)
        // The result comes back asynchronously through the EVENT_NEW_CHARGE_INFO observer in
        // addObserver, not as a return value.
        mViewModel!!.loadNewChargeInfo()
        tvAward = findViewById(R.id.tv_award)
        radio6 = findViewById(R.id.tv_6)
        mContent = findViewById(R.id.mContent)
        ivBg = findViewById(R.id.iv_bg)
        ivTrans = findViewById(R.id.v_trans)
        ivTrans?.setOnClickListener(this)
        setRatio()
        // fromPage 1 gets one tracking id and every other value gets the other; the same split is
        // used in onClick.
        if (fromPage == 1) {
            EventTracker.onEvent(this, "2032")
        } else {
            EventTracker.onEvent(this, "2042")
        }


    }

    /**
     * true shows the countdown row and restarts the timer from the current limeTime; false shows
     * the static image instead.
     */
    private fun setLimitStatus(isVis: Boolean) {
        if (isVis) {
            llStartLimit!!.visibility = View.VISIBLE
            ivNoStartLimit!!.visibility = View.GONE
            cutDownTime()
            countDownTimer!!.start()
        } else {
            llStartLimit!!.visibility = View.GONE
            ivNoStartLimit!!.visibility = View.VISIBLE
        }
    }

    override fun addObserver() {
        super.addObserver()
        // After a one-bag result, the page asks for the balance and user info to refresh, then
        // closes.
        EventBus.get().with(CommonEventKeys.EVENT_INFORM_ONE_BAG_RESULT, Long::class.java)
            .observe(this, Observer {
                EventTracker.onEvent(this, "2069")
                EventBus.get().post(CommonEventKeys.EVENT_REFRESH_BALANCE, true)
                AnalyticsTracker.refreshUserInfo()
                finish()
            })
        // Room switch, logout and room exit each just close the page.
        EventBus.get().with(CommonEventKeys.EVENT_ROOM_SWITCH, Int::class.java)
            .observe(this, Observer {
                finish()
            })

        EventBus.get().with(CommonEventKeys.EVENT_LOGOUT, Boolean::class.java)
            .observe(this, Observer {
                finish()
            })
        EventBus.get().with(CommonEventKeys.EVENT_EXIT_ROOM, Boolean::class.java)
            .observe(this, Observer {
                finish()
            })

        EventBus.get().with(CommonEventKeys.EVENT_NEW_CHARGE_INFO, NewChargeInfoEntity::class.java)
            .observe(this, Observer {
                newChargeInfoEntity = it
                if (newChargeInfoEntity?.task_list != null) {
                    // limit_time is in seconds, so for example 3600 becomes 3600000 ms, one hour.
                    limeTime = newChargeInfoEntity!!.limit_time * 1000
                }
                // Called directly because checking radio6 when it is already checked fires no
                // change callback, so tier 0 would otherwise not be refreshed.
                setChargeStatus(0)
                setLimitStatus(limeTime > 0)
                radio6?.isChecked = true
                if (fromPage == 3) {
                    ivCharge?.visibility = View.GONE
                    ivRule?.visibility = View.GONE
                } else {
                    ivCharge?.visibility = View.VISIBLE
                    ivRule?.visibility = View.VISIBLE
                }
            })

    }

    /**
     * Maps the checked button to a position from 0 to 4, stores that tier's images and amount
     * through resData, then refreshes the button. resData must run first because setChargeStatus
     * draws chargeRes when the tier is still open.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        var select = 0
        if (fromPage == 3) {
            ivCharge?.visibility = View.GONE
            ivRule?.visibility = View.GONE
        } else {
            ivCharge?.visibility = View.VISIBLE
            ivRule?.visibility = View.VISIBLE
        }
        when (checkedId) {
            R.id.tv_6 -> {
                select = 0
                resData(R.mipmap.icon_new_charge_gift6, R.mipmap.icon_new_charge_btn6, 6)
            }
            R.id.tv_30 -> {
                select = 1
                resData(R.mipmap.icon_new_charge_gift30, R.mipmap.icon_new_charge_btn30, 30)
            }
            R.id.tv_128 -> {
                select = 2
                resData(R.mipmap.icon_new_charge_gift128, R.mipmap.icon_new_charge_btn128, 128)
            }
            R.id.tv_588 -> {
                select = 3
                resData(R.mipmap.icon_new_charge_gift588, R.mipmap.icon_new_charge_btn588, 588)
            }

            R.id.tv_998 -> {
                select = 4
                resData(R.mipmap.icon_new_charge_gift998, R.mipmap.icon_new_charge_btn998, 998)
            }
        }
        setChargeStatus(select)
        // res is the gift image for the tier just chosen; an id outside the five keeps the
        // previous tier's values while position stays 0.
        ivGiftBg!!.setBackgroundResource(res)
    }

    private fun resData(_res: Int, _chargeRes: Int, _chooseMoney: Int) {
        res = _res
        chargeRes = _chargeRes
        chooseMoney = _chooseMoney
    }

    /**
     * Derives a state for the tier: 0 (open) when there is no task_list. When limit_time is 0,
     * status 0 maps to 2 (the no-time image) and status 1 maps to 1 (the charged image); otherwise
     * the raw status is used. For example, status 0 with limit_time 100 stays 0, so the button is
     * enabled with chargeRes. get(position) needs task_list to hold an entry at that position, and
     * the !! needs its status to be non-null.
     */
    private fun setChargeStatus(position: Int) {
        // With fromPage 3, the award text is left unchanged.
        if (fromPage != 3) {
            tvAward!!.text = strAward[position]
        }
        val status =
            if (newChargeInfoEntity?.task_list != null) {
                if (newChargeInfoEntity?.task_list?.get(position)?.status == 0
                    && newChargeInfoEntity?.limit_time == 0L
                ) {
                    2
                } else if (newChargeInfoEntity?.task_list?.get(position)?.status == 1
                    && newChargeInfoEntity?.limit_time == 0L
                ) {
                    1
                } else {
                    newChargeInfoEntity?.task_list?.get(position)?.status!!
                }
            } else 0
        // The button is disabled first, so only states other than 1 and 2 turn it back on.
        ivCharge!!.isClickable = false
        ivCharge!!.isEnabled = false
        when (status) {
            2 -> {
                ivCharge!!.setBackgroundResource(R.mipmap.icon_new_charged_btn_no_time)
            }
            1 -> {
                ivCharge!!.setBackgroundResource(R.mipmap.icon_new_charged_btn_)
            }
            else -> {
                ivCharge!!.isClickable = true
                ivCharge!!.isEnabled = true
                ivCharge!!.setBackgroundResource(chargeRes)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_charge -> {
                // Passes the amount as text and as that amount times 100; for example, 30 gives
                // "30" and "3000".
                sendPay("" + chooseMoney, "" + chooseMoney * 100)
                if (fromPage == 1) {
                    EventTracker.onEvent(this, "2033")
                } else {
                    EventTracker.onEvent(this, "2043")
                }
            }
            R.id.iv_close -> {
                if (fromPage == 1) {
                    EventTracker.onEvent(this, "2034")
                    finish()
                } else {
                    EventTracker.onEvent(this, "2044")
                    finish()
                }
            }
            R.id.iv_rule -> {
                // The rule button and the overlay toggle the same pair of views, so tapping the
                // overlay while the description is open dismisses both.
                if (llDesc!!.visibility == View.VISIBLE) {
                    llDesc!!.visibility = View.GONE
                    ivTrans!!.visibility = View.GONE
                } else {
                    ivTrans!!.visibility = View.VISIBLE
                    llDesc!!.visibility = View.VISIBLE
                }

            }
            R.id.v_trans -> {
                if (llDesc!!.visibility == View.VISIBLE) {
                    llDesc!!.visibility = View.GONE
                    ivTrans!!.visibility = View.GONE
                } else {
                    ivTrans!!.visibility = View.VISIBLE
                    llDesc!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 充值点击
     */
    private fun sendPay(value: String, money: String) {
        // Each tap builds a new dialog. Both pay callbacks report chooseMoney as it is when
        // tapped, their own channel code and rid, and dismiss the dialog.
        val dialog = BottomPayDialog(this)
        dialog.setWalletPayCallBackListener(object : BottomPayDialog.WalletPayListener {
            override fun onWechatPayClick() {
                AnalyticsTracker.pay(chooseMoney, 110, 2, "$rid")
                dialog.dismiss()
            }

            override fun onAlipayClick() {
                dialog.dismiss()
                AnalyticsTracker.pay(chooseMoney, 100, 2, "$rid")
            }

        })
        dialog.show()

    }

    /**
     * "h,303:332" makes ConstraintLayout compute iv_bg's height from its width at 303:332, so a
     * width of 606 px gives a height of 664 px. fromPage 3 uses the second background with the
     * shorter 303:273 ratio. clone must come before the change, and applyTo writes it back to
     * mContent.
     */
    private fun setRatio() {
        val set = ConstraintSet()
        set.clone(mContent)
        var imgRes = R.mipmap.icon_new_first_charge_bg
        var imgRatio = "h,303:332"
        if (fromPage == 3) {
            imgRes = R.mipmap.icon_new_first_charge_bg2
            imgRatio = "h,303:273"
        }

        ivBg?.setBackgroundResource(imgRes)
        set.setDimensionRatio(R.id.iv_bg, imgRatio)
        set.applyTo(mContent)
    }
}
