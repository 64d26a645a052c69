package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.HealthExchangeActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.JsonObject;
import com.pmhlc.zigy.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the health vault and message jobs, taken as a user takes them. */
public abstract class VaultTestBase extends ShoppingTestBase {
    /** The email of the account made by logInFresh. */
    protected String email;

    /** Signs up a fresh account and logs in with it through the login dialog. */
    protected void logInFresh() {
        String[] account = signUp("Mira");
        email = account[0];
        logIn(account[0], account[1]);
    }

    /** Logs in with a fresh account, then opens the vault from the home screen. */
    protected HealthExchangeActivity openVault() {
        logInFresh();
        return enterVault();
    }

    /** From the launcher, taps the vault item (logged in) and returns the vault screen once loaded. */
    protected static HealthExchangeActivity enterVault() {
        HomeCarouselActivity home = startApp();
        tapCarousel(home, HomeCarouselActivity.POS_VAULT);
        final HealthExchangeActivity vault = follow(HealthExchangeActivity.class);
        until(() -> vault.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        settle();
        return vault;
    }

    /** Calls the server as the app does, with the session token, and returns the answer. */
    protected static JsonObject call(String path, String... keysAndValues) {
        JsonObject body = new JsonObject();
        body.addProperty("token", Pref.getStr("pref_token", ""));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return post(path, body.toString());
    }

    /** The id of the logged-in account's own (default) family member. */
    protected static long selfMemberId() {
        return call("/medexapi/v2_vault/getMemberList").getAsJsonArray("member").get(0).getAsJsonObject().get("member_id").getAsLong();
    }

    /** A document stored in the vault before the test (as from another device), with a reminder when reminderSeconds > 0; returns its id. */
    protected static long serverDocument(long memberId, int categoryId, String name, String date, long reminderSeconds) throws Exception {
        String[][] fields = {{"token", Pref.getStr("pref_token", "")}, {"name", name}, {"type", "png"},
                {"category_id", String.valueOf(categoryId)}, {"doc_date", date}, {"description", name}, {"member_id", String.valueOf(memberId)},
                {"reminder_flag", reminderSeconds > 0 ? "1" : "0"}, {"reminder_for", reminderSeconds > 0 ? "Check-up" : ""},
                {"reminder_date", reminderSeconds > 0 ? String.valueOf(reminderSeconds) : ""}};
        JsonObject answer = new com.google.gson.JsonParser().parse(postForm("/medexapi/v2_vault/addfile", fields, "a.png",
                new java.io.ByteArrayInputStream("png".getBytes(StandardCharsets.UTF_8)))).getAsJsonObject();
        assertTrue(answer.toString(), answer.get("status").getAsString().equals("200"));
        return answer.get("document_id").getAsLong();
    }

    /** The size of a file the server serves. */
    protected static int size(String url) throws Exception {
        return new URL(url).openConnection().getContentLength();
    }

    /** Taps a view as a user does, one tap at a time (the click handlers let one tap through until the main thread has run). */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** The text of one view (by id) in each row that a list shows. */
    protected static List<String> rowTexts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The visible text view showing exactly this text (a label, a menu item, a list row), or null. */
    protected static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a date field and sets the date in the picker it opens (month from 0). */
    protected static void pickDate(View field, int year, int month, int day) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps a time field and sets the time in the picker it opens. */
    protected static void pickTime(View field, int hour, int minute) {
        tap(field);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers "yes" in the confirmation dialog on screen. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts a view draws (a chart's labels), as they go to the screen. */
    protected static List<String> drawnTexts(View view) {
        final List<String> out = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /** From now on, collects the text of each snackbar the activity shows (they are added to its content or a coordinator layout). */
    protected static List<String> watchSnackbars(Activity activity) {
        final List<String> shown = new ArrayList<>();
        watch((ViewGroup) activity.getWindow().getDecorView(), new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                View text = child.findViewById(android.support.design.R.id.snackbar_text);
                if (text != null) {
                    shown.add(((TextView) text).getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    private static void watch(ViewGroup group, ViewGroup.OnHierarchyChangeListener listener) {
        if (group.getId() == android.R.id.content || group instanceof CoordinatorLayout) {
            group.setOnHierarchyChangeListener(listener);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                watch((ViewGroup) group.getChildAt(i), listener);
            }
        }
    }

    /** Waits for the network and the screen's timing (a snackbar shows once the one before has gone) until the text was shown. */
    protected static void awaitSnackbar(final List<String> shown, final String text) {
        until(() -> {
            idleFor(50);
            return shown.contains(text);
        });
    }

    /** A file the file manager serves (a document provider's content Uri) with the given bytes. */
    protected static Uri pickedFile(String name, final byte[] content) {
        Robolectric.setupContentProvider(PickedFilesProvider.class, PickedFilesProvider.AUTHORITY);
        Uri uri = Uri.parse("content://" + PickedFilesProvider.AUTHORITY + "/" + name);
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
        return uri;
    }

    /** Answers the activity's last request for a result (the file picker) as the other app would. */
    protected static void answer(Activity activity, Intent result) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no request for a result", request != null && shadowOf(app()).getNextStartedActivity() == request.intent);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    /** Delivers the result a finished screen set to the screen that asked for it, as the system does. */
    protected static void deliverResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The back key: the screen handles it and, once finishing, is closed as the system does. */
    protected static void pressBack(Activity activity) {
        activity.onBackPressed();
        idle();
        if (activity.isFinishing()) {
            close(activity);
        }
    }

    /**
     * What the system does on the app's navigateUpTo: the screen is closed and its parent, below it, is closed
     * and made again from the up intent (a standard launch mode with CLEAR_TOP).
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T returnTo(Activity from, T parent, Intent upIntent) {
        close(from);
        close(parent);
        return launch((Class<T>) parent.getClass(), upIntent);
    }

    /** The system's closing of a screen: paused, stopped, destroyed, and its window removed (a snackbar on it goes with it). */
    private static void close(Activity gone) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(gone);
        system.callActivityOnStop(gone);
        system.callActivityOnDestroy(gone);
        gone.getWindowManager().removeViewImmediate(gone.getWindow().getDecorView());
        idle();
    }
}
