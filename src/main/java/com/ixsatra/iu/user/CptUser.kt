package com.ixsatra.iu.user

import android.text.TextUtils
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IMainThread
import com.ixsatra.iu.user.ui.dynamic.IuUserInfoFragment
import com.ixsatra.iu.user.ui.mine.MineFragmentIu

/** The user component: the Me tab's fragment and the user page. */
class CptUser : IComponent, IMainThread {

    override fun getName(): String {
        return "cpt_user"
    }

    override fun onCall(cc: CC): Boolean {
        val kpm = cc.getParamItem<String>("kpm")
        when (cc.actionName) {
            "a_get_fg" -> {
                if (TextUtils.equals(kpm, "mine")) {
                    CC.sendCCResult(cc.callId, CCResult.success("dt_mine_fg", MineFragmentIu()))
                }
            }
            "a_start_act" -> {
                if (TextUtils.equals(kpm, "key_jump_user_activity")) {
                    IuUserInfoFragment.open(cc.context, cc.getParamItem<Long>("k_u_uid")!!)
                }
            }
        }
        return false
    }

    override fun shouldActionRunOnMainThread(actionName: String, cc: CC): Boolean? {
        return null
    }
}
