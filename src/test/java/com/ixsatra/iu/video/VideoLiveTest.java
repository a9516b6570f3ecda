package com.ixsatra.iu.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.hall.model.entity.HallHomeRoomEntity;
import com.ixsatra.iu.hall.ui.fragment.RoomListSubFragment;
import com.ixsatra.iu.room.R;
import com.ixsatra.iu.room.thirdpart.agora.AgoraEngine;
import com.ixsatra.iu.room.ui.videolive.VideoLiveActivity;
import com.ixsatra.iu.room.ui.videolive.VideoLivePrepareActivity;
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
    public void aVideoRoomInTheHallGridOpensTheVideoRoomWithTheAnchorsRemoteView() {
        signIn(8, "13800000001", 0);
        SubPageActivity.startSubPageActivity(app, RoomListSubFragment.class, RoomListSubFragment.newInstance(3, "").getArguments());
        SubPageActivity hall = started(SubPageActivity.class);
        RecyclerView grid = hall.findViewById(com.ixsatra.iu.hall.R.id.rv_recommand);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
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
}
