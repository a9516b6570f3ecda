/*
 * Gives every app test one backend per test class, reset before each test, together with a
 * signed-out AppConfig and a cleared tap filter. It also offers helpers for signing in, reading
 * the latest toast and waiting on the main looper. A subclass that overrides resetState replaces
 * all of these per-test steps, not just one of them.
 */
package com.ixsatra.iu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.common.utils.ClickFilter;
import com.ixsatra.iu.common.model.entity.UserEntity;
import com.ixsatra.iu.server.BackendStub;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs the app from its manifest against the backend stand-in, signed out unless a test signs in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @Before
    public void resetState() throws Exception {
        backend.reset();
        AppConfig.setUserInfo(null, null);
        // ClickFilter keeps the last tapped view across tests. Tapping a throwaway view with the
        // id Integer.MIN_VALUE makes that view the last one, so the first real tap of the next
        // test is judged fresh.
        View cleared = new View(RuntimeEnvironment.getApplication());
        cleared.setId(Integer.MIN_VALUE);
        ClickFilter.isFastClick(cleared);
    }

    /** Signs in as the seeded user with the given wealth level, phone and stealth state. */
    protected UserEntity signIn(int wealthLevel, String phone, int stealth) {
        UserEntity user = new UserEntity();
        user.setUid(10001);
        user.setNickname("小鹿");
        user.setWealth_level(wealthLevel);
        user.setPhone(phone);
        user.setStealth(stealth);
        AppConfig.setUserInfo(user, "token-10001");
        return user;
    }

    /** The text of the latest toast, once the main looper has run what is due. */
    protected static String toast() {
        // Idling first lets toasts posted to the main looper be shown. The result is null when no
        // toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper until the condition holds, letting network threads answer meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 seconds, idling the main looper before each check so
        // callbacks posted from network threads are delivered. A final check after the deadline
        // turns a timeout into an assertion failure.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
