package com.ellenia.medicinexpress;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.activity.PromoScreensActivity;
import com.ellenia.medicinexpress.activity.SplashActivity;
import com.ellenia.medicinexpress.model.RightDrawerModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pmhlc.zigy.R;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

    /** As on a device without Play services: the advertising-id service cannot be bound (the Facebook SDK asks for it). */
    @org.junit.Before
    public void noPlayServices() {
        shadowOf(app()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Each test starts as a fresh process would: the app's static preference handles (Pref, PrefHelper) share one
     * file cleared after every test, the static event bus forgets earlier tests' screens, no request is in progress,
     * no snackbar of an earlier test's screen is still current (the queue would hold the next one behind it, by a
     * weak reference only).
     */
    @org.junit.Before
    public void freshAppState() throws Exception {
        java.lang.reflect.Field pref = com.ellenia.medicinexpress.utility.Pref.class.getDeclaredField("preferences");
        java.lang.reflect.Field helper = com.ellenia.medicinexpress.helper.PrefHelper.class.getDeclaredField("preferences");
        pref.setAccessible(true);
        helper.setAccessible(true);
        helper.set(null, pref.get(null));
        for (String map : new String[]{"handlersByType", "producersByType"}) {
            java.lang.reflect.Field f = com.squareup.otto.Bus.class.getDeclaredField(map);
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(com.ellenia.medicinexpress.utility.BusProvider.getInstance())).clear();
        }
        com.ellenia.medicinexpress.utility.Util.isCartRequestInProgress.set(false);
        com.ellenia.medicinexpress.utility.Util.isItemUpdateRequestInProgress.set(false);
        java.lang.reflect.Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /**
     * After each test the app's requests and background tasks still running are let finish and their answers handled
     * here, so that none lands in the next test (a late fetch would save its record into that test's store, a late
     * answer its values into the shared preferences); then the preferences file is cleared.
     */
    @org.junit.After
    public void clearPrefs() throws Exception {
        settle();
        java.lang.reflect.Field pref = com.ellenia.medicinexpress.utility.Pref.class.getDeclaredField("preferences");
        pref.setAccessible(true);
        ((android.content.SharedPreferences) pref.get(null)).edit().clear().commit();
    }

    /** Runs the main looper until no request or background task of the app is running and their answers are handled. */
    protected static void settle() {
        final int[] quiet = {0};
        until(() -> {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                boolean waiting = t.getState() == Thread.State.WAITING || t.getState() == Thread.State.TIMED_WAITING;
                busy |= t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle") || t.getName().startsWith("AsyncTask #") && !waiting;
            }
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] >= 5;
        });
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

    /**
     * A text message arriving as the phone's SMS broadcast delivers it: one GSM SMS-DELIVER PDU with an
     * alphanumeric sender and a 7-bit body (letters, digits, spaces and . , - : the same codes as ASCII).
     */
    protected static void receiveSms(String sender, String body) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        byte[] from = septets(sender);
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write((sender.length() * 7 + 3) / 4); // sender length in semi-octets
        pdu.write(0xD0); // alphanumeric sender
        pdu.write(from, 0, from.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        for (int i = 0; i < 7; i++) {
            pdu.write(0x11); // time stamp
        }
        byte[] text = septets(body);
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        idle();
    }

    private static byte[] septets(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int bits = 0;
        int value = 0;
        for (char c : text.toCharArray()) {
            value |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                out.write(value & 0xff);
                value >>>= 8;
            }
        }
        if (bits > 0) {
            out.write(value & 0xff);
        }
        return out.toByteArray();
    }

    /** Logs in as a user does (home's login-gated vault item, the login dialog's fields and button) and waits until the login is stored; the screen the app opens on login is dropped. */
    protected static void logIn(String email, String password) {
        submit(loginDialog(), email, password);
        assertTrue("login refused: " + latestToast(), com.ellenia.medicinexpress.helper.LoginHelper.isUserLoggedIn());
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    /**
     * The latest dialog the app opened, other than a coach screen: those image tips open 100 ms after their
     * screen, that is whenever the clock next moves on (a progress wheel's turn moves it), so they may come
     * after the dialog a step opened, even from a screen now covered by another.
     */
    protected static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.coach_screen_image) == null) return shown.get(i);
        }
        return null;
    }

    /** Home's Care or Cure item, giving the pincode when the app asks for one; returns the zone's intent. */
    protected static Intent enterZone(HomeCarouselActivity home, int position, String pincode) {
        tapCarousel(home, position);
        Dialog d = dialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.etPincode) != null) {
            ((TextView) d.findViewById(R.id.etPincode)).setText(pincode);
            d.findViewById(R.id.proceed_btn).performClick();
        }
        return nextStarted();
    }

    /** From the start: home's login-gated vault item opens the login dialog. */
    protected static LoginDialogActivity loginDialog() {
        tapCarousel(startApp(), HomeCarouselActivity.POS_VAULT);
        return follow(LoginDialogActivity.class);
    }

    /** Types the account into the login dialog and logs in, until the dialog closes or a toast tells why not. */
    protected static void submit(LoginDialogActivity login, String email, String password) {
        ((TextView) login.findViewById(R.id.login_dialog_username_edittext)).setText(email);
        ((TextView) login.findViewById(R.id.login_dialog_password_edittext)).setText(password);
        final int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_dialog_login_btn).performClick();
        until(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
    }

    /** Taps a home carousel item (HomeCarouselActivity.POS_*). */
    protected static void tapCarousel(HomeCarouselActivity home, int position) {
        ((ViewGroup) home.findViewById(R.id.carousel)).getChildAt(position).performClick();
        idle();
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

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** The row of a list whose texts hold the given text, once the list shows rows. */
    protected static int rowWith(final AbsListView list, final String text) {
        until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return i;
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Taps the row of a list that shows the text. */
    protected static void clickRow(AbsListView list, String text) {
        int i = rowWith(list, text);
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Opens the right drawer with the action bar's menu button. */
    protected static ListView openDrawer(BaseActivity screen) {
        screen.getSupportActionBar().getCustomView().findViewById(R.id.sidemenu_menu_button).performClick();
        idle();
        return (ListView) screen.findViewById(R.id.right_drawer);
    }

    /** Opens the drawer and taps the item with this title. */
    protected static void tapDrawer(BaseActivity screen, String title) {
        ListView list = openDrawer(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RightDrawerModel) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no drawer item " + title);
    }

    /** What a browser does with the page the app's WebView was told to load: follow it and report where it ended. */
    protected static String browse(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        String end;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.getInputStream().close();
            end = c.getURL().toString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, end, null);
        client.onPageFinished(webView, end);
        return end;
    }

    // ---------------------------------------------------------------- the stand-in server's own API, for setting up state

    protected static String server() {
        return System.getProperty("zigy.server");
    }

    protected static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = open(path, "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return new JsonParser().parse(read(c.getInputStream())).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A form post as the app's uploads send it: the fields, then the file as a PNG; returns the answer. */
    protected static String postForm(String path, String[][] fields, String fileName, InputStream file) throws java.io.IOException {
        String boundary = "b" + System.nanoTime();
        HttpURLConnection c = open(path, "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream(); InputStream in = file) {
            for (String[] f : fields) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return read(c.getInputStream());
    }

    /** A POST to the server, with the app's Basic authorization. */
    private static HttpURLConnection open(String path, String contentType) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", contentType);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("app:app".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    protected static String get(String pathAndQuery) {
        try {
            return read(new URL(server() + pathAndQuery).openStream());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** A new account signed up with a unique email; returns {email, password}. */
    protected static String[] signUp(String first) {
        String email = first.toLowerCase() + System.nanoTime() + "@shopper.test";
        JsonObject r = post("/medexapi/v2_customer/signup", "{\"firstname\":\"" + first + "\",\"lastname\":\"Tester\",\"email\":\"" + email + "\"}");
        Matcher m = Pattern.compile("password is (\\S+?)[.\\s]").matcher(r.get("message").getAsString() + " ");
        assertTrue(r.toString(), m.find());
        return new String[]{email, m.group(1)};
    }

    /** A session token of the account, as its login on another device gets it. */
    protected static String token(String email, String password) {
        return post("/medexapi/v2_customer/login", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("token").get("id").getAsString();
    }

    /** The mails the stand-in server would have sent to this address (its outbox), as JSON text. */
    protected static String outbox(String to) {
        try {
            return get("/stub/outbox?to=" + java.net.URLEncoder.encode(to, "UTF-8"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The latest message the server sent to an address (OTPs, PINs). */
    protected static String lastMail(String email) {
        com.google.gson.JsonArray list = new JsonParser().parse(outbox(email)).getAsJsonArray();
        return list.get(list.size() - 1).getAsJsonObject().get("body").getAsString();
    }
}
