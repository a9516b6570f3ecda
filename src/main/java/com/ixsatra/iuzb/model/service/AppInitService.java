/*
 * Runs device activation and identifier checks on a background HandlerThread after the user
 * answers the agreement or permission prompts. The static starters send an intent carrying a task
 * type. onStartCommand turns it into a delayed message, and handleMessage activates the device,
 * through the OAID callback on Android O and above or directly below it. TYPE_SAFE_ACTIVE then
 * validates AppMemContext.verifyId. If valid, the service stops itself 250 ms later. Otherwise it
 * logs an error and polls every 25 s via TYPE_ACTIVE_DEVICE_UPDATE, updating the device and
 * stopping once the id is valid. hasUserAgentOk and isDeviceActivated carry state between these
 * steps.
 */
package com.ixsatra.iuzb.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.umeng.umcrash.UMCrash;
import com.ixsatra.iuzb.arch.mvvm.util.IuLog;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.common.utils.OaIdHelper;
import com.ixsatra.iuzb.common.utils.device.PhoneInfoHelper;
import com.ixsatra.iuzb.common.utils.sp.AppSpHelper;
import com.ixsatra.iuzb.model.repository.DeviceRepository;

/**
 * 耗时的初始化数据在此执行
 */
public class AppInitService extends Service {
    private static final String TAG = AppInitService.class.getSimpleName();
    /**
     * Message codes for the handler, also used as intent extra values. TYPE_APP_INIT is handled as
     * a no-op.
     */
    public final static int TYPE_APP_INIT=0;
    public final static int TYPE_USER_AGENT_OK=1;
    public final static int TYPE_USER_PER_RESULT_OK=2;
    public final static int TYPE_USER_PER_RESULT_DENY=3;
    public final static int TYPE_SAFE_ACTIVE=4;
    public final static int TYPE_ACTIVE_DEVICE_UPDATE=5;
    public final static int TYPE_STOP_ACTIVE_SERVICE=6;

    /**
     * onStartCommand reads this with a default of -1, so an intent without it posts nothing.
     */
    private static final String JOB_TASK_TYPE = "task_type";

