/*
 * Checks the app as a whole. The manifest's IuApplication boots, MainActivity builds its three
 * tabs and switches fragments on a tap, and the lifecycle callbacks track foreground and
 * background. A pending room bubble comes back when an activity starts, and CC calls reach the
 * hall component with the result codes each case gives. Every test starts from a reset backend and
 * a signed-out user, as the base class sets up.
 */
package com.ixsatra.iu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.SPUtils;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.utils.CommonEventKeys;
import com.ixsatra.iu.hall.ui.fragment.HomeFragment;
import com.ixsatra.iu.hall.ui.fragment.RoomListHomeFragment;
import com.ixsatra.iuzb.application.IuApplication;
import com.ixsatra.iuzb.application.IuLifecycleCallbacks;
import com.ixsatra.iuzb.common.base.AppMemContext;
import com.ixsatra.iuzb.ui.MainActivity;
import com.ixsatra.iuzb.ui.weiget.floatview.FloatWindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsFromManifestAndShowsMainTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof IuApplication);
        // The counter is static and keeps its value from earlier tests. It is zeroed before the
        // activity is built, so the background checks below start from a known count.
        IuLifecycleCallbacks.startedCount = 0;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        LinearLayout tabs = activity.findViewById(R.id.ll_main_tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals("大厅", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("首页", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("hall") instanceof RoomListHomeFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("hall").isVisible());
        // Tapping the third tab's label goes through the tab click listener, which shows the home
        // fragment and hides the hall one.
        tabs.getChildAt(2).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("hall").isVisible());

        // the lifecycle callbacks count started activities
        assertFalse(IuLifecycleCallbacks.isBackground());
        // While the activity is started, the notification flag in SPUtils reads true. Pausing and
        // stopping the only started activity brings the count to zero, which flips both the
        // background state and the flag.
        assertTrue(SPUtils.getInstance().getBoolean("SP_Notification_Status"));
        controller.pause().stop();
        assertTrue(IuLifecycleCallbacks.isBackground());
        assertFalse(SPUtils.getInstance().getBoolean("SP_Notification_Status"));
    }

    @Test
    public void startedActivityShowsTheRoomBubbleAgain() {
        // These static fields outlive the test, so the finally block puts them back to false and
        // null even when an assertion fails.
        AppMemContext.isFloatViewShow = true;
        AppMemContext.hostHeadImg = "http://127.0.0.1/avatar.png";
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNotNull(FloatWindowManager.getInstance().getMView());
            FloatWindowManager.getInstance().closeWindow();
            assertNull(FloatWindowManager.getInstance().getMView());
        } finally {
            AppMemContext.isFloatViewShow = false;
            AppMemContext.hostHeadImg = null;
        }
    }

    @Test
    public void ccCallReachesHallComponent() {
        CCResult home = CC.obtainBuilder("cpt_hall").setActionName("a_get_fg").addParam("kpm", "home").build().call();
        assertTrue(home.isSuccess());
        assertTrue(home.<Object>getDataItem("dt_home_fg") instanceof HomeFragment);
        List<Object> jumps = new ArrayList<>();
        // The hall component answers the task action by posting to the bus. An observer is
        // therefore attached before the call to capture the event, and observeForever needs no
        // lifecycle owner.
        EventBus.getInstance().with(CommonEventKeys.JUMP_TASK, Object.class).observeForever(jumps::add);
        CCResult task = CC.obtainBuilder("cpt_hall").setActionName("a_task").addParam("kpm", "key_jump_task_activity").build().call();
        assertEquals(List.of(1), jumps);
        // The task action posts its event but sends no result back, so CC reports the callback as
        // not invoked rather than success. An unknown kpm value gives the same code.
        assertEquals(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, task.getCode());
        CCResult unknown = CC.obtainBuilder("cpt_hall").setActionName("a_get_fg").addParam("kpm", "mine").build().call();
        assertEquals(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, unknown.getCode());
        assertEquals(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, CC.obtainBuilder("cpt_none").setActionName("a_get_fg").build().call().getCode());
    }
}
