/*
 * Stand-in for the app's sign-in service, which can't be had (the app holds no sign-in page):
 * at start, when the setting iu.uid names a user of the backend stand-in, it signs in as
 * that user (user data and token from the backend, kept in AppConfig) and posts LOGIN_STATE.
 * Without the setting the app stays signed out.
 */
package com.ixsatra.signin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.config.UrlConfig;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.CommonEventKeys;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SignInStandIn {
    public static void signIn() {
        String uid = System.getProperty("iu.uid");
        if (uid == null || uid.isEmpty()) {
            return;
        }
        new Thread(() -> {
            Request request = new Request.Builder().url(UrlConfig.baseUrl + "v1/stub/signin?uid=" + uid).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
                if (answer.get("code").getAsInt() != 0) {
                    return;
                }
                JsonObject account = answer.getAsJsonObject("data");
                AppConfig.setUserInfo(new Gson().fromJson(account.get("user"), UserEntity.class), account.get("token").getAsString());
                EventBus.getInstance().post(CommonEventKeys.LOGIN_STATE, true);
            } catch (Exception ignored) {
            }
        }, "sign-in").start();
    }
}