    /**
     * Replaced on every activeByOaid call on Android O and above.
     */
    OaIdHelper.AppIdsUpdater appIdsUpdater;
    DeviceRepository mRepo;

    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Set by an agreement intent. Makes a later permission-granted activation forced.
     */
    private boolean hasUserAgentOk = false;
    /**
     * Set only after deviceActive runs. On O and above, that happens inside the OAID callback, so
     * the check one second later can still see false.
     */
    private boolean isDeviceActivated = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mRepo = new DeviceRepository();
        // The handler must exist before onStartCommand, which uses it without a null check.
        initHandler();
        IuLog.e(TAG, "onCreate");
    }

    private void initHandler() {
        handlerThread = new HandlerThread("hd");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TYPE_APP_INIT:
                        break;
                    case TYPE_USER_AGENT_OK:
                        IuLog.e(TAG, "TYPE_USER_AGENT_OK");
                        activeByOaid(true);
                        safeActive();
                        break;
                    case TYPE_USER_PER_RESULT_OK:
                        IuLog.e(TAG, "TYPE_USER_PER_RESULT_OK");
                        boolean isForce = false;
                        // Forced when the previous launch did not record the required permission,
                        // or when the agreement intent arrived. Example: after a deny, the flag is
                        // false, so the next grant forces and sets it. On the launch after that,
                        // the grant is not forced unless hasUserAgentOk is true.
                        if (!AppSpHelper.getInstance().lastLaunchHasMustPer()) {
                            isForce = true;
                            AppSpHelper.getInstance().setLastLaunchHasMustPer(true);
                        }
                        isForce = isForce || hasUserAgentOk;
                        IuLog.e(TAG, "TYPE_USER_PER_RESULT_OK  2  = " + isForce);
                        activeByOaid(isForce);
                        safeActive();
                        break;
                    case TYPE_USER_PER_RESULT_DENY:
                        IuLog.e(TAG, "TYPE_USER_PER_RESULT_DENY");
                        // Clearing the flag makes the next grant force activation.
                        if (AppSpHelper.getInstance().lastLaunchHasMustPer()) {
                            AppSpHelper.getInstance().setLastLaunchHasMustPer(false);
                        }
                        activeByOaid(false);
                        safeActive();
                        break;
                    case TYPE_SAFE_ACTIVE:
                        IuLog.e(TAG, "TYPE_SAFE_ACTIVE  = " + isDeviceActivated);
                        // Fallback activation in case the OAID path has not completed within the
                        // one-second delay.
                        if (!isDeviceActivated) {
                            IuLog.e(TAG, "TYPE_SAFE_ACTIVE2  = " );
                            deviceActive(true);
                        }
                        boolean isSmIdSafe = checkSmIdSafe();
                        if (isSmIdSafe) {
                            delayStopService();
                        }else {
                            reportErr(true);
                            startDeviceInfoUpdateTask();
                        }
                        break;
                    case TYPE_ACTIVE_DEVICE_UPDATE:
                        IuLog.e(TAG, "update device  = " );
                        AppMemContext.getShumeiId();
                        isSmIdSafe = checkSmIdSafe();
                        if (isSmIdSafe) {
                            deviceUpdate();
                            delayStopService();
                        }else {
                            reportErr(false);
                            startDeviceInfoUpdateTask();
                        }
                        break;
                    case TYPE_STOP_ACTIVE_SERVICE:
                        IuLog.e(TAG, "stop ss  = " );
                        // Leads to onDestroy, which clears pending messages and quits the thread.
                        stopSelf();
                        break;
                }

            }
        };
    }

    private void startDeviceInfoUpdateTask() {
        if (handler != null) {
            // Removing first keeps at most one poll pending; the delay is 25 * 1000 = 25000 ms.
            handler.removeMessages(TYPE_ACTIVE_DEVICE_UPDATE);
            handler.sendEmptyMessageDelayed(TYPE_ACTIVE_DEVICE_UPDATE, 25 * 1000);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default onStartCommand return is START_STICKY, so a system restart can deliver a
        // null intent.
        if (intent!=null) {
            int taskType = intent.getIntExtra(JOB_TASK_TYPE, -1);
            IuLog.e(TAG, "onHandleWork = " + taskType);
            if (taskType == TYPE_USER_PER_RESULT_OK) {
                // Drops every pending message, including agreement, deny, poll and stop, before
                // scheduling the grant 30*60 = 1800 ms later.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(TYPE_USER_PER_RESULT_OK, 30*60);
            } else if (taskType == TYPE_USER_AGENT_OK) {
                hasUserAgentOk = true;
                // Does not clear the queue. A later grant intent can cancel this message, but
                // hasUserAgentOk stays true, so that grant is still forced.
                handler.sendEmptyMessageDelayed(TYPE_USER_AGENT_OK, 2001);
            }else if (taskType == TYPE_USER_PER_RESULT_DENY) {
                handler.sendEmptyMessageDelayed(TYPE_USER_PER_RESULT_DENY, 2000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void activeByOaid(boolean forceExe) {
        IuLog.e(TAG, "activeByOaid --------- ");
        AppMemContext.getShumeiId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on whatever thread OaIdHelper calls it from, not necessarily the handler
            // thread.
            appIdsUpdater = map -> {
                IuLog.e(TAG, "appIdsUpdater --------- ");
                String oaId = map.get("OAID");
                // oaid keeps its previous value when the result is empty, but aaid and vaid are
                // overwritten even with null.
                if (!TextUtils.isEmpty(oaId)) {
                    PhoneInfoHelper.getInstance().sPhoneInfo.oaid = oaId;
                }
                PhoneInfoHelper.getInstance().sPhoneInfo.aaid = map.get("AAID");
                PhoneInfoHelper.getInstance().sPhoneInfo.vaid = map.get("VAID");
                deviceActive(forceExe);
                isDeviceActivated = true;
            };
            OaIdHelper.getInstance().setOaidListener(appIdsUpdater);
            OaIdHelper.getInstance().getDeviceIds(getApplicationContext());
        } else {
            deviceActive(forceExe);
            isDeviceActivated = true;
        }
    }


    private void safeActive() {
        // Runs the verifyId check one second after activation was started.
        handler.sendEmptyMessageDelayed(TYPE_SAFE_ACTIVE, 1000);
    }

    public static void startActiveWork(Context context, boolean isUserAgree) {
        Intent intent = new Intent(context, AppInitService.class);
        if (isUserAgree) {
            intent.putExtra(JOB_TASK_TYPE, TYPE_USER_PER_RESULT_OK);
        } else {
            intent.putExtra(JOB_TASK_TYPE, TYPE_USER_PER_RESULT_DENY);
        }
        context.startService(intent);
    }

    public static void startActiveInOkUe(Context context) {
        Intent intent = new Intent(context, AppInitService.class);
        intent.putExtra(JOB_TASK_TYPE, TYPE_USER_AGENT_OK);
        context.startService(intent);
    }

    /**
     * Sends the same task type as startActiveInOkUe.
     */
    public static void startAppInit(Context context) {
        Intent intent = new Intent(context, AppInitService.class);
        intent.putExtra(JOB_TASK_TYPE, TYPE_USER_AGENT_OK);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IuLog.e(TAG, "onDestroy------ ");
        // Clears queued polls and stops before quitting so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
    }

    private void deviceActive(boolean forceExe) {
        IuLog.e(TAG, "isForceExe =  " + forceExe + " chanel = " + AppSpHelper.getInstance().getActivateChannel());
        // When not forced, activation is skipped once an activation channel is stored.
        if (!forceExe && !TextUtils.isEmpty(AppSpHelper.getInstance().getActivateChannel())) {
            return;
        }
        mRepo.activateDevice(forceExe);
    }

    private void deviceUpdate() {
            mRepo.updateDevice(false);
    }

    private boolean checkSmIdSafe() {
        // Valid means non-empty and at most 1024 characters. A 1025-character id fails, which
        // triggers reportErr and polling.
        return !TextUtils.isEmpty(AppMemContext.verifyId) && AppMemContext.verifyId.length() <= 1024;
    }

    private void delayStopService() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(TYPE_STOP_ACTIVE_SERVICE, 250);
        }
    }

    /**
     * true comes from the activation check and false from the 25 s poll. Each writes a different
     * custom log message.
     */
    private void reportErr(boolean isActivating){
        if (isActivating) {
            UMCrash.generateCustomLog("激活时拿到错误的smId", "UmengException");
        }else {
            UMCrash.generateCustomLog("轮询时拿到错误的smId", "UmengException");
        }
    }
}
