/*
 * Full-screen chat composer for a room. It pre-fills the editor from intent extras, shows a
 * horizontal row of quick messages and a six-column emoji grid, and sends text through the view
 * model. Sending from the IME action, the send button or a quick message ends in closePage.
 * closePage posts the remaining draft on the event bus, hides the keyboard and finishes.
 * EmojiKeyboard switches between the soft keyboard and the emoji panel, and calls back into
 * closePage and showInput. tempChatContent is kept current by the text watcher and is the draft
 * handed back on close.
 */
package com.ixsatra.iu.room.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleActivity;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.model.entity.Emoji;
import com.ixsatra.iu.common.utils.constants.AnalyticsTracker;
import com.ixsatra.iu.common.widget.EmojiKeyboard;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.entity.SwiftMessageEntity;
import com.ixsatra.iu.room.ui.adapter.RoomBottomChatAdapter;
import com.ixsatra.iu.room.ui.adapter.RoomChatEmoAdapter;
import com.ixsatra.iu.room.ui.roomfooter.listener.OnListener;
import com.ixsatra.iu.room.util.ChatMsgFactory;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomUtils;

import java.util.ArrayList;

/**
 * 聊天输入键盘
 */
public class ChatInputActivity extends AbsLifecycleActivity<RoomViewModel> implements View.OnClickListener {

    private EditText mEtContent;
    private TextView mSendView;
    private EmojiKeyboard emojiKeyboard;
    private ImageView ivEmo;
    private RecyclerView rvEmo;
    private RoomChatEmoAdapter roomChatEmoAdapter;
    private RecyclerView rvBottomChat;
    private RoomBottomChatAdapter roomBottomChatAdapter;
    private LinearLayout clRoot;
    private LinearLayout llEmo;
    private ArrayList<Emoji> emojiList;
    private String otherUserName;
    private String tempContent = "";
    private String tempChatContent;
    private String beforeContent;
    /**
     * Timestamp in milliseconds from the intent, 0 when the extra is absent, used by the 3-second
     * guard on quick-message clicks.
     */
    private Long closePageTime;
    private SwiftMessageEntity mSwiftMessageEntity;
    private OnListener mOnListener;

