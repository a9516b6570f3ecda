/*
 * Installs three hooks on a chat layout. A draw hook builds a text row from each custom message's
 * JSON, a resend hook posts the failed message on the bus, and a check asks for a phone when the
 * signed-in user has none.
 */
package com.ixsatra.iu.message.third.im.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.message.ui.helper.CustomMessageFactory;
import com.ixsatra.iu.message.ui.helper.TruthAnswerHelper;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import java.nio.charset.StandardCharsets;

/**
 * The app's chat rules on the kit's chat layout: truth-game rows (a received question opens the
 * answer prompt), a failed message's resend through the bus, and a phone to bind before sending.
 */
public class ChatLayoutHelper {

    public static void customize(Activity activity, ChatLayout chatLayout) {
        MessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setOnCustomMessageDrawListener((parent, info) -> {
            // The payload is the UTF-8 JSON written by CustomMessageFactory, decoded the same way.
            JsonObject json = JsonParser.parseString(new String(info.getTimMessage().getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            // A payload without a type counts as 0, which matches neither truth type and falls
            // through to the extra text.
            int type = json.has("type") ? json.get("type").getAsInt() : 0;
            TextView text = new TextView(parent.getContext());
            if (type == CustomMessageFactory.TYPE_TRUTH_QUESTION) {
                String question = json.has("question") ? json.get("question").getAsString() : "";
                text.setText("[真心话] " + question);
                // Only a question from the other side opens the answer prompt; a question one sent
                // oneself is for display only.
                if (!info.isSelf()) {
                    text.setOnClickListener(v -> TruthAnswerHelper.showAnswerDialog(activity, question));
                }
            } else if (type == CustomMessageFactory.TYPE_TRUTH_ANSWER) {
                text.setText("[真心话] " + json.get("answer").getAsString());
            } else {
                text.setText(String.valueOf(info.getExtra()));
            }
            parent.addView(text);
        });
        messageLayout.setOnResendClickListener(info -> EventBus.get().post(CommonEventKeys.RESEND_MESSAGE, info));
        // Binding is needed only for a signed-in user with an empty phone; with no user the check
        // returns false.
        chatLayout.getInputLayout().setNeedBindPhone(() -> AppConfig.getUser() != null && TextUtils.isEmpty(AppConfig.getUser().getPhone()));
    }
}
