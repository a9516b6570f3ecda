/*
 * Serializes an entity to a JSON object with Gson, adds the type number, and wraps the UTF-8 bytes
 * in an IM custom message.
 */
package com.ixsatra.iu.message.ui.helper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixsatra.iu.message.model.entity.TruthAnswerEntity;
import com.ixsatra.iu.message.model.entity.TruthQuestionEntity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;

/** Custom IM messages: the entity's JSON with its type (see CustomMsgEntity). */
public class CustomMessageFactory {
    public static final int TYPE_TRUTH_QUESTION = 4;
    public static final int TYPE_TRUTH_ANSWER = 5;

    public static V2TIMMessage buildTruthQuestion(TruthQuestionEntity question) {
        return build(question, TYPE_TRUTH_QUESTION);
    }

    public static V2TIMMessage buildTruthAnswer(TruthAnswerEntity answer) {
        return build(answer, TYPE_TRUTH_ANSWER);
    }

    private static V2TIMMessage build(Object entity, int type) {
        JsonObject json = new Gson().toJsonTree(entity).getAsJsonObject();
        // addProperty replaces any type key the entity had, and Gson leaves out null fields, so an
        // answer with no avatar gives {"answer":"hi","type":5}.
        json.addProperty("type", type);
        return V2TIMManager.getMessageManager().createCustomMessage(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
