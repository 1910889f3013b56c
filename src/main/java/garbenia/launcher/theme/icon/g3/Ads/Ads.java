/*
 * Wraps ad, analytics and notification work around one Context. The constructor initializes the
 * networking client and then calls initializeSdks. That sets up the analytics tracker, collects
 * test device ids, starts the asynchronous notification fetch and loads the first interstitial.
 * The server reply, or a built-in fallback on error, is kept in the shared notification field, and
 * its banner object fills the fields read by getBanner and its siblings. createNotification later
 * turns that stored JSON into a system notification through onReceive and sendNotification. showAd
 * counts calls and reloads the interstitial periodically, and showDialog posts the stored
 * notification before finishing the activity.
 */
package garbenia.launcher.theme.icon.g3.Ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import kr.docs.smartad.SmartAd;
import kr.docs.smartad.SmartAdAlert;
import kr.docs.smartad.SmartAdBanner;
import kr.docs.smartad.SmartAdInterstitial;

import org.json.JSONException;
import org.json.JSONObject;

import garbenia.launcher.theme.icon.g3.R;

/**
 * Handles ads, analytics, banners and push notifications.
 */

public class Ads {

    /**
     * Set by initializeSdks; stays null if that call fails before assigning it, because the
     * constructor swallows the failure.
     */
    public GoogleAnalytics analytics;
    /**
     * Tracker built from the analytics_id string resource with automatic activity tracking
     * switched on.
     */
    public Tracker tracker;
    /**
     * Starts at 1 and showAd increments before testing, so the first reload happens on the fourth
     * call (count 5) and then every fifth call after that (counts 10, 15 and so on).
     */
    int showCount=1;

    /**
     * Used for resources, system services and networking. showDialog also casts it to
     * AppCompatActivity to finish it.
     */
    Context context;
    /**
     * Builder that initializeSdks fills with every id from the test_devices array resource.
     */
    private AdRequest.Builder adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Interstitial handle assigned by loadAd and replaced on each reload; showAd shows whatever it
     * currently holds.
     */
    SmartAdInterstitial mAd;
    String[] testDeviceId;


    /**
     * Parsed from the "banner" object of the server reply. They stay null until such a reply
     * arrives, and the getters turn null into an empty string.
     */
    String bannerImage,bannerIntentUrl,bannertype;

    /**
     * Last notification data: the server reply, the error fallback, or whatever setNotification
     * received. createNotification reads it, and it is written from network callbacks.
     */
    JSONObject notification;

