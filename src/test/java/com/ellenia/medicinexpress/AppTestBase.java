package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.PromoScreensActivity;
import com.ellenia.medicinexpress.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server of stubs/server, started once and
 * named to the app through the "zigy.server" setting before any request is made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (System.getProperty("zigy.server") == null) {
            server = StubServer.start(0);
            System.setProperty("zigy.server", server.url());
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run on, e.g. for its timed screens. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while network answers come in. */
    protected static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts the app from its launcher as a user does and returns the home screen it routes to
     * (a first run passes the timed promo pages on the way).
     */
    protected static HomeCarouselActivity startApp() {
        launch(SplashActivity.class);
        idleFor(600);
        Intent next = nextStarted();
        if (next.getComponent().getClassName().equals(PromoScreensActivity.class.getName())) {
            launch(PromoScreensActivity.class, next);
            idleFor(10000);
            next = nextStarted();
        }
        assertEquals(HomeCarouselActivity.class.getName(), next.getComponent().getClassName());
        return launch(HomeCarouselActivity.class, next);
    }

    /** The next activity the app started, checked for its type and then started. */
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected static Intent nextStarted() {
        final Intent[] found = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = shadowOf(app()).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees in the view tree. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
