package com.ellenia.medicinexpress;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ellenia.medicinexpress.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches SplashActivity as the launcher does, against the stand-in
 * server, lets the app route on by itself, and for each screen it reaches writes a PNG to
 * target/screens/ and prints the activity's name and visible texts. It taps nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // An install grants what the manifest asks for, as the app targets a pre-runtime SDK.
        String[] permissions = app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(permissions);

        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        System.out.println("Server: " + System.getProperty("zigy.server"));
        Activity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app(), SplashActivity.class)).setup().get();
        for (int screen = 1; activity != null; screen++) {
            Intent next = nextScreen();
            show(activity, new File(dir, String.format("%02d-%s.png", screen,
                    activity.getClass().getSimpleName())));
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get();
        }
    }

    /** Lets the app run (timers and network answers) until it starts another screen or rests. */
    private static Intent nextScreen() throws InterruptedException {
        for (int step = 0; step < 60; step++) {
            idleFor(250);
            Thread.sleep(25);
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " -> " + png);
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
    }
}
