/*
 * Resolves the app's launch intent and checks that it names SplashActivity. It then runs that
 * screen until it starts another screen, which must be LoginActivity. Each screen reached is
 * logged as its visible texts, walked depth first. The login screen is drawn with native graphics
 * into a PNG, and the write must succeed.
 */
package com.meldanor.elephant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldanor.elephant.account.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher does, against the API stand-in: the version check leads a new user
 * to the login screen. It prints each screen it reaches and saves the last one to target/launch.png,
 * so it is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncherTest {

    @Test
    public void launcherReachesLoginThroughVersionCheck() throws Exception {
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.meldanor.elephant");
        // The start class is loaded from the launcher component's name, so the check follows the
        // manifest's launcher entry.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, start);

        Activity splash = Robolectric.buildActivity(start, launch).setup().get();
        show(splash);
        // Advances the main looper's clock by one second and runs the tasks that fall due, so
        // delayed start-up work runs before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent[] next = new Intent[1];
        // The lambda both polls and keeps the intent; the one-slot array holds it because a lambda
        // captures only effectively final locals.
        TestSupport.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        show(login);
        View root = login.getWindow().getDecorView();
        // The decor view has a size only because setup() laid out the window; a width or height of
        // zero would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/launch.png");
        // mkdirs creates target when it is missing; its result is ignored because an existing
        // folder also gives false.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("saved " + out.getAbsolutePath());
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view hides its whole subtree, so the walk stops here for all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Empty text falls back to the hint, so empty input fields still log what they ask
            // for; a field with neither adds nothing.
            CharSequence shown = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown).append(']');
            }
        }
        // Children are visited in index order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
