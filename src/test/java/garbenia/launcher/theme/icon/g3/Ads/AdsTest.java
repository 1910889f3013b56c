/*
 * Robolectric tests that build MainActivity through its lifecycle and check its Ads helper: the
 * banner and interstitial placeholders, the exit dialog, push notifications of each type, and the
 * push server's replies. setUp starts a local push server behind an HTTPS proxy unless a proxy is
 * already set by system properties. It then installs that server's TLS context as the default and
 * only after that builds the activity, because Ads asks the server for push data as soon as it is
 * made. Replies arrive asynchronously, so tests poll with await. tearDown stops only a server this
 * class started.
 */
package garbenia.launcher.theme.icon.g3.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import garbenia.launcher.theme.icon.g3.MainActivity;
import garbenia.launcher.theme.icon.g3.R;
import kr.docs.smartad.SmartAd;
import kr.docs.smartad.SmartAdBanner;
import kr.docs.smartad.SmartAdInterstitial;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Proxy socket of the push server this class started; it stays null when an outside proxy was
     * configured, and tearDown relies on that to leave those properties alone.
     */
    private ServerSocket server;
    private MainActivity activity;
    private Ads ads;

    @Before
    public void setUp() throws IOException {
        // The README's start command points the app at a push server of its own; else each test runs one.
        if (System.getProperty("https.proxyHost") == null) pointAt("stubs/server/pushserver/getapp.json");
        // This has to come before the activity is built: the server presents a certificate from
        // push.p12, which the default trust store would reject, so the app's first HTTPS request
        // would fail the handshake.
        HttpsURLConnection.setDefaultSSLSocketFactory(PushServer.tls().getSocketFactory());
        // setup() runs onCreate through onResume, so the banner and the Ads object exist before
        // any test body runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ads = activity.ads;
    }

    @After
    public void tearDown() throws IOException {
        // A proxy set by the start command stays in place for later tests.
        if (server == null) return;
        server.close();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Replaces any running push server with one that serves file for /getapp on a free port (0)
     * and sends the JVM's HTTPS traffic to it; only Ads objects made afterwards use it. The file
     * is read at each request, so a missing file gives a 500 rather than a failure to start.
     */
    private void pointAt(String file) throws IOException {
        if (server != null) server.close();
        server = PushServer.start(0, Paths.get(file));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 seconds, and runs the main looper between
     * polls so that replies posted to it are delivered. On timeout it returns quietly, which
     * leaves the assertion after it to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Ads posts with id 1, so reading id 1 after each post sees the latest notification, and null
     * means none was posted.
     */
    private Notification posted() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    /**
     * The URI a tap would open, taken from the intent saved in the shadow of the notification's
     * PendingIntent.
     */
    private static String target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getDataString();
    }

    /**
     * Builds a payload shaped like the server's. imageUrl carries the target, which is a publisher
     * name, a package, a URL or a video id depending on type. title repeats the type, so each case
     * can be told apart.
     */
    private static JSONObject push(String type, String imageUrl) throws JSONException {
        return new JSONObject().put("message", "m").put("imageUrl", imageUrl).put("type", type).put("title", type);
    }

    /**
     * Registers the package with the shadow package manager, so code that asks whether an app is
     * installed, and at which version code, finds it.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Presses a button on the latest alert dialog, then runs the main looper so the listener's
     * effects happen before the assertions.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startMakesAdsShowsBannerAndAsksOnBack() throws Exception {
        assertNotNull(ads.tracker);
        assertNotNull(ads.mAd);
        // The test_devices resource must match testDeviceId entry for entry, in the same order.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.test_devices)), Arrays.asList(ads.testDeviceId));
        RelativeLayout layout = activity.findViewById(R.id.banner);
        assertTrue(layout.getChildAt(0) instanceof SmartAdBanner);
        // Push data arrives from the server asynchronously, so the test waits for it.
        await(() -> ads.getNotification() != null);
        assertNotNull(ads.getNotification());

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Exit?", shadowOf(dialog).getMessage());
        // Back only asks the question; the activity keeps running while the dialog is open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void notificationOfEachTypeOpensItsTarget() throws Exception {
        String[][] cases = {
                {"developer", "ExamplePub", "http://play.google.com/store/search?q=pub:ExamplePub"},
                {"app", "com.example.other", "http://play.google.com/store/apps/details?id=com.example.other"},
                {"content", "http://example.com/news", "http://example.com/news"},
                {"video", "abc123", "http://www.youtube.com/watch?v=abc123"},
                {"facebook", "https://www.facebook.com/examplepub", "https://www.facebook.com/examplepub"},
                {"instagram", "https://instagram.com/examplepub", "https://instagram.com/examplepub"},
        };
        for (String[] c : cases) {
            ads.onReceive(activity, push(c[0], c[1]));
            Notification notification = posted();
            assertEquals(c[0], notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(c[0], c[2], target(notification));
            // The notification channel id is the app's own package name.
            assertEquals(c[0], activity.getPackageName(), notification.getChannelId());
        }
    }

    @Test
    public void appNotificationOfOwnPackageIsNotPosted() throws Exception {
        // An app push that points at this very app must post nothing.
        ads.onReceive(activity, push("app", activity.getPackageName()));
        assertNull(posted());
    }

    @Test
    public void facebookAndInstagramOpenTheirAppWhenInstalled() {
        // With neither app installed, both methods return the web URL unchanged.
        assertEquals("https://www.facebook.com/examplepub", ads.startFacebook("https://www.facebook.com/examplepub").getDataString());
        assertEquals("https://instagram.com/examplepub/", ads.newInstagramProfileIntent("https://instagram.com/examplepub/").getDataString());

        install("com.facebook.katana", 3002850);
        install("com.instagram.android", 1);
        // With Facebook at version code 3002850, the page opens as a web-modal link on
        // m.facebook.com with the name lowercased, so ExamplePub becomes examplepub.
        assertEquals("fb://facewebmodal/f?href=https://m.facebook.com/examplepub",
                ads.startFacebook("https://www.facebook.com/ExamplePub").getDataString());
        Intent instagram = ads.newInstagramProfileIntent("https://instagram.com/examplepub/");
        // Instagram takes the profile name after the last slash, drops the trailing slash, and
        // puts it in an _u link bound to the Instagram package.
        assertEquals("http://instagram.com/_u/examplepub", instagram.getDataString());
        assertEquals("com.instagram.android", instagram.getPackage());

        install("com.facebook.katana", 3002849);
        assertEquals("fb://page/examplepub", ads.startFacebook("https://www.facebook.com/examplepub").getDataString());
    }

    @Test
    public void pushDataFromTheServerIsPosted() throws Exception {
        await(() -> ads.getNotification() != null);
        // These are the values of getapp.json as served by the test's push server.
        assertEquals("New from Garbenia", ads.getNotification().getString("title"));
        assertEquals("http://push.example/banners/g4.png", ads.getBanner());
        assertEquals("app", ads.getBannerType());
        assertEquals("garbenia.launcher.theme.icon.g4", ads.getBannerIntentUrl());

        // A banner of type app opens the store page of the package it names.
        ads.createNotification();
        assertEquals("http://play.google.com/store/apps/details?id=garbenia.launcher.theme.icon.g4", target(posted()));
    }

    @Test
    public void pushFailureFallsBackToTheDeveloperNotification() throws Exception {
        // missing.json does not exist, so /getapp answers 500, and a new Ads must fall back to a
        // developer push with an empty banner.
        pointAt("missing.json");
        Ads failed = new Ads(activity);
        await(() -> failed.getNotification() != null);
        assertEquals("developer", failed.getNotification().getString("type"));
        assertEquals("", failed.getBanner());

        // Closing the proxy also stops the server, so the connection itself fails, and the same
        // fallback must apply.
        server.close();
        Ads unreachable = new Ads(activity);
        await(() -> unreachable.getNotification() != null);
        assertEquals("developer", unreachable.getNotification().getString("type"));
    }

    @Test
    public void recordClickReachesTheServer() throws Exception {
        // The server counts events by name, so the first banner click on a fresh server gets count
        // 1; the app logs the reply under the tag Click response.
        ads.recordClick();
        await(() -> !ShadowLog.getLogsForTag("Click response").isEmpty());
        assertEquals("{\"event\":\"banner\",\"count\":1}", ShadowLog.getLogsForTag("Click response").get(0).msg);
    }

    @Test
    public void bannersShowThePlaceholder() {
        RelativeLayout layout = new RelativeLayout(activity);
        // The square banner is added first and the strip second, which puts them at children 0 and
        // 1.
        ads.showBannerSquare(layout);
        ads.showBanner(layout);
        SmartAdBanner square = (SmartAdBanner) layout.getChildAt(0);
        SmartAdBanner strip = (SmartAdBanner) layout.getChildAt(1);
        assertEquals("Ad", square.getText().toString());
        // The square placeholder is as tall as it is wide, while the strip spans the layout.
        assertEquals(square.getLayoutParams().width, square.getLayoutParams().height);
        assertEquals("Ad", strip.getText().toString());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, strip.getLayoutParams().width);
    }

    @Test
    public void showAdShowsEachCallAndReloadsOnMultiplesOfFive() {
        // Dialogs shown before this point are counted, so only the nine from showAd are compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        List<Integer> reloads = new ArrayList<>();
        for (int call = 1; call <= 9; call++) {
            SmartAdInterstitial before = ads.mAd;
            ads.showAd();
            // Over nine calls the interstitial object is swapped on the 4th and the 9th, five
            // calls apart, while every call still shows one dialog and logs one Adtype done.
            if (ads.mAd != before) reloads.add(call);
        }
        assertEquals(Arrays.asList(4, 9), reloads);
        assertEquals(dialogs + 9, ShadowDialog.getShownDialogs().size());
        assertEquals(9, ShadowLog.getLogsForTag("Adtype done").size());
    }

    @Test
    public void exitDialogYesPostsThePushAndFinishes() throws Exception {
        // The test waits for the server's data first, so that its arrival cannot overwrite the
        // push set next.
        await(() -> ads.getNotification() != null);
        ads.setNotification(push("developer", "ExamplePub"));
        ads.showDialog();
        // No keeps the activity open and posts nothing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(posted());

        ads.showDialog();
        // Yes finishes the activity and posts the pending push; here it is a developer push, which
        // opens the publisher search.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("http://play.google.com/store/search?q=pub:ExamplePub", target(posted()));
    }

    @Test
    public void addTestRegistersTwoDevices() {
        // addTest registers one device on network 1 and one on network 2; the stub keeps these in
        // static lists.
        ads.addTest();
        assertTrue(SmartAd.getTestDevices(1).contains("B3EEABB8EE11C2BE770B684D95219ECB"));
        assertTrue(SmartAd.getTestDevices(2).contains("365f933a-a0b4-408c-8bba-8ab5de2e4ae0"));
    }

    @Test
    public void originalPosSkipsTheAdsBeforeIt() {
        // The stub wrapper puts 10 items between ads, so 25 items give two ads. Position 9 has no
        // ad before it and maps to 9. Position 11 has one ad before it and maps to 10. Position 22
        // has two and maps to 20.
        AdmobAdapterWrapper wrapper = new AdmobAdapterWrapper(activity);
        wrapper.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new Integer[25]));
        assertEquals(9, ads.originalPos(wrapper, 9));
        assertEquals(10, ads.originalPos(wrapper, 11));
        assertEquals(20, ads.originalPos(wrapper, 22));
    }
}
