/*
 * Stand-in for the sign-in service's phone binding page, which can't be had: a phone number and a
 * bind button. The backend stand-in stores the number on the signed-in user (an empty one is
 * refused, and the page shows why); then AppConfig's user gets it too and the page closes.
 */
package com.ixsatra.signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.config.UrlConfig;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BindPhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText phone = new EditText(this);
        phone.setHint("手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button bind = new Button(this);
        bind.setText("绑定");
        bind.setOnClickListener(v -> bind(phone.getText().toString().trim()));
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(phone);
        page.addView(bind);
        setContentView(page);
    }

    private void bind(String number) {
        Request request = new Request.Builder().url(UrlConfig.baseUrl + "v1/stub/bindPhone").header("token", AppConfig.token)
                .post(new FormBody.Builder().add("phone", number).build()).build();
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
                if (answer.get("code").getAsInt() != 0) {
                    ToastUtils.showShort(answer.get("message").getAsString());
                    return;
                }
                runOnUiThread(() -> {
                    AppConfig.getUserInfo().setPhone(number);
                    finish();
                });
            } catch (Exception e) {
                ToastUtils.showShort("网络异常");
            }
        }, "bind-phone").start();
    }
}
