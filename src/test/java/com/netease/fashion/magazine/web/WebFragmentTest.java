/*
 * Tests WebFragment as hosted by HeadAdWebview, and once inside ClothingWebFragment, by acting as
 * the page would. open builds the screen with a PARAM_URL extra and caches the fragment and its
 * WebView. go hands a URL to the installed WebViewClient's shouldOverrideUrlLoading. lastScript
 * reads the last URL the WebView loaded, which is where the fragment's javascript answers show up.
 * Outcomes are read from Robolectric shadows: activities started by the screen, scripts loaded,
 * and the packages and intent handlers registered on the shadow PackageManager. A test must call
 * open before go, lastScript or nextStarted, since those read fields that open sets. logIn and
 * installApp change state that the fragment reads only when a scheme is handled.
 */
package com.netease.fashion.magazine.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.netease.fashion.host.Host;
import com.netease.fashion.host.StandIn;
import com.netease.fashion.magazine.R;
import com.netease.fashion.magazine.clothing.ClothingCameraActivity;
import com.netease.fashion.magazine.clothing.ClothingLauncherActivity;
import com.netease.fashion.magazine.clothing.ClothingWebFragment;
import com.netease.fashion.magazine.magazine.list.head.HeadAdWebview;
import com.netease.fashion.magazine.pc.LoginActivity;
import com.netease.fashion.magazine.pc.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {
    /** The recommended-apps page that the settings open in HeadAdWebview (stand-in: data/web). */
    private static final String APP_PAGE = "http://magazine.example/special/app.html";

    private Application app;
    /**
     * Set by open; null until a test calls it, as are the three fields below.
     */
    private ActivityController<HeadAdWebview> screen;
    private HeadAdWebview activity;
    private WebFragment fragment;
    private WebView web;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        Host.useWifi(app);
    }

    private void open(String url) {
        Intent intent = new Intent(app, HeadAdWebview.class).putExtra("PARAM_URL", url);
        // setup runs create, start, resume and makes the screen visible, so the fragment's view
        // and WebView already exist when they are looked up.
        screen = Robolectric.buildActivity(HeadAdWebview.class, intent).setup();
        activity = screen.get();
        fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webFragment);
        web = fragment.getWebView();
    }

    /** What the page would see: the page asks for a URL, the app either handles it (true) or lets it load. */
    private boolean go(String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private String lastScript() {
        // Scripts run through loadUrl also count as the last loaded URL, so this returns either
        // the page address or the latest script.
        return shadowOf(web).getLastLoadedUrl();
    }

    private Intent nextStarted() {
        // Takes the oldest activity the screen started and not yet read; null when none is left,
        // which the tests use to show that nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void logIn(String account) {
        // Marks the account as signed in by saving it directly, with no request to the sign-in
        // service; the other two values stay null.
        AccountManager.saveLoginInfo(app, account, null, null);
    }

    private void addHandler(Intent intent, String packageName) {
        // A handler entry so that PackageManager queries for this exact intent find an activity;
        // its class name is made up from the package name.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void pageLoadsParamUrlWithUserAgentBridgeAndProgress() {
        open(APP_PAGE);

        // open's PARAM_URL is the first thing the WebView loads.
        assertEquals(APP_PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" ExampleMagazine/1.0"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(web).getJavascriptInterface("extra") instanceof WebFragment.Js);

        View progress = fragment.getView().findViewById(R.id.progress);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The Robolectric WebView loads nothing and raises no page callbacks, so the client's
        // callbacks are called by hand.
        client.onPageStarted(web, APP_PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, APP_PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        // Finishing the page also runs a script that calls back into the bridge's __newsapp_init.
        assertTrue("the page is asked for its share markup", lastScript().contains("window.extra.__newsapp_init("));

        boolean[] granted = {true};
        // granted starts true, so the assertion passes only if the callback was actually called
        // with allow false.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(APP_PAGE, (origin, allow, retain) -> granted[0] = allow);
        assertFalse("no page gets the location unasked", granted[0]);

        screen.pause().stop().destroy();
        assertTrue("the page goes with its screen", shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void clothingLauncherOpensItsPageInClothingWebFragment() {
        ClothingLauncherActivity launcher = Robolectric.buildActivity(ClothingLauncherActivity.class).setup().get();
        // The launcher starts nothing until host time passes; 2100 ms is enough for it.
        Host.run(app, 2100);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClothingWebFragment.class.getName(), intent.getComponent().getClassName());

        // The started intent is fed to a new controller, so the fragment sees exactly the extras
        // the launcher set.
        ClothingWebFragment screen = Robolectric.buildActivity(ClothingWebFragment.class, intent).setup().get();
        WebFragment page = (WebFragment) screen.getSupportFragmentManager().findFragmentById(R.id.clothing_web_fragment);
        assertEquals("http://help.magazine.example/special/index/", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void menuReloadsAndSharesTitleAndUrlOfPlainPage() {
        open(APP_PAGE);

        shadowOf(activity).clickMenuItem(R.id.action_reload);
        // One menu click must give exactly one reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // With no share markup from the page, the share goes straight to a chooser holding a SEND
        // intent whose text ends with the page URL.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(APP_PAGE));
    }

    @Test
    public void shareOfPageWithShareMarkupGoesThroughThePageToTheChooser() {
        open(APP_PAGE);
        WebFragment.Js bridge = (WebFragment.Js) shadowOf(web).getJavascriptInterface("extra");
        // Calls the bridge as the page would; the fragment answers by loading the page's
        // shake-ready script.
        bridge.__newsapp_init("share_text", "", "", "", "", "true");
        assertTrue(lastScript().contains("__newsapp_shake_ready()"));

        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertNull("the page is asked first", nextStarted());
        assertTrue(lastScript().contains("__newsapp_sharewxurl"));
        assertTrue(go("share://"));
        assertTrue(lastScript().contains("window.extra._newsapp_show_snsselectfragment("));

        // The page's reply: the send text is the fifth value followed by the third, here
        // "Recommended apps " plus the page URL.
        bridge._newsapp_show_snsselectfragment("Apps", "", APP_PAGE, "", "Recommended apps ", "");
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Recommended apps " + APP_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void apkDownloadIsInstalledFromTheApkFolderAndOtherFilesGoToAViewer() {
        open(APP_PAGE);
        String apk = "http://magazine.example/special/apps/reader.apk";
        // Arguments are URL, user agent, content disposition, mime type and length; the install
        // intent is expected within 300 ms of host time.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 66);
        Host.run(app, 300);

        // The installer is started from the application, not the screen, so it is read from the
        // application's queue.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        // The file must sit under apk_download_dir and be non-empty, so it was fetched before the
        // install was asked for.
        assertTrue(file.getPath().contains("apk_download_dir"));
        assertTrue(file.length() > 0);

        String pdf = "http://magazine.example/special/apps/style-guide.pdf";
        // A handler is registered first so that a VIEW intent for this URL resolves.
        addHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(pdf)), "com.example.viewer");
        shadowOf(web).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 80);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf, view.getDataString());
    }

    @Test
    public void bridgeGivesDeviceIdAndSealsNothingWithoutTheNativeLibrarysKey() {
        // ANDROID_ID is set before open, so the bridge reports this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        open(APP_PAGE);
        WebFragment.Js bridge = (WebFragment.Js) shadowOf(web).getJavascriptInterface("extra");
        assertEquals("a1b2c3", bridge.__newsapp_deviceid());

        logIn("reader@mail.example");
        assertEquals("", bridge.__newsapp_encrypt("{\"userid\":\"other@mail.example\"}"));
        assertEquals("", bridge.__newsapp_encrypt_type("{\"userid\":\"other@mail.example\"}", "finance"));
        // the app's own Encrypt: the stand-in native library gives no key, so nothing is sealed (README)
        assertEquals("", bridge.__newsapp_encrypt("{\"userid\":\"reader@mail.example\"}"));
        assertEquals("", bridge.__newsapp_encrypt_type("{\"page\":1}", "finance"));
    }

    @Test
    public void screenSchemesOpenTheCameraRetitleAndClose() {
        open("http://help.magazine.example/special/index/");

        // The query values are percent-encoded; the camera intent must carry them decoded, e.g.
        // %3A%2F%2F back to :// and %20 to a space.
        assertTrue(go("showcamera://smallpic=http%3A%2F%2Fimg.example%2Fs.png&bigpic=http%3A%2F%2Fimg.example%2Fb.png&txt=Red%20coat"));
        Intent camera = nextStarted();
        assertEquals(ClothingCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("http://img.example/s.png", camera.getStringExtra("SMALL_PIC"));
        assertEquals("http://img.example/b.png", camera.getStringExtra("BIG_PIC"));
        assertEquals("Red coat", camera.getStringExtra("PIC_TXT"));

        // The path after modifytitle/ is decoded into the action bar title.
        assertTrue(go("docmode://modifytitle/Try%20it%20on"));
        assertEquals("Try it on", activity.getSupportActionBar().getTitle());

        assertFalse(activity.isFinishing());
        assertTrue(go("close://"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoSchemesAnswerThePageByScript() {
        open(APP_PAGE);
        logIn("reader@mail.example");

        // Each info scheme is answered by a script that calls the page's matching done function
        // with JSON, never by a return value.
        assertTrue(go("userinfo://"));
        assertTrue(lastScript().contains("__newsapp_userinfo_done({\"name\":\"reader@mail.example\",\"nickname\":\"reader\""));

        assertTrue(go("device://"));
        assertTrue(lastScript().contains("__newsapp_device_done({\"id\":\""));

        // The app's own package reports its name with isinstall true; a package that is not
        // installed gives an empty name and false.
        assertTrue(go("otherappinfo://" + app.getPackageName()));
        assertTrue(lastScript().contains("{name:'" + app.getPackageName() + "',isinstall:true}"));
        assertTrue(go("otherappinfo://com.example.reader"));
        assertTrue(lastScript().contains("{name:'',isinstall:false}"));

        // Before installApp the package has no launcher activity, so openapp fails by script;
        // afterwards the launcher intent resolves and that app is started.
        assertTrue(go("openapp://com.example.reader"));
        assertTrue(lastScript().contains("__newsapp_openapp_failed()"));
        installApp("com.example.reader");
        assertTrue(go("openapp://com.example.reader"));
        assertTrue(lastScript().contains("__newsapp_openapp_done()"));
        assertEquals("com.example.reader", nextStarted().getComponent().getPackageName());
    }

    private void installApp(String packageName) {
        // Registers both the package itself and a MAIN/LAUNCHER activity for it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        addHandler(launcher, packageName);
    }

    @Test
    public void outsideSchemesGoToOtherApps() {
        open(APP_PAGE);

        // mailto: becomes SEND, with the address in EXTRA_EMAIL and the subject query value in
        // EXTRA_SUBJECT.
        assertTrue(go("mailto:editor@magazine.example?subject=Hello"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("editor@magazine.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // tel: goes out as a view intent once something is registered to handle it.
        addHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086")), "com.example.dialer");
        assertTrue(go("tel:10086"));
        assertEquals("tel:10086", nextStarted().getDataString());

        assertTrue("a scheme nothing opens is swallowed", go("unknown://x"));
        assertTrue(go("pushview://feedback"));
        assertNull(nextStarted());

        // Only plain web links return false and are left for the WebView to load.
        assertFalse("web links load in the page", go("http://magazine.example/special/other.html"));
    }

    @Test
    public void loginWhenLoggedOutGoesThroughLoginActivityThenTheTicketLogin() {
        open(APP_PAGE);

        assertTrue(go("login://"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, since a request started through a support fragment
        // carries the fragment's index in the upper bits.
        assertEquals(0x3E9, request.requestCode & 0xffff);
        // The login screen runs for real with the request intent; the click sends the credentials,
        // and up to 10 s of host time are given for it to finish.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText("reader@mail.example");
        ((EditText) login.findViewById(R.id.password_input)).setText("reader-pass");
        login.findViewById(R.id.login_button).performClick();
        Host.runUntil(app, 10000, login::isFinishing);
        // If the login did not succeed, the failure shows as the latest toast's text.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(login).getResultCode());

        // The result is handed back by hand; the fragment then loads a script that points an
        // iframe at the ticket login, waited for up to 5 s.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        Host.runUntil(app, 5000, () -> lastScript().contains("iframe"));
        assertTrue(lastScript(), lastScript().contains("iframe.src = 'https://login.example/services/ticketlogin?ticket="));
        // The page URL must appear as the url parameter, encoded with Uri.encode.
        assertTrue(lastScript().contains("&product=newsclient&url=" + Uri.encode(APP_PAGE)));
        assertTrue(go("loginredirectdone://"));
        assertTrue(lastScript().contains("__newsapp_login_done({\"name\":\"reader@mail.example\""));

        // Signed out again, a cancelled LoginActivity result reaches the page as the canceled
        // script.
        AccountManager.logout(app);
        assertTrue(go("login://"));
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lastScript().contains("__newsapp_login_canceled()"));
    }

    @Test
    public void loginWhenLoggedInWithoutTicketTellsThePageAtOnce() {
        open(APP_PAGE);
        logIn("reader@mail.example");

        assertTrue(go("login://"));
        // Already signed in without a ticket, nothing is started and the page hears login done at
        // once.
        Host.run(app, 300);
        assertNull(nextStarted());
        assertTrue(lastScript().contains("__newsapp_login_done({\"name\":\"reader@mail.example\""));
    }
}
