/*
 * Wraps two keys in the utility library's default preferences store, behind one shared instance.
 * lastLaunchHasMustPer returns false until a value is put. The activation channel is written by
 * DeviceRepository from the server's activate answer.
 */
package com.ixsatra.iuzb.common.utils.sp;

import com.blankj.utilcode.util.SPUtils;

/** The app's stored state: the must-have permission at the last launch and the device's activation channel. */
public class AppSpHelper {
    private static final AppSpHelper INSTANCE = new AppSpHelper();
    private static final String LAST_LAUNCH_HAS_MUST_PER = "last_launch_has_must_per";
    private static final String ACTIVATE_CHANNEL = "activate_channel";

    public static AppSpHelper getInstance() {
        return INSTANCE;
    }

    public boolean lastLaunchHasMustPer() {
        return SPUtils.getInstance().getBoolean(LAST_LAUNCH_HAS_MUST_PER);
    }

    public void setLastLaunchHasMustPer(boolean has) {
        SPUtils.getInstance().put(LAST_LAUNCH_HAS_MUST_PER, has);
    }

    public String getActivateChannel() {
        return SPUtils.getInstance().getString(ACTIVATE_CHANNEL);
    }

    public void setActivateChannel(String channel) {
        SPUtils.getInstance().put(ACTIVATE_CHANNEL, channel);
    }
}
