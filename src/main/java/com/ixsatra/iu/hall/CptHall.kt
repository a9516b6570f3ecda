/*
 * Registers a component named "cpt_hall" with the CC component framework and dispatches each call
 * on its action name together with the "kpm" string parameter. For "a_task", a matching key posts
 * JUMP_TASK with the value 1 on the app EventBus. For "a_get_fg", a new fragment instance is
 * returned through CC.sendCCResult.
 */
package com.ixsatra.iu.hall

import android.text.TextUtils

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.billy.cc.core.component.IMainThread
import com.ixsatra.iu.arch.mvvm.log.Logger
import com.ixsatra.iu.common.utils.CommonEventKeys
import com.ixsatra.iu.arch.mvvm.event.EventBus
import com.ixsatra.iu.hall.ui.fragment.HomeFragment
import com.ixsatra.iu.hall.ui.fragment.RoomListHomeFragment

class CptHall: IComponent, IMainThread {

    override fun getName(): String {
        Logger.log("----getName----")
        return "cpt_hall"
    }

    override fun onCall(cc: CC): Boolean {
        // kpm is null when the parameter is absent. TextUtils.equals handles null and returns
        // false against any non-null key.
        val kpm = cc.getParamItem<String>("kpm")
        when (cc.actionName) {
            "a_task" -> {
                if (TextUtils.equals(kpm, "key_jump_task_activity")) {
                    postJumpTask(cc)
                }
            }
            "a_start_act" -> {
                TextUtils.equals(kpm, "key_jump_task_activity")
            }
            "a_get_fg" -> {
                if (TextUtils.equals(kpm, "hall")) {
                    // A fresh fragment is built on every call and stored under "dt_hall_fg" or
                    // "dt_home_fg". Any other kpm sends no result.
                    CC.sendCCResult(cc.callId, CCResult.success("dt_hall_fg", RoomListHomeFragment()))
                } else if (TextUtils.equals(kpm, "home")) {
                    CC.sendCCResult(cc.callId, CCResult.success("dt_home_fg", HomeFragment()))
                }
            }
        }
        // Every action takes this path, whether or not a result was sent.
        return false
    }


    private fun postJumpTask(cc: CC) {
        EventBus.getInstance().post(CommonEventKeys.JUMP_TASK, 1)
    }

    override fun shouldActionRunOnMainThread(actionName: String, cc: CC): Boolean? {
        // Returning null means the component sets no main-thread requirement for any action.
        return null
    }

}
