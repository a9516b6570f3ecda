/*
 * Opens a dialog showing the question. Send trims the input and ignores an empty answer, leaving
 * the dialog open; otherwise it closes the dialog and posts a TruthAnswerEvent on TRUTH_ANSWER.
 */
package com.ixsatra.iu.message.ui.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.BaseDialog;
import com.ixsatra.iu.message.R;
import com.ixsatra.iu.message.model.MessageEventKeys;

/** The truth game's answer prompt: the question and an answer that the chat page sends back. */
public class TruthAnswerHelper {

    public static class TruthAnswerEvent {
        public String answer;
        /**
         * Never set here, so events from showAnswerDialog carry false.
         */
        public boolean skipRefresh;
    }

    public static void showAnswerDialog(Activity activity, String question) {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setContentView(R.layout.msg_dialog_truth_answer);
        ((TextView) dialog.findViewById(R.id.tv_truth_question)).setText(question);
        EditText input = dialog.findViewById(R.id.et_truth_answer);
        dialog.findViewById(R.id.tv_truth_send).setOnClickListener(v -> {
            // Example: "  yes " becomes yes, while spaces alone become empty and nothing happens.
            String answer = input.getText().toString().trim();
            if (TextUtils.isEmpty(answer)) {
                return;
            }
            TruthAnswerEvent event = new TruthAnswerEvent();
            event.answer = answer;
            // The dialog is dismissed before the post; after that the answer belongs to whoever
            // observes the key.
            dialog.dismiss();
            EventBus.get().post(MessageEventKeys.TRUTH_ANSWER, event);
        });
        dialog.show();
    }
}