    /**
     * <p>Constructor to initialize push, ads, and analytics</p>
     * @param context Context
     */
    public Ads(Context context) {
        // Stored first because initializeSdks and every later method read resources and services
        // through this field.
        this.context = context;

        // The networking client must be initialized before setupNotification, called from
        // initializeSdks, posts its request.
        AndroidNetworking.initialize(context.getApplicationContext());

        // Any Throwable during SDK setup is printed and swallowed, so construction always
        // completes. Fields set after the failing step stay null.
        try {
            initializeSdks();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * <p>Adds test device to devices scheduled for testing ads</p>
     */
    public void addTest(){
        // Registers two fixed test device ids with SmartAd under the numeric keys 1 and 2.
        SmartAd.addTestDevice(1,"B3EEABB8EE11C2BE770B684D95219ECB");
        SmartAd.addTestDevice(2,"365f933a-a0b4-408c-8bba-8ab5de2e4ae0");
    }

    /**
     * Builds and shows a notification for the given type
     * @param context Context
     * @param message Message
     * @param img_url URL
     * @param type Type
     * @param title Title
     */
    private void sendNotification(Context context, String message, String img_url,String type,String title){

        // A null type throws NullPointerException here or at the contains checks; onReceive
        // catches that exception.
        Log.e("Type",type);

        // Branches are tested in order with contains, so the first matching substring wins. For
        // example, a type "developer app" takes this branch and not the app branch. A type
        // matching none posts nothing.
        if (type.contains("developer")){
            Log.e("HERE", "IN App");
            Intent intent;
            try {
                // Prefers the store app's publisher search. A null from resolveActivity means
                // nothing handles the market scheme, and throwing here sends control to the web
                // fallback in the catch.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "ExamplePub"));
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            } catch (android.content.ActivityNotFoundException anfe) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + "ExamplePub"));
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Request code 0 is shared by every branch, and FLAG_ONE_SHOT lets this PendingIntent
            // be sent only once.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id is the package name, matching the channel createChannel registers,
            // which Oreo and later require before the notification can appear.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, this.context.getPackageName())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setLargeIcon(icon)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setSound(alarmSound)
                    .setContentText(message);

            // Created before notify on every call. Registering a channel id that already exists
            // only updates it on the platform.
            createChannel(notificationManager);


            mBuilder.setContentIntent(contentIntent);
            // Every branch uses the fixed id 1, so a new notification replaces the previous one
            // instead of stacking.
            notificationManager.notify(1, mBuilder.build());

        }
        else if (type.contains("app")){
            Log.e("HERE", "IN App");
            // In this branch img_url carries a package name. A notification that points at this
            // app's own package is skipped, so nothing is posted.
            if (!img_url.equalsIgnoreCase(context.getPackageName())) {
                Intent intent;
                try {
                    // Store details page for that package, with the same resolve-or-web fallback
                    // as the developer branch.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + img_url));
                    if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
                } catch (android.content.ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + img_url));
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,this.context.getPackageName())
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setLargeIcon(icon)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setSound(alarmSound)
                        .setContentText(message);

                createChannel(notificationManager);


                mBuilder.setContentIntent(contentIntent);
                notificationManager.notify(1, mBuilder.build());
            }
        }
        else if(type.contains("content")){
            Log.e("HERE", "IN Content");
            // img_url is used as a complete URI and opened by whatever activity handles it.
            Uri uri = Uri.parse(img_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, this.context.getPackageName())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setSound(alarmSound)
                    .setContentText(message);
            createChannel(notificationManager);
            mBuilder.setContentIntent(contentIntent);
            notificationManager.notify(1, mBuilder.build());
        }
        else if (type.contains("video")) {
            Log.e("HERE", "IN video");
            // img_url holds a video id. The app-scheme intent is used when it resolves, otherwise
            // the web watch page built from the same id.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + img_url));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + img_url));
            PendingIntent contentIntent;
            try {
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
                // Flags are 0 here, unlike the other branches, so this PendingIntent is not
                // one-shot.
                contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            } catch (ActivityNotFoundException ex) {
                contentIntent = PendingIntent.getActivity(context, 0, webIntent, 0);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, this.context.getPackageName())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setSound(alarmSound)
                    .setContentText(message);
            createChannel(notificationManager);
            mBuilder.setContentIntent(contentIntent);
            notificationManager.notify(1, mBuilder.build());
        }
        else if (type.contains("facebook")){
            // startFacebook picks an app or web intent for the page link carried in img_url.
            Intent intent = startFacebook(img_url);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, this.context.getPackageName())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setLargeIcon(icon)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setSound(alarmSound)
                    .setContentText(message);
            createChannel(notificationManager);
            mBuilder.setContentIntent(contentIntent);
            notificationManager.notify(1, mBuilder.build());
        }
        else if (type.contains("instagram")){
            // Opens the profile in the Instagram app when it is installed, otherwise as a plain
            // link.
            Intent intent = newInstagramProfileIntent(img_url);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, this.context.getPackageName())
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setLargeIcon(icon)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setSound(alarmSound)
                    .setContentText(message);
            createChannel(notificationManager);
            mBuilder.setContentIntent(contentIntent);
            notificationManager.notify(1, mBuilder.build());
        }
    }

    /**
     * Creates the notification channel, named after the package, that every notification is posted to
     * @param notificationManager NotificationManager
     */
    private void createChannel(NotificationManager notificationManager){
        // Must equal the id the notification builders use, which is also the package name.
        String channelId = this.context.getPackageName();

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance, under a fixed user-visible channel name.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "ExamplePub",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     *<p> Fetches notification and banner data from the server; falls back to a default notification on error.</p>
     */
    private void setupNotification(){
        // Asynchronous POST with no body. Until a callback runs, notification and the banner
        // fields stay null, and createNotification does nothing.
        AndroidNetworking.post("https://push.example/getapp")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onError(ANError anError)
                    {
                        try {
                            // An object already stored through setNotification is reused, and the
                            // four keys below overwrite its values.
                            if (notification == null) {
                                notification = new JSONObject();
                            }
                            // The fallback is a developer-type notification, so sendNotification
                            // opens the publisher search, and that branch never reads imageUrl.
                            notification.put("message","Check out these new apps from ExamplePub");
                            notification.put("imageUrl","ExamplePub");
                            notification.put("type","developer");
                            notification.put("title","Latest Apps - ExamplePub");
                            setNotification(notification);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.e("Notification",response.toString());
                        // The whole reply is kept even when its banner part is missing or
                        // incomplete.
                        notification = response;
                        try {
                            // Fields are filled one at a time, so a missing key stops the rest.
                            // For example, a banner object with banner and type but no package
                            // sets bannerImage and bannertype and leaves bannerIntentUrl null.
                            JSONObject jsonObject = notification.getJSONObject("banner");
                            bannerImage = jsonObject.getString("banner");
                            bannertype = jsonObject.getString("type");
                            bannerIntentUrl = jsonObject.getString("package");

                            Log.e("BannerUrl",bannerImage);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                         setNotification(notification);
                    }
                });
    }

    /**
     * <p>Uses onReceive for creating push notification</p>
     */
    public void createNotification(){
        // Does nothing until the fetch callback or setNotification has stored data.
        if (notification!=null)
            onReceive(context,getNotification());
    }

    /**
     *
     * @return banner url
     */
    public  String getBanner(){
        // Empty string until a server reply with a banner object has been parsed.
        return bannerImage!=null?bannerImage:"";
    }

    public String getBannerIntentUrl() {
        return bannerIntentUrl!=null?bannerIntentUrl:"";
    }


    public String getBannerType(){
        return bannertype!=null?bannertype:"";
    }

    /**
     *
     * @return notification (json object)
     */
    public JSONObject getNotification() {
        return notification;
    }

    /**
     * init analytics and ADS
     */
    public void initializeSdks(){
        // Dispatches queued hits locally every 10 seconds.
        analytics = GoogleAnalytics.getInstance(context);
        analytics.setLocalDispatchPeriod(10);
        tracker = analytics.newTracker(context.getResources().getString(R.string.analytics_id));
        tracker.enableAutoActivityTracking(true);

        adRequest = new AdRequest.Builder();
        // Every id from the resource array is added to the request builder, and an empty array
        // adds none.
        testDeviceId = context.getResources().getStringArray(R.array.test_devices);
        for (String device: testDeviceId)
            adRequest.addTestDevice(device);
        // Starts the notification fetch, then loads the first interstitial. If an earlier step
        // throws, neither runs, because the constructor swallows the exception.
        setupNotification();
        loadAd();

    }

    /**loads an interstitial ad*/
    public void loadAd(){
        // Passes the interstitial unit ids from the admob and fb string resources to SmartAd
        // together with its numeric and boolean options. The listener only logs close, done and
        // fail with the ad type, so nothing is retried here.
        mAd = SmartAdInterstitial.showAdWidthCallback(context,
                2,
                context.getResources().getString(R.string.ad_unit_id_interstitial),
                context.getResources().getString(R.string.fb_interstitial),
                false,
                new SmartAdInterstitial.OnSmartAdInterstitialListener() {

                    @Override
                    public void onSmartAdInterstitialClose(int type) {
                        Log.e("Adtype close", String.valueOf(type));
                    }

                    @Override
                    public void onSmartAdInterstitialDone(int type) {
                        Log.e("Adtype done", String.valueOf(type));

                    }

                    @Override
                    public void onSmartAdInterstitialFail(int type) {
                        Log.e("Adtype fail", String.valueOf(type));
                    }
                });
    }

    /**
     * Shows a notification built from the given data
     * @param context Context
     * @param data notification data
     */
    public void onReceive(Context context, JSONObject data) {
        // Null data is ignored, which covers createNotification and callers passing nothing.
        if (data!=null) {
            Log.e("Bundle", String.valueOf(data));
            try {
                // All four keys are required. A missing key throws JSONException, which is
                // printed, and nothing is posted.
                sendNotification(context, data.getString("message"), data.getString("imageUrl"), data.getString("type"), data.getString("title"));
            }catch (NullPointerException npe){
                // Catches the NullPointerException that a null type or value raises inside
                // sendNotification, and logs it.
                Log.e("EI",npe.getLocalizedMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fire-and-forget POST reporting a banner event; responses and errors are only logged.
     */
    public void recordClick(){

        Log.e("Clicked","Clicked");

        AndroidNetworking.post("https://push.example/event")
                .addBodyParameter("event","banner")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onError(ANError anError)
                    {
                        Log.e("Click error",String.valueOf(anError.getErrorBody()));
                    }

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.e("Click response",response.toString());

                    }
                });
    }

    /**
     * Converts an adapter position to the wrapped adapter's original content position
     * @param adm AdmobAdapterWrapper
     * @param pos int
     * @return int
     */
    public int originalPos(AdmobAdapterWrapper adm,int pos){
        // Maps a position in the ad-wrapped list back to the underlying adapter position, using
        // the number of ads fetched so far and the wrapped adapter's item count.
        int originalPos = adm.getAdapterCalculator().getOriginalContentPosition(pos, adm.getFetchedAdsCount(), adm.getAdapter().getCount());
        Log.e("Calculated POS", String.valueOf(originalPos));
        return originalPos;

    }

    /**<p>Shows the loaded interstitial; every fifth call loads a new one.</p>*/
    public void showAd() {
      // The count is raised before showing, which sets the reload schedule described on showCount.
      showCount++;
        // Requires loadAd to have assigned mAd first; it shows the ad currently held, and the
        // reload below only affects later calls.
        mAd.showLoadedAd();
        if (showCount%5==0) {
            loadAd();
        }


    }

    /**
     * Also called by both fetch callbacks, so a later network reply overwrites a value set here.
     */
    public void setNotification(JSONObject notification) {
        this.notification = notification;
    }

   /**
    * Returns an intent for an Instagram profile. With the app installed, the last path segment of
    * url becomes the username in the app's user link; otherwise url opens unchanged.
    */
   public Intent newInstagramProfileIntent(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, which falls
            // through to the plain-link intent.
            if (context.getPackageManager().getPackageInfo("com.instagram.android", 0) != null) {
                if (url.endsWith("/")) {
                    // A trailing slash is dropped first, so a link ending in "name/" still yields
                    // the username "name".
                    url = url.substring(0, url.length() - 1);
                }
                final String username = url.substring(url.lastIndexOf("/") + 1);
                intent.setData(Uri.parse("http://instagram.com/_u/" + username));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Returns a Facebook intent based on the installed app version. Newer apps get a facewebmodal
     * link wrapping a mobile-site URL, and older ones get a page URI built from the last path
     * segment. If the app is missing or anything throws, the link opens as a plain view intent.
     */
    public Intent startFacebook(String link) {
        Intent intent = null;
        try {
            Uri uri;
            if (context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                if (link.toLowerCase().contains("www.facebook"))
                    link = link.toLowerCase().replace("www.facebook", "m.facebook");
                else if (link.toLowerCase().contains("web.facebook"))
                    link = link.toLowerCase().replace("web.facebook", "m.facebook");
                if (!link.startsWith("https"))
                    link = "https://" + link;
                uri = Uri.parse("fb://facewebmodal/f?href=" + link);
            } else {
                //older versions of fb app
                uri = Uri.parse("fb://page" + link.substring(link.lastIndexOf("/")));
            }
            Log.d("FACEBOOK", "startFacebook: uri = " + uri.toString());
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } catch (Throwable e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        return intent;
    }

    /**
     * <p>Shows a square banner in the given layout.</p>
     * @param bannerLayout RelativeLayout
     */
    public void showBannerSquare(RelativeLayout bannerLayout) {
        // Each call adds a new banner view, so calling it twice leaves two banners in the layout.
        // The leading numeric arguments differ from showBanner and are passed to SmartAd
        // unchanged.
        SmartAdBanner mSmartAdBanner = new SmartAdBanner(context);
        bannerLayout.addView(mSmartAdBanner);
        mSmartAdBanner.showAd
                (3,
                0,
                context.getResources().getString(R.string.ad_unit_id_banner),
                context.getResources().getString(R.string.fb_banner));
    }

    /**
     * <p>Shows a banner in the given layout.</p>
     * @param bannerLayout RelativeLayout
     */
    public void showBanner(RelativeLayout bannerLayout) {
        // Same as showBannerSquare except for the first numeric argument passed to SmartAd.
        SmartAdBanner mSmartAdBanner = new SmartAdBanner(context);
        bannerLayout.addView(mSmartAdBanner);
        mSmartAdBanner.showAd
                (0,
                0,
                context.getResources().getString(R.string.ad_unit_id_banner),
                context.getResources().getString(R.string.fb_banner));
    }

    /**<p>Shows an exit dialog; the context must be an AppCompatActivity</p>*/
    public void showDialog(){
        // Confirm dialog carrying the banner unit ids. Only result 1 is acted on; any other result
        // leaves the activity open.
        SmartAdAlert.confirm(context,
                1,
                context.getResources().getString(R.string.ad_unit_id_banner),
                context.getResources().getString(R.string.fb_banner),
                "Do you want to Exit?",
                new SmartAdAlert.SmartAdAlertListener() {

                    @Override
                    public void result(int i) {
                        switch (i) {
                            case 1:
                                try {
                                    // Posts the stored notification, then finishes the activity.
                                    // If either step throws, for example because context is not an
                                    // AppCompatActivity, finish is tried once more and a second
                                    // failure is printed.
                                    createNotification();
                                    ((AppCompatActivity) context).finish();
                                }catch (Exception e2){
                                    try {
                                        ((AppCompatActivity) context).finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                });
    }
}
