/*
 * Robolectric tests of video live rooms from both sides. The viewer side covers entering from the
 * hall grid or RoomLauncher, offline, away and bad-network states, and the end of the live. The
 * anchor side covers the prepare screen's title checks, camera switch, cover pick-crop-upload and
 * beauty board, going live and closing. started() is the shared hand-off: it waits for the app to
 * start an activity, checks its class, builds it and records the controller so leave() can destroy
 * it after exiting the room. Tests read and change backend.state() JSON directly. Static RtcEngine
 * settings such as network quality and camera availability are set back inside the test that
 * changed them.
 */
package com.ixsatra.iu.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.billy.cc.core.component.CC;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.base.*;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.common.utils.RoomLauncher;
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.model.source.service.LiveNotificationService;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iu.room.ui.videolive.*;
import com.ixsatra.iu.room.ui.videolive.framework.PreprocessorByteDance;
import com.ixsatra.iu.room.util.*;
import io.agora.rtc.*;
import java.time.Duration;
import java.util.*;
import okhttp3.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import com.yalantis.ucrop.UCropActivity;

public class VideoLiveTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity built by started() or directly by a test; leave() tears down
     * whatever is still listed.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void leave() {
        // Leaves any room first, then destroys the screens.
        RoomUtils.exitRoom();
        screens.forEach(screen -> screen.pause().stop().destroy());
    }

    /**
     * peek waits without taking the intent, and get then takes it, so each call consumes exactly
     * one start and a following call sees the next one. The assertion fails fast if the app
     * started some other screen.
     */
    private <T extends Activity> T started(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock; delayed tasks need
     * idleFor, as in startLive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fourth entry of the backend's rooms array, which these tests use as room 1004.
     */
    private static JsonObject room1004() {
        return backend.state().getAsJsonArray("rooms").get(3).getAsJsonObject();
    }

    /**
     * Counts the views placed in the video container: one when a video view is attached, zero when
     * none is.
     */
    private static int videoViews(Activity room) {
        return ((ViewGroup) room.findViewById(R.id.live_video_layout)).getChildCount();
    }

    /**
     * Signs in directly as uid 10003, who owns rid 1004. The prepare screen is opened through the
     * CC component "cpt_lroom" with the kpm flag, and the method returns once the title field
     * shows the room's stored title "王者开黑".
     */
    private VideoLivePrepareActivity openPrepare() {
        UserEntity user = new UserEntity();
        user.setUid(10003);
        user.setNickname("阿木");
        user.setRid(1004);
        AppConfig.setUserInfo(user, "token-10003");
        CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_start_act")
                .addParam("kpm", "flag_go_prepare_live_room").build().call();
        VideoLivePrepareActivity prepare = started(VideoLivePrepareActivity.class);
        waitFor(() -> text(prepare, R.id.et_input_live_title).equals("王者开黑"));
        return prepare;
    }

    /**
     * The title must be changed before the click, because the test later reads the new topic from
     * the backend. After the function panel hides, the clock moves 4 seconds so that delayed tasks
     * run before the live screen is expected; the watermark proves that room 1004 was loaded.
     */
    private VideoLiveActivity startLive(VideoLivePrepareActivity prepare) {
        ((EditText) prepare.findViewById(R.id.et_input_live_title)).setText("今晚一起听歌");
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
        // The fragment instance is built only to borrow its argument bundle for the sub page.
        SubPageActivity.startSubPageActivity(app, RoomListSubFragment.class, RoomListSubFragment.newInstance(3, "").getArguments());
        RecyclerView grid = started(SubPageActivity.class).findViewById(com.ixsatra.iu.hall.R.id.rv_recommand);
        // BaseQuickAdapter puts header views ahead of the data, so the first room sits at position
        // getHeaderLayoutCount(). The check waits until that row has a view holder laid out.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) grid.getAdapter()).getHeaderLayoutCount()) != null);
        grid.findViewHolderForAdapterPosition(((BaseQuickAdapter<?, ?>) grid.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        VideoLiveActivity room = started(VideoLiveActivity.class);
        // One child means the anchor's remote view has been attached.
        waitFor(() -> videoViews(room) == 1);
        assertEquals(View.GONE, room.findViewById(R.id.tv_footer_beauty).getVisibility());

        // A jump to room 1002 must finish this video room and open RoomActivity instead.
        EventBus.get().post(BaseEventKeys.jumpRoom, "1002");
        idle();
        assertTrue(room.isFinishing());
        // The finished room is taken out of screens and destroyed here, so leave() does not run
        // the same controller again.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        started(RoomActivity.class);
    }

    @Test
    public void theAnchorNeedsATitleOfOneToTenCharsToGoLiveWithThePreviewAndLeavesToTheEndPage() throws Exception {
        VideoLivePrepareActivity prepare = openPrepare();
        EditText title = prepare.findViewById(R.id.et_input_live_title);
        // Spaces alone count as an empty title, so the title is trimmed before it is checked.
        title.setText("  ");
        prepare.findViewById(R.id.tv_prepare_start_play).performClick();
        assertEquals("标题不能为空", toast());
        // Eleven characters, one over the limit of 10.
        title.setText("一二三四五六七八九十一");
        // Thread.sleep lets real time pass, which the looper's idle calls do not; the same pause
        // comes before later presses of start and of the beauty button.
        Thread.sleep(600);
        prepare.findViewById(R.id.tv_prepare_start_play).performClick();
        assertEquals("标题不能超过10个字", toast());
        // The camera starts on the front, so one switch leaves it on the back.
        prepare.findViewById(R.id.tv_prepare_live_switch_camera).performClick();
        assertFalse(AgoraEngine.getInstance().getCameraVideoManager().isFrontCamera());
        prepare.findViewById(R.id.iv_room_cover).performClick();
        SubPageActivity manage = started(SubPageActivity.class);
        manage.findViewById(R.id.iv_manage_cover).performClick();
        // The album is started for a result, so its answer is given back to the same activity
        // through receiveResult.
        Intent album = shadowOf(manage).getNextStartedActivityForResult().intent;
        java.io.File picture = new java.io.File(app.getCacheDir(), "cover.png");
        // A real 200x100 PNG gives the cropper a file it can decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(manage).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, new ArrayList<>(List.of(new Photo(android.net.Uri.fromFile(picture))))));
        // Picking the photo starts the crop screen for a result.
        Intent crop = shadowOf(manage).getNextStartedActivityForResult().intent;
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The cropper runs on the crop intent, and the result intent it set is handed back as the
        // crop's answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitFor(() -> backend.state().getAsJsonArray("uploads").size() == 1);
        idle();
        // Save is clicked on every poll rather than once, so a click that lands before the page is
        // ready is repeated until the prepare screen hides its cover hint.
        waitFor(() -> {
            manage.findViewById(R.id.tv_manage_save).performClick();
            return prepare.findViewById(R.id.tvSetCoverHint).getVisibility() == View.GONE;
        });
        Thread.sleep(600);
        VideoLiveActivity room = startLive(prepare);
        // The uploaded file's URL must be saved as the room's cover_erect once the live starts.
        assertEquals(backend.state().getAsJsonArray("uploads").get(0).getAsString(), backend.state().getAsJsonObject("video_rooms").getAsJsonObject("1004").get("cover_erect").getAsString());
        // For the anchor, the live layout shows the local camera preview itself, not a remote
        // view.
        assertEquals(((ViewGroup) room.findViewById(R.id.live_video_layout)).getChildAt(0), AgoraEngine.getInstance().getCameraVideoManager().getPreviewView());
        assertEquals("今晚一起听歌", room1004().get("topic_name").getAsString());
        // Taking the camera away must stop the preview, and making it available again must resume
        // it.
        RtcEngine.setCameraAvailable(false);
        waitFor(() -> !AgoraEngine.getInstance().getCameraVideoManager().isPreviewing());
        RtcEngine.setCameraAvailable(true);
        waitFor(() -> AgoraEngine.getInstance().getCameraVideoManager().isPreviewing());

        room.findViewById(R.id.ivCloseRoom).performClick();
        idle();
        // tv_tips_cancel is the dialog button that ends the live in this flow.
        ShadowDialog.getLatestDialog().findViewById(com.ixsatra.iu.R.id.tv_tips_cancel).performClick();
        SubPageActivity end = started(SubPageActivity.class);
        assertTrue(room.isFinishing());
        // The end page loads its figures asynchronously; the test waits for tvLiveNum to read 4.
        waitFor(() -> text(end, R.id.tvLiveNum).equals("4"));
        // Ending the live marks the room offline in the backend.
        assertEquals(0, room1004().get("is_online").getAsInt());
    }

    @Test
    public void theBeautyBoardTurnsTheEffectOffOrSetsTheMenusNodesTheirKeptStrengthAndTheFilter() throws Exception {
        VideoLivePrepareActivity prepare = openPrepare();
        prepare.findViewById(R.id.ivBeauty).performClick();
        // Lets the board's posted layout work run before its views are touched.
        idle();
        PreprocessorByteDance effect = prepare.getPreprocessor();
        ViewGroup menu = prepare.findViewById(R.id.ll_beauty_menu);
        // The first menu entry turns the effect off.
        menu.getChildAt(0).performClick();
        assertFalse(effect.isEffectEnabled());
        // The third entry must take the selection from the first, turn the effect back on and set
        // its two nodes.
        menu.getChildAt(2).performClick();
        assertTrue(menu.getChildAt(2).isSelected() && !menu.getChildAt(0).isSelected());
        assertTrue(effect.isEffectEnabled());
        assertArrayEquals(new String[]{"beauty_whiten", "beauty_smooth"}, effect.getExternParam().getComposerNodes());
        ((SeekBar) prepare.findViewById(R.id.sb_beauty_strength)).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0.51f, effect.getExternParam().getComposerNodeIntensity("beauty_smooth"), 0.001f);
        prepare.findViewById(R.id.tv_back).performClick();
        Thread.sleep(600);
        prepare.findViewById(R.id.ivBeauty).performClick();
        idle();
        // Reopening the board must show the strength that was kept, 51.
        assertEquals(51, ((SeekBar) prepare.findViewById(R.id.sb_beauty_strength)).getProgress());
        ViewPager options = prepare.findViewById(R.id.vp_beauty_option);
        // The second pager page holds the filters.
        options.setCurrentItem(1);
        idle();
        ((ViewGroup) ((ViewGroup) options.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("清新", effect.getExternParam().getFilter().getResource());
    }

    /**
     * Counts every recorded start of LiveNotificationService; getAllStartedServices does not
     * consume starts, so the count only grows within a test.
     */
    private long liveServices() {
        return shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(LiveNotificationService.class.getName())).count();
    }

    @Test
    public void theLegacyPrepareScreenStartsTheLiveServiceOnceItsPermissionsAreAnswered() {
        // With all three permissions granted, the legacy screen starts the service as soon as it
        // is set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screens.add(Robolectric.buildActivity(LivePrepareActivity.class).setup());
        assertEquals(1, liveServices());
        // Builds the service from the recorded intent without taking it off the queue, and
        // delivers one start with flags 0 and startId 1.
        ServiceController<LiveNotificationService> service = Robolectric.buildService(LiveNotificationService.class, shadowOf(app).peekNextStartedService()).create().startCommand(0, 1);
        ShadowNotificationManager notices = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        assertTrue(shadowOf(notices.getAllNotifications().get(0)).isOngoing());
        service.destroy();
        // Destroying the service must remove its ongoing notification.
        assertEquals(0, notices.size());
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<LivePrepareActivity> denied = Robolectric.buildActivity(LivePrepareActivity.class).setup();
        screens.add(denied);
        // With the camera denied, a second screen must not start another service, so the count
        // stays at 1.
        assertEquals(1, liveServices());
        // Request code 1 with a denied camera result must finish the screen.
        denied.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.get().isFinishing());
    }

    @Test
    public void anOfflineRoomShowsNotLiveAndBackLeavesIt() {
        // The room is set offline before entry, so the viewer never sees a video.
        room1004().addProperty("is_online", 0);
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(app, "1004", 2, "hall", "");
        VideoLiveActivity room = started(VideoLiveActivity.class);
        waitFor(() -> room.findViewById(R.id.noLivingView).getVisibility() == View.VISIBLE);
        assertEquals("当前主播未开播", text(room, R.id.tvAnchorStateTip));
        assertEquals(0, videoViews(room));
        // Back is sent with a null KeyEvent; only the key code is passed.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();
        assertTrue(room.isFinishing());
        // Leaving must also clear the app-wide in-room flag.
        assertFalse(AppConfig.isInRoom);
    }

    @Test
    public void theViewerSeesTheAnchorAwayABadNetworkAndTheLiveEnding() throws Exception {
        signIn(8, "13800000001", 0);
        RoomLauncher.enterRoom(app, "1004", 2, "hall", "");
        VideoLiveActivity room = started(VideoLiveActivity.class);
        waitFor(() -> videoViews(room) == 1);
        // A second engine joins channel "1004" as uid 10003 and plays the anchor, so the viewer
        // receives its video mute and unmute.
        RtcEngine anchor = RtcEngine.create(app, "", new IRtcEngineEventHandler() {
        });
        anchor.joinChannel("", "1004", "", 10003);
        anchor.muteLocalVideoStream(true);
        waitFor(() -> room.findViewById(R.id.noLivingView).getVisibility() == View.VISIBLE);
        assertEquals("主播暂时离开", text(room, R.id.tvAnchorStateTip));
        anchor.muteLocalVideoStream(false);
        waitFor(() -> room.findViewById(R.id.noLivingView).getVisibility() == View.GONE);
        anchor.leaveChannel();

        // Quality 5 must show the network warning in the header. The finally block sets quality
        // back to 1, since the setting is static and would carry into later tests.
        RtcEngine.setNetworkQuality(5);
        try {
            waitFor(() -> room.findViewById(R.id.tv_head_network).getVisibility() == View.VISIBLE);
            // The quality check event with true must toast the switch-network hint.
            EventBus.get().post(RoomEventKeys.checkNetWorkQuality, true);
            assertEquals(app.getString(R.string.net_is_bad_ple_switch), toast());
        } finally {
            RtcEngine.setNetworkQuality(1);
        }
        // Calls the backend's downLive as the anchor, with the anchor's token; the viewer learns
        // of it only through the app, shown by the "房间已关闭" toast.
        new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "v1/room/video/downLive").header("token", "token-10003")
                .post(new FormBody.Builder().add("rid", "1004").build()).build()).execute().close();
        waitFor(() -> "房间已关闭".equals(toast()));
    }

    @Test
    public void theStrengthBarHoldsTheBeautyPagesOnlyWhileItIsPressed() {
        VideoLivePrepareActivity prepare = openPrepare();
        prepare.findViewById(R.id.ivBeauty).performClick();
        idle();
        View bar = prepare.findViewById(R.id.sb_beauty_strength);
        ViewPager pages = prepare.findViewById(R.id.vp_beauty_option);
        // One uptime base is shared by all events, so DOWN and UP form a single gesture.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the strength bar is pressed, the pager rejects a new touch; after the bar's
        // ACTION_UP it accepts one again.
        assertFalse(pages.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(pages.onTouchEvent(MotionEvent.obtain(t + 60, t + 60, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    @Test
    public void theCoverAndStartWaitForThePrepareInfo() {
        // User 8 has no live room, so the prepare info fails with "您还没有直播间".
        signIn(8, "13800000001", 0);
        CC.obtainBuilder("cpt_lroom").setContext(app).setActionName("a_start_act")
                .addParam("kpm", "flag_go_prepare_live_room").build().call();
        VideoLivePrepareActivity prepare = started(VideoLivePrepareActivity.class);
        waitFor(() -> "您还没有直播间".equals(toast()));
        ((EditText) prepare.findViewById(R.id.et_input_live_title)).setText("今晚一起听歌");
        prepare.findViewById(R.id.iv_room_cover).performClick();
        prepare.findViewById(R.id.tv_prepare_start_play).performClick();
        idle();
        // Without prepare info, neither the cover click nor the start click may start any screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
