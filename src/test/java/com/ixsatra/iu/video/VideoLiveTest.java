package com.ixsatra.iu.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.BaseEventKeys;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.source.service.LiveNotificationService;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.videolive.LivePrepareActivity;
import com.ixsatra.iu.room.ui.videolive.VideoLiveActivity;
import com.ixsatra.iu.room.ui.videolive.VideoLivePrepareActivity;
import com.ixsatra.iu.room.ui.videolive.framework.PreprocessorByteDance;
import com.ixsatra.iu.room.util.RoomEventKeys;
import com.ixsatra.iu.room.util.RoomUtils;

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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class VideoLiveTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leave() {
        RoomUtils.exitRoom();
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

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The seeded anchor of video room 1004. */
    private static void signInAnchor() {
        UserEntity user = new UserEntity();
        user.setUid(10003);
        user.setNickname("阿木");
        user.setRid(1004);
        AppConfig.setUserInfo(user, "token-10003");
    }

    private VideoLivePrepareActivity openPrepare() {
        CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_start_act")
                .addParam("kpm", "flag_go_prepare_live_room").build().call();
        VideoLivePrepareActivity prepare = started(VideoLivePrepareActivity.class);
        waitFor(() -> text(prepare, R.id.et_input_live_title).equals("王者开黑"));
        return prepare;
    }

    /** Starts the live from the prepare screen and waits out the countdown into the anchor's room. */
    private VideoLiveActivity startLive(VideoLivePrepareActivity prepare, String title) {
        ((EditText) prepare.findViewById(R.id.et_input_live_title)).setText(title);
        prepare.findViewById(R.id.tv_prepare_start_play).performClick();
        waitFor(() -> prepare.findViewById(R.id.functionParentView).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        VideoLiveActivity room = started(VideoLiveActivity.class);
        waitFor(() -> text(room, R.id.tvIDWatermark).equals("ID:1004"));
        return room;
    }

    @Test
    public void aVideoRoomInTheHallGridOpensWithTheAnchorsRemoteViewAndAJumpLeavesForTheOtherRoom() {
        signIn(8, "13800000001", 0);
        SubPageActivity.startSubPageActivity(app, RoomListSubFragment.class, RoomListSubFragment.newInstance(3, "").getArguments());
        SubPageActivity hall = started(SubPageActivity.class);
        RecyclerView grid = hall.findViewById(com.ixsatra.iu.hall.R.id.rv_recommand);
        waitFor(() -> grid.getAdapter() != null && !((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().isEmpty());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        assertEquals(1004, ((HallHomeRoomEntity) adapter.getData().get(0)).getRid());
        int position = adapter.getHeaderLayoutCount();
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        VideoLiveActivity room = started(VideoLiveActivity.class);
        waitFor(() -> ((ViewGroup) room.findViewById(R.id.live_video_layout)).getChildCount() == 1);
        assertTrue(((ViewGroup) room.findViewById(R.id.live_video_layout)).getChildAt(0) instanceof SurfaceView);
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_footer_gift).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_footer_beauty).getVisibility());

        EventBus.get().post(BaseEventKeys.jumpRoom, "1002");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        screens.remove(screens.size() - 1).pause().stop().destroy();
        started(com.ixsatra.iu.room.ui.RoomActivity.class);
    }

    @Test
    public void backLeavesTheVideoRoom() {
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(app, "1004", 2, "hall", "");
        VideoLiveActivity room = started(VideoLiveActivity.class);
        waitFor(() -> ((ViewGroup) room.findViewById(R.id.live_video_layout)).getChildCount() == 1);
        room.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        assertFalse(AppConfig.isInRoom);
    }

    @Test
    public void theAnchorPreparesStartsTheLiveAndLandsInTheRoomWithTheCameraPreview() {
        signInAnchor();
        VideoLivePrepareActivity prepare = openPrepare();
        assertEquals("定位已关闭", text(prepare, R.id.tv_prepare_live_loc));
        prepare.findViewById(R.id.tv_prepare_live_switch_camera).performClick();
        assertFalse(AgoraEngine.getInstance().getCameraVideoManager().isFrontCamera());

        VideoLiveActivity room = startLive(prepare, "今晚一起听歌");
        View preview = ((ViewGroup) room.findViewById(R.id.live_video_layout)).getChildAt(0);
        assertEquals(preview, AgoraEngine.getInstance().getCameraVideoManager().getPreviewView());
        assertTrue(AgoraEngine.getInstance().getCameraVideoManager().isPreviewing());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_footer_beauty).getVisibility());
        assertEquals("今晚一起听歌", backend.state().getAsJsonArray("rooms").get(3).getAsJsonObject().get("topic_name").getAsString());
    }

    @Test
    public void theAnchorLeavesAfterConfirmingAndTheEndPageShowsTheLivesFigures() {
        signInAnchor();
        VideoLiveActivity room = startLive(openPrepare(), "今晚一起听歌");
        room.findViewById(R.id.ivCloseRoom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.R.id.tv_tips_cancel).performClick();
        SubPageActivity end = started(SubPageActivity.class);
        assertTrue(room.isFinishing());
        waitFor(() -> text(end, R.id.tvLiveNum).equals("4"));
        assertEquals("8800", text(end, R.id.tvLiveHeat));
        assertEquals("0", text(end, R.id.tvLiveAddFans));
        assertEquals("6", text(end, R.id.tvLiveComment));
        assertTrue(text(end, R.id.tvLiveDuration).startsWith("00:00:"));
        assertEquals(0, backend.state().getAsJsonArray("rooms").get(3).getAsJsonObject().get("is_online").getAsInt());
        end.findViewById(R.id.tvLiveAgain).performClick();
        assertTrue(end.isFinishing());
    }

    @Test
    public void theBeautyBoardTurnsTheEffectOffOrSetsTheMenusNodesAndTheFilter() {
        signInAnchor();
        VideoLivePrepareActivity prepare = openPrepare();
        prepare.findViewById(R.id.ivBeauty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreprocessorByteDance effect = prepare.getPreprocessor();
        ViewGroup menu = prepare.findViewById(R.id.ll_beauty_menu);
        menu.getChildAt(0).performClick();
        assertFalse(effect.isEffectEnabled());
        menu.getChildAt(2).performClick();
        assertTrue(effect.isEffectEnabled());
        assertArrayEquals(new String[]{"beauty_whiten", "beauty_smooth"}, effect.getExternParam().getComposerNodes());

        List<Integer> pages = new ArrayList<>();
        EventBus.get().with(RoomEventKeys.beautyPageSelected, Integer.class).observeForever(pages::add);
        ((ViewPager) prepare.findViewById(R.id.vp_beauty_option)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), pages);
        assertEquals(View.GONE, prepare.findViewById(R.id.tv_back).getVisibility());
        ViewGroup filters = (ViewGroup) ((ViewGroup) ((ViewPager) prepare.findViewById(R.id.vp_beauty_option)).getChildAt(1)).getChildAt(0);
        filters.getChildAt(1).performClick();
        assertEquals("清新", effect.getExternParam().getFilter().getResource());

        ((ViewPager) prepare.findViewById(R.id.vp_beauty_option)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        prepare.findViewById(R.id.tv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prepare.findViewById(R.id.vp_beauty_option));
    }

    private long liveServices() {
        return shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(LiveNotificationService.class.getName())).count();
    }

    @Test
    public void theLegacyPrepareScreenStartsTheLiveServiceOnceItsPermissionsAreAnswered() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.add(Robolectric.buildActivity(LivePrepareActivity.class).setup());
        assertEquals(1, liveServices());

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<LivePrepareActivity> denied = Robolectric.buildActivity(LivePrepareActivity.class).setup();
        screens.add(denied);
        assertEquals(1, liveServices());
        denied.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.get().isFinishing());
    }

    @Test
    public void aTitleMustBeOneToTenCharactersBeforeTheLiveStarts() throws Exception {
        signInAnchor();
        VideoLivePrepareActivity prepare = openPrepare();
        EditText title = prepare.findViewById(R.id.et_input_live_title);
        title.setText("  ");
        prepare.findViewById(R.id.tv_prepare_start_play).performClick();
        assertEquals("标题不能为空", toast());
        title.setText("一二三四五六七八九十一");
        Thread.sleep(600);
        prepare.findViewById(R.id.tv_prepare_start_play).performClick();
        assertEquals("标题不能超过10个字", toast());
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.functionParentView).getVisibility());
        assertEquals("王者开黑", backend.state().getAsJsonArray("rooms").get(3).getAsJsonObject().get("topic_name").getAsString());
    }

    /** Status 1 with the anchor's video shows it; an ended live (type 28 from the backend) stops it and tells the viewer. */
    @Test
    public void theRoomStatusChoosesTheViewAndAnEndedLiveIsShownAsNotLive() throws Exception {
        backend.state().getAsJsonArray("rooms").get(3).getAsJsonObject().addProperty("is_online", 0);
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(app, "1004", 2, "hall", "");
        VideoLiveActivity offline = started(VideoLiveActivity.class);
        waitFor(() -> offline.findViewById(R.id.noLivingView).getVisibility() == View.VISIBLE);
        assertEquals("当前主播未开播", text(offline, R.id.tvAnchorStateTip));
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.live_video_layout)).getChildCount());
        RoomUtils.exitRoom();

        backend.state().getAsJsonArray("rooms").get(3).getAsJsonObject().addProperty("is_online", 1);
        RoomLauncher.enterRoom(app, "1004", 2, "hall", "");
        VideoLiveActivity live = started(VideoLiveActivity.class);
        waitFor(() -> ((ViewGroup) live.findViewById(R.id.live_video_layout)).getChildCount() == 1);
        Thread.sleep(500);
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "v1/room/video/downLive").header("token", "token-10003")
                .post(new FormBody.Builder().add("rid", "1004").build()).build()).execute().close();
        waitFor(() -> "房间已关闭".equals(toast()));
    }
}
