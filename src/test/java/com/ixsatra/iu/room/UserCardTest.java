package com.ixsatra.iu.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.room.model.entity.AnchorChatNewUserHeaderEntity;
import com.ixsatra.iu.room.model.entity.AnchorUserEntity;
import com.ixsatra.iu.room.model.entity.BestConfessionEntity;
import com.ixsatra.iu.room.model.entity.MicInfoEntity;
import com.ixsatra.iu.room.model.entity.SettingEntity;
import com.ixsatra.iu.room.ui.AnchorConversationSettingFragment;
import com.ixsatra.iu.room.ui.ChatInputActivity;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.ui.RoomViewModel;
import com.ixsatra.iu.room.ui.adapter.AnchorChatNewUserHeaderAdapter;
import com.ixsatra.iu.room.ui.adapter.AnchorChatNewUserRVAdapter;
import com.ixsatra.iu.room.ui.dialog.ConfessionContentDialog;
import com.ixsatra.iu.room.ui.dialog.ConfessionRechargeAwardDialog;
import com.ixsatra.iu.room.ui.headview.adapter.SettingAdapter;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomUtils;
import com.ixsatra.iu.user.ui.login.WrongPasswordDialog;
import com.ixsatra.iuzb.model.entity.RoomShareInfo;
import com.ixsatra.iuzb.ui.dialog.ShareToRoomDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** The room's user card and the room's smaller dialogs, opened as the program opens them. */
public class UserCardTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<WebSocket> others = new ArrayList<>();
    private List<String> other;
    private RoomActivity room;

    @After
    public void leave() {
        RoomUtils.exitRoom();
        others.forEach(other -> other.close(1000, null));
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    private <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** User 10003 in the room's chat over the socket: the messages it receives. */
    private List<String> otherClientIn(String rid) {
        List<String> seen = new CopyOnWriteArrayList<>();
        others.add(new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=" + rid).header("token", "token-10003").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        seen.add(text);
                    }
                }));
        waitFor(() -> !seen.isEmpty());
        return seen;
    }

    /** Enters the room signed in as 10001, lets 10003 come in, and taps 10003's line in the chat: the card. */
    private Dialog cardOfTheOtherIn(String rid) {
        RoomLauncher.enterRoom(app, rid, TrackConstants.ROOM_SOURCE_HALL);
        room = started(RoomActivity.class);
        waitFor(() -> ((TextView) room.findViewById(R.id.tv_online_num)).length() > 0);
        other = otherClientIn(rid);
        return tapLine(room.findViewById(R.id.rv_chat), "阿木 进入了房间");
    }

    private Dialog tapLine(RecyclerView chat, String line) {
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
                TextView view = (TextView) chat.getLayoutManager().findViewByPosition(i);
                if (view != null && view.getText().toString().equals(line)) {
                    return view.performClick();
                }
            }
            return false;
        });
        waitFor(() -> ShadowDialog.getLatestDialog() != before && text(ShadowDialog.getLatestDialog(), R.id.tv_nick_name).length() > 0);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog reopen() {
        return tapLine(room.findViewById(R.id.rv_chat), "阿木 进入了房间");
    }

    private List<String> menu(Dialog card) {
        card.findViewById(R.id.iv_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        SettingAdapter rows = (SettingAdapter) ((RecyclerView) pop.getContentView().findViewById(R.id.rv_mic_list)).getAdapter();
        List<String> names = new ArrayList<>();
        for (SettingEntity row : rows.getData()) {
            names.add(row.name);
        }
        return names;
    }

    private void tapRow(String name) {
        RecyclerView rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_mic_list);
        List<SettingEntity> data = ((SettingAdapter) rows.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).name.equals(name)) {
                rows.measure(0, 0);
                rows.layout(0, 0, 400, 1000);
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void aTapOnAUserInTheChatOpensTheirCardWhoseActionsReachTheBackendAndTheRoom() {
        signIn(8, "13800000001", 0);
        Dialog card = cardOfTheOtherIn("1001");
        assertEquals("阿木", text(card, R.id.tv_nick_name));
        assertEquals("喜欢唱歌", text(card, R.id.tv_sign));
        assertEquals("上海市", text(card, R.id.tv_address));
        assertEquals("男·22岁", text(card, R.id.tv_sex));
        assertEquals("2", text(card, R.id.tv_weath_level));
        assertEquals("5", text(card, R.id.tv_meili_level));
        assertEquals("快来加入", text(card, R.id.tv_fens_num));
        assertEquals("(0/60)", text(card, R.id.tv_gift_num));

        card.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> "关注成功".equals(toast()));
        assertEquals(View.GONE, card.findViewById(R.id.tv_follow).getVisibility());
        assertTrue(backend.state().getAsJsonArray("follows").toString().contains("[10001,10003]"));

        card.findViewById(R.id.tv_private_chat).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("10003", ((com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo) chat.getBundleExtra("sub_page_args").getSerializable("chatInfo")).getId());

        List<Long> rewarded = new ArrayList<>();
        EventBus.get().with(RoomEventKeys.microSeat, MicInfoEntity.class).observeForever(mic -> rewarded.add(mic.getUid()));
        card.findViewById(R.id.tv_private_reward).performClick();
        assertFalse(card.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of(10003L), rewarded);

        reopen().findViewById(R.id.tv_at_other).performClick();
        assertEquals("@阿木 ", started(ChatInputActivity.class).getIntent().getStringExtra("at_other"));
    }

    @Test
    public void theCardMenuShowsTheRowsTheViewersRoleAllowsAndBlockingWaitsForItsConfirm() {
        signIn(8, "13800000001", 0);
        Dialog card = cardOfTheOtherIn("1001");
        assertEquals(List.of("抱麦", "踢人", "禁言", "举报", "拉黑", "设为管理"), menu(card));
        tapRow("禁言");
        waitFor(() -> "已禁言".equals(toast()));
        waitFor(() -> other.stream().anyMatch(m -> m.contains("\"type\":30") && m.contains("\"action\":3")));
        assertFalse(card.isShowing());
        assertEquals(List.of("抱麦", "踢人", "解除禁言", "举报", "拉黑", "设为管理"), menu(reopen()));

        tapRow("拉黑");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("拉黑后将不会收到对方发来的消息，可在”设置->黑名单”中解除，是否拉黑?", text(confirm, com.ixsatra.iu.common.R.id.tv_tips_message));
        confirm.findViewById(com.ixsatra.iu.common.R.id.tv_tips_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(backend.state().getAsJsonArray("blacks").toString().contains("[10001,10003]"));
        menu(reopen());
        tapRow("拉黑");
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_confirm).performClick();
        waitFor(() -> backend.state().getAsJsonArray("blacks").toString().contains("[10001,10003]"));
        assertTrue(menu(reopen()).contains("取消拉黑"));
        tapRow("取消拉黑");
        waitFor(() -> !backend.state().getAsJsonArray("blacks").toString().contains("[10001,10003]"));
    }

    @Test
    public void aPlainViewerOnlyReportsOrBlocks() {
        signIn(8, "13800000001", 0);
        Dialog card = cardOfTheOtherIn("1002");
        assertEquals(List.of("举报", "拉黑"), menu(card));
        tapRow("举报");
        assertEquals("10003", started(com.ixsatra.iu.room.ui.ReportActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void levelCardsFlipAndTheHelpWallAndTrueLovePagesOpen() {
        signIn(8, "13800000001", 0);
        Dialog card = cardOfTheOtherIn("1001");
        View up = card.findViewById(R.id.cl_wealth_level_up);
        int before = up.getVisibility();
        card.findViewById(R.id.cl_wealth_level).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(up.getVisibility() != before);
        assertTrue(card.findViewById(R.id.cl_wealth_level).isEnabled());
        card.findViewById(R.id.iv_question_wealth).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("/mobileapp/#/myGrade/wealth?token=token-10001&uid=10003"));
        card.findViewById(R.id.cl_gift).performClick();
        assertEquals(com.ixsatra.iu.room.ui.gift.GiftWallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.cl_fens_level).performClick();
        Dialog trueLove = ShadowDialog.getLatestDialog();
        waitFor(() -> text(trueLove, R.id.tv_true_love).length() > 0);
        assertEquals("阿木的真爱团 · 0位真爱粉", text(trueLove, R.id.tv_true_love));
    }

    private FragmentActivity screen() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void theShareCardShowsTheRoomAndTellsItsListener() {
        ShareToRoomDialog share = ShareToRoomDialog.newInstance();
        List<String> told = new ArrayList<>();
        share.setListener(new ShareToRoomDialog.ShareDialogListener() {
            @Override
            public void onConfirm() {
                told.add("confirm");
            }

            @Override
            public void onDismiss() {
                told.add("dismiss");
            }
        });
        share.show(screen().getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        share.bind(new Gson().fromJson("{\"title\":\"深夜电台\",\"fallbackImageUrl\":\"" + backend.url() + "cover.png\"}", RoomShareInfo.class));
        assertEquals("深夜电台", ((TextView) share.getView().findViewById(com.ixsatra.iu.R.id.v_lin_layout_data)).getText().toString());
        share.getView().findViewById(com.ixsatra.iu.R.id.enterRoom).performClick();
        assertEquals(List.of("confirm", "dismiss"), told);
    }

    @Test
    public void aConfessionTakesARandomOfficialTextAndBecomesTheRoomsBestOne() {
        signIn(8, "13800000001", 0);
        FragmentActivity screen = screen();
        List<String> best = new ArrayList<>();
        EventBus.get().with(RoomEventKeys.bestConfession, BestConfessionEntity.class).observeForever(entity -> best.add(entity.best_love.content));
        ConfessionContentDialog.Builder dialog = new ConfessionContentDialog.Builder(screen);
        dialog.setRoomViewMode(new RoomViewModel());
        dialog.show();
        EditText content = dialog.findViewById(R.id.etContent);
        dialog.findViewById(R.id.tvConfess).performClick();
        assertEquals("告白内容不能为空", toast());
        dialog.getRandomConfessionContent();
        waitFor(() -> content.length() > 0);
        assertTrue(backend.state().get("confession_texts").toString().contains(content.getText()));
        assertEquals(String.valueOf(content.length()), ((TextView) dialog.findViewById(R.id.tvContentLength)).getText().toString());
        content.setText(" 想你了 ");
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tvContentLength)).getText().toString());
        dialog.findViewById(R.id.tvConfess).performClick();
        waitFor(() -> !dialog.getDialog().isShowing());
        assertEquals(List.of(" 想你了 "), best);

        ConfessionContentDialog.Builder unsent = new ConfessionContentDialog.Builder(screen);
        unsent.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(unsent.getDialog().isShowing());
        ConfessionRechargeAwardDialog.Builder award = new ConfessionRechargeAwardDialog.Builder(screen);
        award.show();
        EventBus.get().post(RoomEventKeys.confessionRechargeAwardDismiss, true);
        assertFalse(award.getDialog().isShowing());
    }

    @Test
    public void greetingsLoadEditDeleteAndSave() throws Exception {
        signIn(8, "13800000001", 0);
        SubPageActivity.startSubPageActivity(app, AnchorConversationSettingFragment.class, null);
        SubPageActivity page = started(SubPageActivity.class);
        EditText first = page.findViewById(R.id.etTextFirst);
        waitFor(() -> first.length() > 0);
        assertEquals("欢迎来到我的房间", first.getText().toString());
        assertEquals("一起聊聊天吧", ((EditText) page.findViewById(R.id.etTextSecond)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.conLyThird).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ivDelThird).getVisibility());
        page.findViewById(R.id.tvAddAgain).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.conLyThird).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tvAddAgain).getVisibility());
        EditText third = page.findViewById(R.id.etTextThird);
        third.setText("你好");
        third.setText("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("你好", third.getText().toString());
        assertEquals("2/20", ((TextView) page.findViewById(R.id.tvTextNumThird)).getText().toString());
        page.findViewById(R.id.ivDelFirst).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        assertEquals("", first.getText().toString());
        page.findViewById(R.id.tvSave).performClick();
        waitFor(page::isFinishing);
        assertEquals("[{\"hitchhike_id\":\"h2\",\"hitchhike\":\"一起聊聊天吧\"},{\"hitchhike_id\":\"h100\",\"hitchhike\":\"你好\"}]",
                backend.state().getAsJsonObject("hitchhikes").get("10001").toString());
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(screen());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void theNewUserAdaptersBindTheirRows() {
        Gson gson = new Gson();
        AnchorChatNewUserHeaderAdapter tasks = new AnchorChatNewUserHeaderAdapter(R.layout.room_item_anchor_new_user_task);
        tasks.setList(List.of(gson.fromJson("{\"task_staus\":0,\"give_num\":2500,\"title\":\"聊满3人\"}", AnchorChatNewUserHeaderEntity.StrickTaskListBean.class),
                gson.fromJson("{\"task_staus\":1,\"give_num\":2500}", AnchorChatNewUserHeaderEntity.StrickTaskListBean.class),
                gson.fromJson("{\"task_staus\":2,\"give_num\":2500,\"title\":\"聊满9人\"}", AnchorChatNewUserHeaderEntity.StrickTaskListBean.class)));
        RecyclerView taskList = list(tasks);
        View todo = taskList.findViewHolderForAdapterPosition(0).itemView;
        View ready = taskList.findViewHolderForAdapterPosition(1).itemView;
        View done = taskList.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("聊满3人 2k钻石 2k钻石 已领取", ((TextView) todo.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) todo.findViewById(R.id.tvStoneNum)).getText()
                + " " + ((TextView) ready.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) done.findViewById(R.id.tvStoneNum)).getText());
        assertEquals(View.VISIBLE, ready.findViewById(R.id.tvBottomGet).getVisibility());
        assertEquals(View.GONE, todo.findViewById(R.id.tvBottomGet).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.ivLight).getVisibility());
        assertEquals(0xFFFB5752, ((TextView) done.findViewById(R.id.tvTitle)).getCurrentTextColor());
        assertEquals(0xFFFF7747, ((TextView) todo.findViewById(R.id.tvTitle)).getCurrentTextColor());

        AnchorChatNewUserRVAdapter users = new AnchorChatNewUserRVAdapter(R.layout.room_item_anchor_new_user);
        users.setList(List.of(gson.fromJson("{\"nickname\":\"小雨\",\"status\":1,\"sex\":1,\"age\":20}", AnchorUserEntity.class),
                gson.fromJson("{\"nickname\":\"晴天\",\"status\":0,\"sex\":2,\"age\":23}", AnchorUserEntity.class)));
        RecyclerView userList = list(users);
        View online = userList.findViewHolderForAdapterPosition(0).itemView;
        View last = userList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, online.findViewById(R.id.ivLining).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.ivLining).getVisibility());
        assertEquals(R.drawable.common_bottom_round_ten_dp_shape, shadowOf(last.getBackground()).getCreatedFromResId());
        assertTrue(online.getBackground() instanceof android.graphics.drawable.ColorDrawable);
    }

    @Test
    public void theWrongPasswordButtonsCallTheListenerAndClose() {
        FragmentActivity screen = screen();
        List<String> told = new ArrayList<>();
        WrongPasswordDialog.WrongPasswordListener listener = new WrongPasswordDialog.WrongPasswordListener() {
            @Override
            public void onOpenLoginVerificationCode() {
                told.add("code");
            }

            @Override
            public void onResetPassword() {
                told.add("reset");
            }
        };
        for (int id : new int[]{com.ixsatra.iu.user.R.id.tv_login_verification_code, com.ixsatra.iu.user.R.id.tv_reset_password, com.ixsatra.iu.user.R.id.tv_cancel}) {
            WrongPasswordDialog.Builder dialog = new WrongPasswordDialog.Builder(screen);
            dialog.setWrongPasswordListener(listener);
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.getDialog().isShowing());
        }
        assertEquals(List.of("code", "reset"), told);
    }
}
