/*
 * Reports the device to the server through a Retrofit form interface. Both calls send the same
 * fields: the three ids from PhoneInfoHelper's shared holder, AppMemContext.verifyId, and force as
 * 1 or 0. Those values must be filled before either call. activateDevice stores the answer's
 * channel through AppSpHelper, while updateDevice only logs failures. Error messages may be null,
 * and IuLog turns them into text.
 */
package com.ixsatra.iuzb.model.repository;

import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.network.NetworkClient;
import com.ixsatra.iuzb.arch.mvvm.util.IuLog;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.common.utils.device.PhoneInfoHelper;
import com.ixsatra.iuzb.common.utils.sp.AppSpHelper;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The device's activation on the app server; the calls run on the calling thread. */
public class DeviceRepository {
    private static final String TAG = "DeviceRepository";

    interface DeviceService {
        @FormUrlEncoded
        @POST("v1/device/activate")
        Observable<BaseResponse<Map<String, String>>> activate(@Field("oaid") String oaid, @Field("aaid") String aaid,
                                                               @Field("vaid") String vaid, @Field("verify_id") String verifyId,
                                                               @Field("force") int force);

        @FormUrlEncoded
        @POST("v1/device/update")
        Observable<BaseResponse<Object>> update(@Field("oaid") String oaid, @Field("aaid") String aaid,
                                                @Field("vaid") String vaid, @Field("verify_id") String verifyId,
                                                @Field("force") int force);
    }

    private final DeviceService service = NetworkClient.getInstance().create(DeviceService.class);

    /** Reports the device; the answer's channel is stored as the activation channel. */
    public void activateDevice(boolean force) {
        PhoneInfoHelper.PhoneInfo info = PhoneInfoHelper.getInstance().sPhoneInfo;
        // Example: force true sends force=1. A null id is left out of the form, since Retrofit
        // skips null field values.
        service.activate(info.oaid, info.aaid, info.vaid, AppMemContext.verifyId, force ? 1 : 0).subscribe(response -> {
            if (response.isSuccess()) {
                // The channel is read from the data map by key, and whatever the server returns
                // there replaces the stored channel.
                AppSpHelper.getInstance().setActivateChannel(response.getData().get("channel"));
            } else {
                IuLog.e(TAG, response.getMessage());
            }
        }, e -> IuLog.e(TAG, e.getMessage()));
    }

    public void updateDevice(boolean force) {
        PhoneInfoHelper.PhoneInfo info = PhoneInfoHelper.getInstance().sPhoneInfo;
        service.update(info.oaid, info.aaid, info.vaid, AppMemContext.verifyId, force ? 1 : 0).subscribe(response -> {
            // A successful update is not acted on; only failures leave a trace in the log.
            if (!response.isSuccess()) {
                IuLog.e(TAG, response.getMessage());
            }
        }, e -> IuLog.e(TAG, e.getMessage()));
    }
}
