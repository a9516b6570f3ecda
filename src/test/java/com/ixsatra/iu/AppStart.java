/*
 * Boots the real MainActivity in Robolectric once the app has signed in by itself, draws its
 * window into a PNG and prints the texts on view. When asked, it then follows a tap on a hall room
 * into RoomActivity and does the same there. start drives the flow, and show renders and reports
 * one screen and returns its decor view. find locates the tapped title in that view tree, and
 * collectTexts gathers the printed texts. The class-wide setup fixes the uid before any test runs,
 * and the reset override keeps the sign-in alive.
 */
package com.ixsatra.iu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatra.iu.common.base.AppConfig;
import com.ixsatra.iu.room.ui.RoomActivity;
import com.ixsatra.iuzb.ui.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README), not part of the test suite: boots the app from its manifest against
 * the backend stand-in, signed in as the backend's user that the setting iu.uid names (10001 unless
 * given), saves the screen to target/app-start.png and prints the texts it shows. With the setting
 * iu.tapRoom (a room's title in the hall grid) it then taps that room and shows the room the same way
 * (target/app-room.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @BeforeClass
    public static void signedIn() {
        System.setProperty("iu.uid", System.getProperty("iu.uid", "10001"));
    }

    /** Keeps the sign-in the app made at start. */
    @Before
    @Override
    public void resetState() throws Exception {
        backend.reset();
    }

    @Test
    public void start() throws Exception {
        // The app signs in on its own at start, so the activity is built only once AppConfig
        // reports a login. waitFor fails the run if that takes more than 20 seconds.
        waitFor(AppConfig::isLogin);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = show(activity, "target/app-start.png");
        String room = System.getProperty("iu.tapRoom");
        if (room != null) {
            View item = find(screen, room);
            // The matched TextView sits somewhere inside a list row, so this climbs to the direct
            // child of the RecyclerView. That row is the view whose click listener opens the room.
            while (!(item.getParent() instanceof RecyclerView)) {
                item = (View) item.getParent();
            }
            item.performClick();
            // Robolectric records started activities instead of launching them. This waits until
            // the application's shadow has one queued, then takes that Intent and builds
            // RoomActivity from it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            show(Robolectric.buildActivity(RoomActivity.class, opened).setup().get(), "target/app-room.png");
        }
    }

    /** Lets the screen settle, saves it as a PNG and prints its texts. */
    private static View show(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        long settled = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // 720 by 1280 pixels is the class's 360 by 640 dp window at xhdpi, a factor of 2, so the
        // drawing matches the configured screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Texts on the screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        return screen;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skips a view and its whole subtree when it is hidden or has no part on screen, so
        // off-screen rows and clipped children print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
