/*
 * Robolectric tests that drive a signed-in user through a room's user card, its menu and several
 * room dialogs and adapters. cardOfTheOtherIn enters a room and connects a second WebSocket client
 * with another user's token, so a join line appears in the chat list; reopen taps that line to
 * open the other user's card. menu, rows, names and tapRow work on the popup the card opens, so
 * menu must run first. The helpers share the screens list, the socket, the list of messages it
 * received and the room activity. Later tests host dialogs, adapters and a fragment on a bare
 * FragmentActivity and check texts, visibilities, event-bus posts and the backend's JSON state.
 */
package com.ixsatra.iu.room;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.*;
import com.google.gson.Gson;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.model.entity.BaseResponse;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.common.utils.track.TrackConstants;
import com.ixsatra.iu.room.model.entity.*;
import com.ixsatra.iu.room.ui.*;
import com.ixsatra.iu.room.ui.adapter.*;
import com.ixsatra.iu.room.ui.dialog.*;
import com.ixsatra.iu.room.ui.gift.GiftWallActivity;
import com.ixsatra.iu.room.ui.headview.UserInfoDialog;
import com.ixsatra.iu.room.ui.headview.adapter.SettingAdapter;
import com.ixsatra.iu.room.util.*;
import com.ixsatra.iu.user.ui.login.WrongPasswordDialog;
import com.ixsatra.iuzb.model.entity.RoomShareInfo;
import com.ixsatra.iuzb.ui.dialog.ShareToRoomDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.*;
import okhttp3.*;