    @Override
    public int getLayoutId() {
        return R.layout.room_input_layout_new;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Draft restored from the caller; when it is non-empty it is shown in the editor and the
        // send view is marked selected.
        tempContent = getIntent().getStringExtra("tempContent");
        closePageTime = getIntent().getLongExtra("closePageTime", 0L);
        // Optional quick-message list; when it is null the bottom row stays empty.
        mSwiftMessageEntity = (SwiftMessageEntity) getIntent().getSerializableExtra("swiftData");
        rvBottomChat = findViewById(R.id.rv_chat_bottom);

        roomBottomChatAdapter = new RoomBottomChatAdapter(R.layout.item_room_bottom_chat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvBottomChat.setLayoutManager(layoutManager);

        rvBottomChat.setAdapter(roomBottomChatAdapter);
        roomBottomChatAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Blocks quick sends within 3000 ms of closePageTime: if the page was closed 1200
                // ms ago, 1200 < 3000 shows the "too fast" toast and returns. With the default 0
                // the difference is the whole clock value, so the click passes.
                if (System.currentTimeMillis() - closePageTime < 3000) {
                    ToastUtils.showShort("您的操作过快，请稍后再试");
                    return;
                }
                String content = roomBottomChatAdapter.getData().get(position).getMessage();
                mViewModel.sendMessage(content, "", null);
                // Posts chatInputClose before closing so listeners learn a quick message went out;
                // the editor text is neither sent nor cleared here, so closePage still hands the
                // draft back.
                EventBus.get().post(RoomEventKeys.chatInputClose, true);
                closePage();
            }
        });

        if (mSwiftMessageEntity != null) {
            roomBottomChatAdapter.setNewInstance(mSwiftMessageEntity.getSwift_message());
        }
        mSendView = findViewById(R.id.tv_send_msg);
        ivEmo = findViewById(R.id.iv_emoj);

        roomChatEmoAdapter = new RoomChatEmoAdapter(R.layout.room_chat_emo_item);

        mEtContent = findViewById(R.id.et_input_chat_msg);

        if (!TextUtils.isEmpty(tempContent)) {
            mEtContent.setText(tempContent);
            mSendView.setSelected(true);
        }

        // An @-mention name replaces any restored draft and puts the cursor at its end; this path
        // does not re-select the send view.
        otherUserName = getIntent().getStringExtra("at_other");
        AnalyticsTracker.refreshUserInfo();

        if (!TextUtils.isEmpty(otherUserName)) {
            mEtContent.setText(otherUserName);
            mEtContent.setSelection(otherUserName.length());
        }

        rvEmo = findViewById(R.id.rv_emoj);
        // Six emojis per grid row.
        rvEmo.setLayoutManager(new GridLayoutManager(this, 6));
        rvEmo.setAdapter(roomChatEmoAdapter);
        clRoot = findViewById(R.id.ll_content);
        llEmo = findViewById(R.id.ll_emoj);
        // EmojiKeyboard gets the editor, the emoji panel, the toggle icon and the root layout; its
        // onClose and onShowInput callbacks route back to closePage and showInput.
        emojiKeyboard = new EmojiKeyboard(this, mEtContent, llEmo, ivEmo, clRoot);
        emojiKeyboard.setListener(new EmojiKeyboard.EmojiKeyboardListener() {
            @Override
            public void onKeyboardShow() {

            }

            @Override
            public void onKeyboardHide() {

            }

            @Override
            public void onClose() {
                closePage();
            }

            @Override
            public void onShowInput() {
                showInput();
            }
        });
        mEtContent.setOnEditorActionListener((v, actionId, event) -> {
            Logger.debug("handlerSendMsg --- onEditorAction" + actionId);
            // Reacts to either an IME send action or a hardware Enter key-down; returning true
            // marks the event handled, while other actions return false and keep default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                // With chat_type 2 the message is refused, with a toast that the host closed
                // public chat, for users whose is_manager is 0 and who are not the host; a null
                // room info skips the check.
                if (RoomManager.getInstance().getRoomInfo() != null && RoomManager.getInstance().getRoomInfo().getChat_type() == 2 && AppConfig.getUser().getIs_manager() == 0 && RoomUtils.isNotHost()) {
                    ToastUtils.showShort("主持人关闭了公聊噢");
                    return true;
                }
                handlerSendMsg();
                return true;
            }

            return false;
        });

        // Attached after the prefill above, so those setText calls never reach it and
        // tempChatContent stays unset until the first edit.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot used in onTextChanged to tell whether the string really changed.
                beforeContent = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempChatContent = s.toString();
                // Whitespace-only text such as "  " trims to length 0 and leaves the send view
                // unselected.
                boolean isNotEmpty = s.toString().trim().length() > 0;
                mSendView.setSelected(isNotEmpty);
                // parseEmoji runs only when the new string differs from the snapshot taken in
                // beforeTextChanged.
                if (!beforeContent.equals(s.toString())) {
                    AnalyticsTracker.parseEmoji(mEtContent, s.toString(), true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSendView.setOnClickListener(this);
        clRoot.setOnClickListener(this);
        loadEmoData();
        roomChatEmoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 光标开始位置
                int start = mEtContent.getSelectionStart();
                // Inserts the emoji's filter text at the cursor start, then lets the emoji
                // keyboard react to the pick.
                mEtContent.getText().insert(start, emojiList.get(position).getFilter());
                emojiKeyboard.onEmojiClick();

            }
        });
    }

    private void loadEmoData() {
        // The same list instance feeds the adapter and the click handler, so a grid position maps
        // directly to an index in emojiList.
        emojiList = (ArrayList<Emoji>) AnalyticsTracker.getEmojiList();
        roomChatEmoAdapter.setNewInstance(emojiList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_msg) {
            // The button path allows chat_type 2 only for the host or a room manager, while the
            // editor action instead checks is_manager and isNotHost.
            if (RoomManager.getInstance().getRoomInfo() != null && RoomManager.getInstance().getRoomInfo().getChat_type() == 2) {
                if (!(RoomUtils.isHost() || RoomUtils.isRoomManager())) {
                    ToastUtils.showShort("主持人关闭了公聊噢");
                    return;
                }
            }
            handlerSendMsg();
        } else if (v.getId() == R.id.ll_content) {
            closePage();
        }
    }

    private void handlerSendMsg() {
        Editable editable = mEtContent.getEditableText();
        // Trimmed text is what gets sent; text that is empty after trimming shows a toast and
        // keeps the page open. If ChatMsgFactory.checkMessage rejects the text, nothing else
        // happens and the page stays open.
        String msgContent = editable.toString().trim();
        if (TextUtils.isEmpty(msgContent)) {
            ToastUtils.showShort("请输入聊天内容");
            return;
        }
        if (ChatMsgFactory.checkMessage(msgContent)) {
            mViewModel.sendMessage(msgContent, "", null);
            // Clearing the editor and tempChatContent before closePage makes the posted draft
            // empty after a successful send.
            mEtContent.setText("");
            tempChatContent = "";
            closePage();

        }
    }

    private void showInput() {
        // The soft-keyboard request is deferred 60 ms on the editor's message queue instead of
        // being made inside the callback.
        mEtContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mEtContent);
            }
        }, 60);
    }

    private void hideInput() {
        mEtContent.clearFocus();
        KeyboardUtils.hideSoftInput(mEtContent);
        // Clearing the text fires the watcher, which resets tempChatContent to an empty string.
        mEtContent.getEditableText().clear();
        finish();
    }

    @Override
    protected void addObserver() {
        super.addObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void closePage() {
        // Posts the draft first, because hideInput clears the editor afterwards and would reset
        // tempChatContent.
        EventBus.get().post(RoomEventKeys.CHAT_MESSAGE_CONTENT_POKOEN, tempChatContent);
        hideInput();
        finish();
        // Applies the bottom slide animation to this finish.
        overridePendingTransition(R.anim.activity_games_bottom_in2, R.anim.activity_games_bottom_out2);
    }

}
