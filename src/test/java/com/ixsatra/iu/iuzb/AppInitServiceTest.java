/*
 * Runs the app's init service under Robolectric and checks device activation, the stored
 * permission flag and the retry of an invalid verify ID against the fake backend. The app queues a
 * service intent at launch, which each test first takes with nextStarted and then either delivers
 * or drops; later commands are queued through startActiveWork. deliver creates the service once
 * and then feeds it each command, and advanceSeconds runs the work due on the service's handler in
 * virtual time. Assertions therefore read the backend and stored preferences only after that time
 * has passed.
 */
package com.ixsatra.iu.iuzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iuzb.common.utils.sp.AppSpHelper;
import com.ixsatra.iuzb.model.service.AppInitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AppInitServiceTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first deliver; stop destroys it only if a test created it.
     */
    private ServiceController<AppInitService> service;

    @Before
    public void deviceIds() {
        // These properties feed the IDs the service activates with; the invalid-ID test clears or
        // overrides the verify ID to make it fail.
        System.setProperty("iu.oaid", "oaid-1");
        System.setProperty("iu.verifyId", "sm-1");
    }

    @After
    public void stop() {
        System.clearProperty("iu.oaid");
        System.clearProperty("iu.verifyId");
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void startActivatesTheDeviceAndStopsOnAValidVerifyId() {
        deliver(nextStarted());
        advanceSeconds(4);
        JsonObject device = device();
        // The channel saved locally must equal the one the backend recorded, and the service ends
        // itself once the verify ID is valid.
        assertEquals("sm-1", device.get("verify_id").getAsString());
        assertEquals(1, device.get("activations").getAsInt());
        assertEquals(device.get("channel").getAsString(), AppSpHelper.getInstance().getActivateChannel());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void permissionAnswersSetAndClearTheStoredFlag() {
        // Drops the launch intent undelivered, so only the permission commands run.
        nextStarted();
        AppInitService.startActiveWork(app, true);
        deliver(nextStarted());
        advanceSeconds(3);
        assertTrue(AppSpHelper.getInstance().lastLaunchHasMustPer());
        AppInitService.startActiveWork(app, false);
        deliver(nextStarted());
        advanceSeconds(4);
        assertFalse(AppSpHelper.getInstance().lastLaunchHasMustPer());
    }

    @Test
    public void activationIsSkippedOnceAChannelIsStoredUnlessForced() {
        Intent appStart = nextStarted();
        // A stored channel marks the device as already activated, and the stored flag says the
        // last launch had the permissions.
        AppSpHelper.getInstance().setActivateChannel("stored");
        AppSpHelper.getInstance().setLastLaunchHasMustPer(true);
        AppInitService.startActiveWork(app, false);
        deliver(nextStarted());
        advanceSeconds(4);
        assertNull(device());
        // the grant after a deny is forced; the next one is not
        AppInitService.startActiveWork(app, true);
        Intent grant = nextStarted();
        deliver(grant);
        advanceSeconds(3);
        assertEquals(1, device().get("activations").getAsInt());
        // The same intent object is delivered again, so any change in the result must come from
        // state the service kept, not from the command.
        deliver(grant);
        advanceSeconds(3);
        assertEquals(1, device().get("activations").getAsInt());
        // the user's agreement forces activation, and so every grant after it
        deliver(appStart);
        advanceSeconds(4);
        assertEquals(2, device().get("activations").getAsInt());
        deliver(grant);
        advanceSeconds(3);
        assertEquals(3, device().get("activations").getAsInt());
    }

    @Test
    public void invalidVerifyIdIsLoggedAndTheUpdateRetriedEvery25sUntilValid() {
        // With the property cleared, the service gets no usable verify ID, so both the launch
        // command and the work command log an activation error.
        System.clearProperty("iu.verifyId");
        deliver(nextStarted());
        AppInitService.startActiveWork(app, false);
        deliver(nextStarted());
        advanceSeconds(4);
        assertEquals(List.of("激活时拿到错误的smId", "激活时拿到错误的smId"), crashLogs());
        // The device is still activated, but with an empty verify ID.
        assertEquals("", device().get("verify_id").getAsString());
        // Each 25 s brings one more poll; an invalid ID logs again and the service keeps running.
        advanceSeconds(25);
        assertEquals(3, crashLogs().size());
        // 1025 characters are still rejected, while 1024 are accepted, which ends the polling
        // without a further log.
        System.setProperty("iu.verifyId", "v".repeat(1025));
        advanceSeconds(25);
        assertEquals("轮询时拿到错误的smId", crashLogs().get(3));
        assertEquals("", device().get("verify_id").getAsString());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        System.setProperty("iu.verifyId", "v".repeat(1024));
        advanceSeconds(25);
        assertEquals(4, crashLogs().size());
        assertEquals("v".repeat(1024), device().get("verify_id").getAsString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails, by assertion or on a null intent, when no service start is queued or it targets
        // another service.
        assertEquals(AppInitService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the intent to the service as the system would, creating it on first use. */
    private void deliver(Intent intent) {
        if (service == null) {
            // Built with the first intent only; later intents reach the same instance through
            // withIntent.
            service = Robolectric.buildService(AppInitService.class, intent).create();
        }
        // Every command is delivered with start id 1.
        service.withIntent(intent).startCommand(0, 1);
    }

    /** Runs the service's background tasks due in the next seconds. */
    private void advanceSeconds(int seconds) {
        // Reads the service's private handler field by name, so renaming that field breaks every
        // test; its looper is idled in virtual time.
        Handler handler = ReflectionHelpers.getField(service.get(), "handler");
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private JsonObject device() {
        JsonArray devices = backend.state().getAsJsonArray("devices");
        // Returns the first device record, or null when none was written, which the
        // skipped-activation test checks.
        return devices == null || devices.isEmpty() ? null : devices.get(0).getAsJsonObject();
    }

    private static List<String> crashLogs() {
        List<String> logs = new ArrayList<>();
        // Messages under the crash-log tag, in the order they were logged.
        ShadowLog.getLogsForTag("UmengException").forEach(item -> logs.add(item.msg));
        return logs;
    }
}
