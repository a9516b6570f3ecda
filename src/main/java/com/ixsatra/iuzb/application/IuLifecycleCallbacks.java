/*
 * Tracks how many activities are currently started so the app can tell foreground from background,
 * and mirrors that into the shared preference flag "SP_Notification_Status". onActivityStarted and
 * onActivityStopped raise and lower the static counter, and isBackground reads it. Each activity
 * start also decides whether the float window is closed, reopened for the new activity or left
 * alone. While SURE_PRIVACY is set, each activity creation also starts push.
 */
package com.ixsatra.iuzb.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatra.iuzb.arch.mvvm.util.IuLog;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.common.utils.cc.CcRouter;
import com.blankj.utilcode.util.SPUtils;
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager;

public class IuLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = IuLifecycleCallbacks.class.getSimpleName();
    /**
     * Zero means no activity is between onStart and onStop.
     */
    public static int startedCount = 0;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        IuLog.e(TAG, "onActivityCreated name "+activity.toString());
        // Runs on every activity creation, not only the first, while the flag holds.
        if (AppMemContext.SURE_PRIVACY) {
            CcRouter.callStartUmPush();
        }

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        IuLog.e(TAG, "onActivityCreated name "+activity.toString());
        ++startedCount;
        // At least one activity is started here, so the flag is always true.
        SPUtils.getInstance().put("SP_Notification_Status", true);

        if (AppMemContext.isFloatViewShow) {
            // The room screen closes the float window, RoomH5HalfActivity leaves it as is, and the
            // two charge screens return early. Every other activity closes the window and reopens
            // it bound to itself.
            if (activity.getComponentName().getClassName().equals("com.ixsatra.iu.room.ui.RoomActivity")) {
                IuLog.e("RoomChatFragment", "dissmiss------------");
                FloatWindowManager.getInstance().closeWindow();
            }else if (!activity.getComponentName().getClassName().equals("com.ixsatra.iu.room.ui.game.RoomH5HalfActivity")) {
                IuLog.e("RoomChatFragment", "show and dismiss------------");
                if ("com.ixsatra.iu.room.ui.FirstChargeActivity".equals(activity.getComponentName().getClassName()) || "com.ixsatra.iu.room.ui.OneChargeActivity".equals(activity.getComponentName().getClassName()))
                    return;
                FloatWindowManager.getInstance().closeWindow();
                FloatWindowManager.getInstance().showPermissionWindow(activity);
            }else {
                IuLog.e("RoomChatFragment", "LiveRoomH5ContainerActivity------------");
            }
        }
    }


    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        --startedCount;
        // Android starts the next activity before stopping the previous one. When moving from A to
        // B, the count goes 1 → 2 → 1, so the flag drops to false only when the last visible
        // activity stops.
        SPUtils.getInstance().put("SP_Notification_Status", !isBackground());
    }


    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        IuLog.e(TAG, "onActivityDestroyed name "+activity.toString());
    }


    public static boolean isBackground() {
        return startedCount == 0;
    }

}
