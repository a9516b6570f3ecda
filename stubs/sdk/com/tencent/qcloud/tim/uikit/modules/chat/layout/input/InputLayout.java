/*
 * Stand-in for the Tencent IM UI kit (project-customised): the chat's input bar (text, send, and
 * the truth-game button). A trimmed empty text is not sent. While the user has blocked the other
 * one (black status 1 or 3) a send goes to the block listener instead; while the user has to bind
 * a phone first, to the send listener.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * Only a text field with send and truth buttons is built here; the UI kit's input bar also has
 * voice, emoji and more-actions panels.
 */
public class InputLayout extends LinearLayout {
    public interface IBlackOnClickListener {
        void onBlackClick();
    }

    public interface ISendMessageOnClickListener {
        void onSendMessageClick();
    }

    public interface INeedBindPhone {
        boolean needBindPhone();
    }

    public interface ChatTruthWordClickListener {
        void onTruthWordClick();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo info);
    }

    private final EditText input;
    private IBlackOnClickListener blackListener;
    private ISendMessageOnClickListener sendListener;
    private ChatTruthWordClickListener truthWordListener;
    private MessageHandler messageHandler;
    private int blackStatus;
    private INeedBindPhone needBindPhone;

    public InputLayout(Context context) {
        super(context);
        input = new EditText(context);
        Button truth = new Button(context);
        truth.setText("真心话");
        truth.setOnClickListener(v -> {
            if (truthWordListener != null) truthWordListener.onTruthWordClick();
        });
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        addView(truth);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(send);
    }

    public EditText getInputText() {
        return input;
    }

    public void setListener(IBlackOnClickListener listener) {
        blackListener = listener;
    }

    public void setListener(ISendMessageOnClickListener listener) {
        sendListener = listener;
    }

    public void setChatTruthWordClickListener(ChatTruthWordClickListener listener) {
        truthWordListener = listener;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setBlackStatus(int blackStatus) {
        this.blackStatus = blackStatus;
    }

    public void setNeedBindPhone(INeedBindPhone needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (blackStatus == 1 || blackStatus == 3) {
            if (blackListener != null) blackListener.onBlackClick();
        } else if (needBindPhone != null && needBindPhone.needBindPhone()) {
            if (sendListener != null) sendListener.onSendMessageClick();
        } else {
            sendTextMessage(text);
            input.setText("");
        }
    }

    public void sendTextMessage(String text) {
        if (messageHandler != null) messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
    }
}
