/*
 * Answers the CC component calls addressed to "cpt_user". onCall reads the "kpm" parameter and,
 * depending on the action name, returns the Me fragment, opens a page or runs a task. Only the
 * fragment request sends a CC result; every branch returns false, and an unknown action or kpm
 * does nothing. Pages start from the caller's context, and the IM sign-in uses the user and token
 * stored in AppConfig.
 */
package com.ixsatra.iu.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IMainThread
import com.blankj.utilcode.util.Utils
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.common.base.AppConfig
import com.ixsatra.iu.common.base.SubPageActivity
import com.ixsatra.iu.common.utils.CommUtils
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.common.utils.constants.ComponentKeys
import com.ixsatra.iu.common.utils.track.EventTracker
import com.ixsatra.iu.message.ui.ImChatFragment
import com.ixsatra.iu.room.ui.FirstChargeNewActivity
import com.ixsatra.iu.user.ui.activity.FeedBackActivity
import com.ixsatra.iu.user.ui.dynamic.IuUserInfoFragment
import com.ixsatra.iu.user.ui.mine.MineFragmentIu
import com.ixsatra.iu.user.ui.pay.PayOrder
import com.ixsatra.signin.BindPhoneActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/** The user component: the Me tab's fragment, the user page and the chat with a user, feedback, phone binding, the IM sign-in. */
class CptUser : IComponent, IMainThread {

    override fun getName(): String {
        return "cpt_user"
    }

    override fun onCall(cc: CC): Boolean {
        // Every action branches on this one parameter. It may be null, and TextUtils.equals then
        // simply finds no match.
        val kpm = cc.getParamItem<String>("kpm")
        when (cc.actionName) {
            "a_get_fg" -> {
                if (TextUtils.equals(kpm, "mine")) {
                    // The fragment goes back under the key "dt_mine_fg" for the caller to read.
                    CC.sendCCResult(cc.callId, CCResult.success("dt_mine_fg", MineFragmentIu()))
                }
            }
            "a_start_act" -> {
                if (TextUtils.equals(kpm, ComponentKeys.jumpBindPhoneKey)) {
                    startPage(cc, BindPhoneActivity::class.java)
                } else if (TextUtils.equals(kpm, ComponentKeys.jumpUserFeedbackActivityKey)) {
                    startPage(cc, FeedBackActivity::class.java)
                } else if (TextUtils.equals(kpm, "key_jump_user_activity")) {
                    // The uid parameter is required: !! throws if the caller leaves it out.
                    IuUserInfoFragment.open(cc.context, cc.getParamItem<Long>("k_u_uid")!!)
                } else if (TextUtils.equals(kpm, "chat_with")) {
                    openChat(cc)
                } else if (TextUtils.equals(kpm, "go_pay")) {
                    // All four payment parameters are required in the same way, and their types
                    // are inferred from PayOrder.pay.
                    PayOrder.pay(cc.getParamItem("money")!!, cc.getParamItem("goods_id")!!, cc.getParamItem("pay_type")!!, cc.getParamItem("rid")!!)
                } else if (TextUtils.equals(kpm, ComponentKeys.rechargeFlag)) {
                    CommUtils.startActivity(cc.context, Intent(cc.context, FirstChargeNewActivity::class.java).putExtra("first_charge", Bundle()))
                }
            }
            "a_task" -> {
                if (TextUtils.equals(kpm, "update_user_info")) {
                    EventBus.get().post(CommonEventKeys.REFRESH_USER_INFO, true)
                } else if (TextUtils.equals(kpm, ComponentKeys.loginImFlag)) {
                    loginIm()
                } else if (TextUtils.equals(kpm, ComponentKeys.chatPointAction)) {
                    // The tracked event name is whatever the caller passed under chatRefPageKey.
                    EventTracker.onEvent(cc.context, cc.getParamItem(ComponentKeys.chatRefPageKey))
                }
            }
        }
        return false
    }

    /** The app's IM client signs in as the signed-in user, under their nickname and avatar. */
    private fun loginIm() {
        // Without stored user info, nothing is sent to the IM SDK.
        val user = AppConfig.getUserInfo() ?: return
        val im = V2TIMManager.getInstance()
        // The uid string becomes the IM user id and the app token is passed as the signature. Both
        // calls pass null callbacks, so success or failure is not observed here.
        im.login(user.uid.toString(), AppConfig.token, null)
        im.setSelfInfo(V2TIMUserFullInfo().apply {
            setNickname(user.nickname)
            setFaceUrl(user.headimage)
        }, null)
    }

    private fun startPage(cc: CC, page: Class<*>) {
        val intent = Intent(cc.context, page)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (cc.context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        cc.context.startActivity(intent)
    }

    /** The chat page reads its user as a ChatInfo under "chatInfo". */
    private fun openChat(cc: CC) {
        val chatInfo = ChatInfo()
        chatInfo.type = 1
        // The peer's IM id is the decimal uid string; for example, uid 10086 becomes "10086".
        chatInfo.id = cc.getParamItem<Long>("k_u_uid").toString()
        chatInfo.chatName = cc.getParamItem<String>("key_chat_user")
        val args = Bundle()
        args.putSerializable("chatInfo", chatInfo)
        // Falls back to the application context when the call carries none.
        SubPageActivity.startSubPageActivity(cc.context ?: Utils.getApp(), ImChatFragment::class.java, args)
    }

    override fun shouldActionRunOnMainThread(actionName: String, cc: CC): Boolean? {
        return null
    }
}