public class UserCardTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through add, so that leave can pause, stop and destroy each one after
     * the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private WebSocket socket;
    /**
     * Messages received by the second client. OkHttp calls onMessage on its own thread while the
     * test thread reads the list, so it must be a concurrent list.
     */
    private List<String> other;
    private RoomActivity room;

    @Before
    public void signIn() { signIn(8, "13800000001", 0); }

    @After
    public void leave() {
        // Teardown runs in this order: leave the room, close the second client with 1000 (the
        // WebSocket normal-closure code), then take each controller down through pause, stop and
        // destroy.
        RoomUtils.exitRoom();
        if (socket != null) socket.close(1000, null);
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    /**
     * Waits for any activity start, takes that intent off the queue and checks that it targets
     * type. It then builds type from that same intent so its extras reach the activity. add runs
     * setup and registers the controller for teardown.
     */
    private <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return add(Robolectric.buildActivity(type, intent)).get();
    }

    private <T extends Activity> ActivityController<T> add(ActivityController<T> screen) {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the caller reads them.
        screens.add(screen.setup());
        return screen;
    }

    private static boolean toasted(String text) {
        // The main looper is idled first so a toast posted from a callback is already shown. The
        // method returns false when no toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast != null && text.equals(((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running every delayed task that falls due in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Dialog cardOfTheOtherIn(String rid) {
        RoomLauncher.enterRoom(app, rid, TrackConstants.ROOM_SOURCE_HALL);
        room = started(RoomActivity.class);
        waitFor(() -> ((TextView) room.findViewById(R.id.tv_online_num)).length() > 0);
        other = new CopyOnWriteArrayList<>();
        socket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.url().replace("http", "ws") + "v1/room/socket?rid=" + rid).header("token", "token-10003").build(),
                new WebSocketListener() {
                    @Override public void onMessage(WebSocket webSocket, String text) { other.add(text); }
                });
        waitFor(() -> !other.isEmpty());
        return reopen();
    }

    private Dialog reopen() {
        RecyclerView chat = room.findViewById(R.id.rv_chat);
        // The latest dialog is remembered so the new card can be told apart from one that was
        // opened earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            // Each pass of the condition advances the clock 100 ms and scans the attached chat
            // rows, which are assumed to be TextViews. It clicks the row with the join line and
            // reports the click's result.
            idle(100);
            for (int i = 0; i < chat.getChildCount(); i++) {
                if (((TextView) chat.getChildAt(i)).getText().toString().equals("阿木 进入了房间")) return chat.getChildAt(i).performClick();
            }
            return false;
        });
        // The card only counts as open once it is a different dialog and its nickname has been
        // filled in, which means its data has loaded.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && text(ShadowDialog.getLatestDialog(), R.id.tv_nick_name).length() > 0);
        return ShadowDialog.getLatestDialog();
    }

    private List<String> menu(Dialog card) {
        // The mark icon opens a popup window. Idling lets it show, so that rows() can read the
        // latest popup.
        card.findViewById(R.id.iv_mark).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return names();
    }

    private List<String> names() {
        return rows().getData().stream().map(row -> row.name).collect(Collectors.toList());
    }

    private SettingAdapter rows() {
        return (SettingAdapter) ((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_mic_list)).getAdapter();
    }

    private void tapRow(String name) {
        RecyclerView rows = rows().getRecyclerView();
        // The popup list may not have been laid out in the test environment. Measuring it and
        // laying it out at 400x1000 creates the view holders. If name is absent, indexOf gives -1,
        // no holder is found and the click fails with a NullPointerException.
        rows.measure(0, 0);
        rows.layout(0, 0, 400, 1000);
        rows.findViewHolderForAdapterPosition(names().indexOf(name)).itemView.performClick();
    }

    @Test
    public void aTapOnAUserInTheChatOpensTheirCardWhoseLevelsPagesAndActionsWork() {
        Dialog card = cardOfTheOtherIn("1001");
        View up = card.findViewById(R.id.cl_wealth_level_up);
        int before = up.getVisibility();
        card.findViewById(R.id.cl_wealth_level).performClick();
        // One simulated second lets delayed work finish. Only a change in visibility is asserted,
        // not its direction.
        idle(1000);
        assertTrue(up.getVisibility() != before);
        card.findViewById(R.id.iv_question_wealth).performClick();
        // The URL must end with the viewer's token and the card owner's uid, 10003.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("wealth?token=token-10001&uid=10003"));
        card.findViewById(R.id.cl_gift).performClick();
        assertEquals(GiftWallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.cl_fens_level).performClick();
        Dialog trueLove = ShadowDialog.getLatestDialog();
        waitFor(() -> text(trueLove, R.id.tv_true_love).equals("阿木的真爱团 · 0位真爱粉"));
        assertEquals("阿木|喜欢唱歌|上海市|男·22岁|2|5|快来加入|(0/60)", IntStream.of(R.id.tv_nick_name, R.id.tv_sign, R.id.tv_address, R.id.tv_sex,
                R.id.tv_weath_level, R.id.tv_meili_level, R.id.tv_fens_num, R.id.tv_gift_num).mapToObj(id -> text(card, id)).collect(Collectors.joining("|")));
        card.findViewById(R.id.tv_follow).performClick();
        waitFor(() -> toasted("关注成功"));
        // The backend state is compared as serialized JSON, so the follow must appear as the exact
        // pair [10001,10003].
        assertTrue(backend.state().getAsJsonArray("follows").toString().contains("[10001,10003]"));
        card.findViewById(R.id.tv_private_chat).performClick();
        assertEquals("10003", ((ChatInfo) shadowOf(app).getNextStartedActivity().getBundleExtra("sub_page_args").getSerializable("chatInfo")).getId());
        List<Long> rewarded = new ArrayList<>();
        // The observer is registered before the click so the microSeat post is captured. It is
        // never removed.
        EventBus.get().with(RoomEventKeys.microSeat, MicInfoEntity.class).observeForever(mic -> rewarded.add(mic.getUid()));
        card.findViewById(R.id.tv_private_reward).performClick();
        idle(500);
        assertEquals(List.of(10003L), rewarded);
        // The @ action is tapped on a freshly opened card from reopen, not on the earlier one.
        reopen().findViewById(R.id.tv_at_other).performClick();
        assertEquals("@阿木 ", started(ChatInputActivity.class).getIntent().getStringExtra("at_other"));
    }

    @Test
    public void theCardMenuShowsTheRowsTheViewersRoleAllowsAndBlockingWaitsForItsConfirm() {
        Dialog card = cardOfTheOtherIn("1001");
        // In room 1001 the viewer gets six rows. Muting must reach the other client as a message
        // with type 30 and action 3, and after that a reopened card offers the unmute row instead.
        assertEquals(List.of("抱麦", "踢人", "禁言", "举报", "拉黑", "设为管理"), menu(card));
        tapRow("禁言");
        waitFor(() -> other.stream().anyMatch(m -> m.contains("\"type\":30") && m.contains("\"action\":3")));
        assertTrue(menu(reopen()).contains("解除禁言"));
        tapRow("拉黑");
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_cancel).performClick();
        // Gives any request started by the cancel 300 ms to land before the test asserts that
        // nothing was blocked.
        idle(300);
        assertFalse(blocked());
        menu(reopen());
        tapRow("拉黑");
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.common.R.id.tv_tips_confirm).performClick();
        waitFor(this::blocked);
        menu(reopen());
        tapRow("取消拉黑");
        waitFor(() -> !blocked());
    }

    private boolean blocked() {
        // True when the viewer-to-user pair 10001,10003 appears in the backend's blacks array.
        return backend.state().getAsJsonArray("blacks").toString().contains("[10001,10003]");
    }

    @Test
    public void aPlainViewerOnlyReportsOrBlocks() {
        // In room 1002 the viewer holds no role, so only report and block are offered, and report
        // opens ReportActivity with the user's id.
        Dialog card = cardOfTheOtherIn("1002");
        assertEquals(List.of("举报", "拉黑"), menu(card));
        tapRow("举报");
        assertEquals("10003", started(ReportActivity.class).getIntent().getStringExtra("id"));
    }

    private FragmentActivity screen() {
        // A bare host activity, registered so that it is destroyed at teardown.
        return add(Robolectric.buildActivity(FragmentActivity.class)).get();
    }

    private ShareToRoomDialog shownShareCard(List<String> told) {
        ShareToRoomDialog share = ShareToRoomDialog.newInstance();
        // The listener records its callbacks in the order they arrive, which the tests compare
        // against.
        share.setListener(new ShareToRoomDialog.ShareDialogListener() {
            @Override public void onConfirm() { told.add("confirm"); }
            @Override public void onDismiss() { told.add("dismiss"); }
        });
        share.show(screen().getSupportFragmentManager(), "share");
        // Idling runs the pending fragment transaction so the dialog's view exists when the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    @Test
    public void theShareCardShowsTheRoomAndTellsItsListener() {
        List<String> told = new ArrayList<>();
        ShareToRoomDialog share = shownShareCard(told);
        share.bind(new Gson().fromJson("{\"title\":\"深夜电台\",\"fallbackImageUrl\":\"" + backend.url() + "cover.png\"}", RoomShareInfo.class));
        assertEquals("深夜电台", text(share.getView(), com.ixsatra.iu.R.id.v_lin_layout_data));
        share.getView().findViewById(com.ixsatra.iu.R.id.enterRoom).performClick();
        // One tap on the enter button must produce confirm and then dismiss, in that order.
        assertEquals(List.of("confirm", "dismiss"), told);
    }

    @Test
    public void aConfessionTakesARandomOfficialTextAndBecomesTheRoomsBestOne() {
        FragmentActivity screen = screen();
        List<String> best = new ArrayList<>();
        EventBus.get().with(RoomEventKeys.bestConfession, BestConfessionEntity.class).observeForever(entity -> best.add(entity.best_love.content));
        var dialog = new ConfessionContentDialog.Builder(screen);
        dialog.setRoomViewModel(new RoomViewModel());
        dialog.show();
        EditText content = dialog.findViewById(R.id.etContent);
        // A gift is sent first and the test waits for last_gifts to appear in the backend before
        // it tries to confess.
        new RoomViewModel().sendGift(1002, 10003, 1, "gift");
        waitFor(() -> backend.state().has("last_gifts"));
        dialog.findViewById(R.id.tvConfess).performClick();
        assertTrue(toasted("告白内容不能为空"));
        dialog.getRandomConfessionContent();
        waitFor(() -> content.length() > 0);
        assertTrue(backend.state().get("confession_texts").toString().contains(content.getText()));
        content.setText(" 想你了 ");
        // " 想你了 " is five characters with its spaces, yet the counter reads 3, so the spaces are
        // not counted. The posted best confession still keeps them.
        assertEquals("3", text(dialog.getDialog(), R.id.tvContentLength));
        dialog.findViewById(R.id.tvConfess).performClick();
        waitFor(() -> !dialog.getDialog().isShowing());
        assertEquals(List.of(" 想你了 "), best);
        var unsent = new ConfessionContentDialog.Builder(screen);
        unsent.show();
        // An unsent dialog must be closed after 61 simulated seconds.
        idle(61000);
        assertFalse(unsent.getDialog().isShowing());
        var award = new ConfessionRechargeAwardDialog.Builder(screen);
        award.show();
        EventBus.get().post(RoomEventKeys.confessionRechargeAwardDismiss, true);
        // Checked without idling, so the dismiss post has to close the dialog at once.
        assertFalse(award.getDialog().isShowing());
    }

    @Test
    public void greetingsLoadEditDeleteAndSave() {
        SubPageActivity.startSubPageActivity(app, AnchorConversationSettingFragment.class, null);
        var page = started(SubPageActivity.class);
        EditText first = page.findViewById(R.id.etTextFirst);
        waitFor(() -> first.getText().toString().equals("欢迎来到我的房间"));
        page.findViewById(R.id.tvAddAgain).performClick();
        EditText third = page.findViewById(R.id.etTextThird);
        third.setText("你好");
        // This string is 21 characters, one past the 20-character limit shown as "2/20". It is
        // rejected and the field keeps "你好".
        third.setText("一二三四五六七八九十一二三四五六七八九十一");
        assertEquals("你好", third.getText().toString());
        assertEquals("2/20", text(page.getWindow().getDecorView(), R.id.tvTextNumThird));
        page.findViewById(R.id.ivDelFirst).performClick();
        waitFor(() -> toasted("删除成功"));
        page.findViewById(R.id.tvSave).performClick();
        waitFor(page::isFinishing);
        // After the first greeting is deleted and the rest saved, the backend holds the second
        // greeting h2 and the new one stored as h100.
        assertEquals("[{\"hitchhike_id\":\"h2\",\"hitchhike\":\"一起聊聊天吧\"},{\"hitchhike_id\":\"h100\",\"hitchhike\":\"你好\"}]",
                backend.state().getAsJsonObject("hitchhikes").get("10001").toString());
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        // Each list gets its own host activity. It is laid out at 1000x2000 so that every row gets
        // a view holder.
        var list = new RecyclerView(screen());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void theNewUserAdaptersBindTheirRows() {
        var gson = new Gson();
        var task = AnchorChatNewUserHeaderEntity.StrickTaskListBean.class;
        var tasks = new AnchorChatNewUserHeaderAdapter(R.layout.room_item_anchor_new_user_task);
        // The three tasks carry task_staus 0, 1 and 2. A give_num of 2500 must show as "2k", the
        // ready task (1) shows the claim button and the finished one (2) shows the claimed label.
        tasks.setList(List.of(gson.fromJson("{\"task_staus\":0,\"give_num\":2500,\"title\":\"聊满3人\"}", task),
                gson.fromJson("{\"task_staus\":1,\"give_num\":2500}", task), gson.fromJson("{\"task_staus\":2,\"give_num\":2500}", task)));
        RecyclerView taskList = list(tasks);
        View todo = taskList.findViewHolderForAdapterPosition(0).itemView;
        View ready = taskList.findViewHolderForAdapterPosition(1).itemView;
        View done = taskList.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("聊满3人 2k钻石 2k钻石 已领取", text(todo, R.id.tvTitle) + " " + text(todo, R.id.tvStoneNum) + " " + text(ready, R.id.tvTitle) + " " + text(done, R.id.tvStoneNum));
        assertEquals(View.VISIBLE, ready.findViewById(R.id.tvBottomGet).getVisibility());
        assertEquals(View.GONE, todo.findViewById(R.id.tvBottomGet).getVisibility());
        var users = new AnchorChatNewUserRVAdapter(R.layout.room_item_anchor_new_user);
        users.setList(List.of(gson.fromJson("{\"status\":1,\"sex\":1}", AnchorUserEntity.class), gson.fromJson("{\"status\":0,\"sex\":2}", AnchorUserEntity.class)));
        RecyclerView userList = list(users);
        assertEquals(View.VISIBLE, userList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLining).getVisibility());
        View last = userList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, last.findViewById(R.id.ivLining).getVisibility());
        // The last user row must use the rounded-bottom background, and status 0 hides the lining
        // icon.
        assertEquals(R.drawable.common_bottom_round_ten_dp_shape, shadowOf(last.getBackground()).getCreatedFromResId());
        // The same row is bound first with a signature and then with an empty entity. The final
        // check shows that the old signature does not carry over.
        for (String user : new String[]{"{\"signature\":\"晚安\"}", "{}"}) {
            users.setList(List.of(gson.fromJson(user, AnchorUserEntity.class)));
            userList.measure(0, 0);
            userList.layout(0, 0, 1000, 2000);
        }
        assertEquals("", text(userList.findViewHolderForAdapterPosition(0).itemView, R.id.tvNewUserSign));
    }

    @Test
    public void theWrongPasswordButtonsCallTheListenerAndClose() {
        FragmentActivity screen = screen();
        List<String> told = new ArrayList<>();
        var listener = new WrongPasswordDialog.WrongPasswordListener() {
            @Override public void onOpenLoginVerificationCode() { told.add("code"); }
            @Override public void onResetPassword() { told.add("reset"); }
        };
        // Each button closes its dialog, so a fresh dialog is built for every id. Cancel reaches
        // no callback, which leaves told with only code and reset.
        for (int id : new int[]{com.ixsatra.iu.user.R.id.tv_login_verification_code, com.ixsatra.iu.user.R.id.tv_reset_password, com.ixsatra.iu.user.R.id.tv_cancel}) {
            var dialog = new WrongPasswordDialog.Builder(screen);
            dialog.setWrongPasswordListener(listener);
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.getDialog().isShowing());
        }
        assertEquals(List.of("code", "reset"), told);
    }

    @Test
    public void aShareCardClosedWithBackTellsItsListener() {
        List<String> told = new ArrayList<>();
        ShareToRoomDialog share = shownShareCard(told);
        // Cancelling the dialog, as the back key does, must call only onDismiss.
        share.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("dismiss"), told);
    }

    @Test
    public void closedConfessionDialogsTakeNoMoreEventsAndAnEmptyTextListClearsTheField() {
        FragmentActivity screen = screen();
        var closed = new ConfessionContentDialog.Builder(screen);
        closed.show();
        closed.getDialog().cancel();
        var award = new ConfessionRechargeAwardDialog.Builder(screen);
        award.show();
        award.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Once both dialogs are cancelled, nothing may be left observing the award-dismiss key.
        assertFalse(EventBus.get().with(RoomEventKeys.confessionRechargeAwardDismiss, Boolean.class).hasObservers());
        var open = new ConfessionContentDialog.Builder(screen);
        open.setRoomViewModel(new RoomViewModel());
        open.show();
        EditText content = open.findViewById(R.id.etContent);
        open.getRandomConfessionContent();
        waitFor(() -> content.length() > 0);
        // A result fetched for the open dialog must not fill in the field of the closed one.
        assertEquals(0, ((EditText) closed.findViewById(R.id.etContent)).length());
        // JsonObject.add replaces the existing member, so confession_texts becomes an empty array.
        backend.state().add("confession_texts", new com.google.gson.JsonArray());
        open.getRandomConfessionContent();
        waitFor(() -> content.length() == 0);
        content.setText("想你了");
        open.findViewById(R.id.tvUpdate).performClick();
        // With the text list now empty, the update tap clears the field at once, without waiting.
        assertEquals(0, content.length());
    }

    @Test
    public void onlyTheCardOpenedLastShowsTheResultOfItsAction() {
        FragmentActivity screen = screen();
        for (int i = 0; i < 3; i++) {
            var card = new UserInfoDialog.Builder(screen);
            card.show();
            card.dismiss();
        }
        // Earlier toasts are cleared so the count starts at zero. Three cards were shown and
        // dismissed before this, yet the result must be toasted exactly once.
        ShadowToast.reset();
        EventBus.get().post(RoomEventKeys.OPERATE_RESULT, new Gson().fromJson("{\"message\":\"禁言成功\"}", BaseResponse.class));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(toasted("禁言成功"));
    }
}
