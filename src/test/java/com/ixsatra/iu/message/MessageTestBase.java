/*
 * Shared setup for message-page tests. Before each test the IM state is reset and the tap filter
 * is primed. appSignIn signs the app in as 10001 and waits for the shared IM client to report that
 * login, while imClient logs in a separate client for another user and gives it a nickname.
 * openPage starts a fragment through SubPageActivity, builds the resulting activity with
 * Robolectric and records each controller so closePages can destroy it after the test. layout
 * gives a view group a fixed 1080×1920 frame.
 */
package com.ixsatra.iu.message;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.common.base.SubPageActivity;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.signin.SignInStandIn;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Message pages in tests: the IM stand-in emptied, users' IM clients, pages opened as the app opens them. */
public abstract class MessageTestBase extends AppTestBase {
    /**
     * Static because the static page helpers record into it; closePages empties it after every
     * test.
     */
    private static final List<ActivityController<SubPageActivity>> opened = new ArrayList<>();

    @Before
    public void resetIm() {
        V2TIMManager.reset();
        clearTapFilter();
    }

    /** The tap filter remembers the last tapped view across taps and tests. */
    protected static void clearTapFilter() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setId(android.R.id.background);
        // Tapping a throwaway view with its own id makes that view the remembered one, so a test's
        // first real tap is compared against it and not against a view from an earlier test.
        ClickFilter.isFastClick(view);
    }

    /** Signs the app in as it starts (the sign-in stand-in, as user 10001); the sign-in logs the app's IM client in. */
    protected static V2TIMManager appSignIn() {
        // The uid is handed over through a system property and cleared at once, so no later
        // sign-in reads it.
        System.setProperty("iu.uid", "10001");
        SignInStandIn.signIn();
        System.clearProperty("iu.uid");
        // Login completes asynchronously, so the singleton is returned only once it reports 10001.
        waitFor(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        return V2TIMManager.getInstance();
    }

    /** Another user's IM client. */
    protected static V2TIMManager imClient(String uid, String nickname) {
        V2TIMManager client = new V2TIMManager();
        // The signature is "sig-" followed by the uid.
        client.login(uid, "sig-" + uid, null);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickname);
        client.setSelfInfo(info, null);
        return client;
    }

    /** Opens the page the way the app does (SubPageActivity) and returns its activity. */
    protected static SubPageActivity openPage(Class<? extends Fragment> page, Bundle args) {
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), page, args);
        return startedPage();
    }

    protected static SubPageActivity startedPage() {
        // Consumes the intent just queued, so the next read of the queue sees only later starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SubPageActivity> page = Robolectric.buildActivity(SubPageActivity.class, intent).setup();
        opened.add(page);
        return page.get();
    }

    /** Pages left open would keep listening on the app-wide bus and IM in later tests. */
    @After
    public void closePages() {
        for (ActivityController<SubPageActivity> page : opened) {
            // Pages a test has already destroyed are skipped, so their controllers are not driven
            // through destroy a second time.
            if (!page.get().isDestroyed()) page.pause().stop().destroy();
        }
        opened.clear();
    }

    protected static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view whose text matches, or null when none does.
        return found.isEmpty() ? null : found.get(0);
    }

    protected static void layout(ViewGroup group) {
        // EXACTLY specs force the 1080×1920 size whatever the group's own layout params ask for.
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 1080, 1920);
    }
}
