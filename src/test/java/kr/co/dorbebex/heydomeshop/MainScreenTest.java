/*
 * Tests DorbebexMainActivity as a WebView shell. Each job is started by calling the WebViewClient,
 * WebChromeClient or DownloadListener that the activity installed, the way the page would. Each
 * then checks the started intent, a toast, a dialog or the last URL loaded into the WebView. The
 * static helpers launch, open, idleUntil and lastUrl are public because the album, camera and
 * save-task tests in other packages use them too. Results of started activities come back through
 * receiveResult on the intent the activity started.
 */
package kr.co.dorbebex.heydomeshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.talririx.hybridinter.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen's jobs, each from the URL that the page opens, handed to the WebView's own
 * clients.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** Starts the app as a launcher does, through the manifest's MAIN/LAUNCHER intent. */
    public static DorbebexMainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launch intent must name DorbebexMainActivity, so a change of launcher
        // fails here first.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(DorbebexMainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume, so onResume work such as the badge reset has
        // already happened.
        return Robolectric.buildActivity(DorbebexMainActivity.class, launcher).setup().get();
    }

    public static WebView webView(Activity activity) {
        // The content view must be the WebView itself, or the cast fails.
        return (WebView) shadowOf(activity).getContentView();
    }

    /** The page opens a URL: the WebView hands it to its WebViewClient. */
    public static void open(Activity activity, String url) {
        WebView view = webView(activity);
        // The return value of shouldOverrideUrlLoading is ignored; tests look only at its side
        // effects.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Lets the main looper run until a background task's result has arrived. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep, which gives background threads time, followed by
        // idling the main looper so their posted results run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never came true within the rounds.
        assertTrue(done.getAsBoolean());
    }

    public static String lastUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static Intent sharedIntent(Activity activity) {
        // The next started activity must be a chooser; the intent it wraps is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void startLoadsLandingPageAndAsksForPermissions() {
        DorbebexMainActivity activity = launch();

        WebView view = webView(activity);
        // The landing page sits under BASIC_URL, and the user agent ends in ;webbizz.
        assertEquals(DorbebexMainActivity.BASIC_URL + "main/landing.php", lastUrl(activity));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getUserAgentString().endsWith(";webbizz"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // The four permissions must be requested in one call, in this order.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}, asked);
    }

    @Test
    public void deniedPermissionShowsDialogWhoseOkClosesTheApp() {
        DorbebexMainActivity activity = launch();
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한허용", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
        // The negative button of the permission dialog is the one that closes the app.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageLoadErrorShowsBuiltInPage() {
        DorbebexMainActivity activity = launch();
        WebView view = webView(activity);
        // A load error makes the activity show its own HTML through loadData.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR", "https://www.shop.example/x");

        assertTrue(shadowOf(view).getLastLoadData().data.contains("죄송합니다"));
    }

    /**
     * Records cancel instead of doing the base handler's work; proceed is not overridden.
     */
    static class RecordingSslHandler extends SslErrorHandler {
        boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Test
    public void sslErrorDialogCancelsTheLoadOnYesOrBackKey() {
        DorbebexMainActivity activity = launch();
        WebView view = webView(activity);
        SslError error = new SslError(SslError.SSL_EXPIRED,
                new SslCertificate("CN=shop", "CN=ca", new Date(0), new Date(1)), "https://www.shop.example/");

        RecordingSslHandler byBack = new RecordingSslHandler();
        shadowOf(view).getWebViewClient().onReceivedSslError(view, byBack, error);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An ACTION_UP back key on the dialog cancels the load and dismisses the dialog without
        // closing the app.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(byBack.cancelled);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        RecordingSslHandler byYes = new RecordingSslHandler();
        shadowOf(view).getWebViewClient().onReceivedSslError(view, byYes, error);
        // The negative button also cancels, shows a toast and closes the app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(byYes.cancelled);
        assertEquals("관리자는 인증서가 만기인지 확인하세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    static void pressBack(Activity activity) {
        // Only ACTION_DOWN is sent; the back handling below acts on that event alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyOnLandingPageClosesOnlyOnSecondPressWithinTwoSeconds() throws InterruptedException {
        DorbebexMainActivity activity = launch();
        shadowOf(webView(activity)).pushEntryToHistory("https://www.shop.example/goods/list.php");
        // The landing page is the newest history entry, so back counts as a press on the landing
        // page.
        shadowOf(webView(activity)).pushEntryToHistory("https://www.shop.example/main/landing.php");

        pressBack(activity);
        assertEquals("'뒤로'버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 s the earlier press no longer counts, so the next press only starts a new
        // two-second window and the third press closes the app.
        Thread.sleep(2100);
        pressBack(activity);
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyElsewhereGoesBackInHistory() {
        DorbebexMainActivity activity = launch();
        WebView view = webView(activity);
        shadowOf(view).pushEntryToHistory("https://www.shop.example/main/landing.php");
        shadowOf(view).pushEntryToHistory("https://www.shop.example/goods/view.php?no=7");

        // Off the landing page, back moves one history entry back instead of closing.
        pressBack(activity);
        assertEquals("https://www.shop.example/main/landing.php", view.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scanResultReachesThePage() {
        DorbebexMainActivity activity = launch();
        open(activity, "wqrcode://scan");

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("Scanning...", scan.intent.getStringExtra("PROMPT_MESSAGE"));
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8801\"23"));
        // A quote in the scan is escaped for the double-quoted argument, so 8801"23 is sent as
        // "8801\"23".
        assertEquals("javascript:callqrcode(\"8801\\\"23\");", lastUrl(activity));
    }

    @Test
    public void emptyScanShowsError() {
        DorbebexMainActivity activity = launch();
        open(activity, "wbarcode://scan");

        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ""));
        assertEquals("scanning data errors!!", ShadowToast.getTextOfLatestToast());
        // An empty scan loads nothing new, so the last URL is still the landing page.
        assertEquals(DorbebexMainActivity.BASIC_URL + "main/landing.php", lastUrl(activity));
    }

    @Test
    public void pushTokenReachesThePage() {
        DorbebexMainActivity activity = launch();
        open(activity, "wpushfcm://token");

        // In this environment the Firebase token must not be empty; it is passed to the page in
        // single quotes.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertFalse(token.isEmpty());
        assertEquals("javascript:callfcm('" + token + "');", lastUrl(activity));
    }

    @Test
    public void shareOpensChooserWithShopText() {
        DorbebexMainActivity activity = launch();
        open(activity, "wshare://");

        Intent shared = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        assertEquals("마이샵 입니다.", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void catalogueLinkSharesNameAndQuery() {
        DorbebexMainActivity activity = launch();
        // After the scheme come the encoded name, a comma and the encoded query.
        open(activity, "wkakalink://" + Uri.encode("하늘상회") + ",shop%3D12");

        String text = sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("안녕하세요~[하늘상회] 입니다."));
        // The shared text shows the decoded name in brackets and ends with the link built from the
        // decoded query, shop=12.
        assertTrue(text.endsWith("https://www.shop.example/open/?shop=12"));
    }

    @Test
    public void invitationSharesName() {
        DorbebexMainActivity activity = launch();
        open(activity, "wkaka://" + Uri.encode("하늘상회"));

        String text = sharedIntent(activity).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("안녕하세요~[하늘상회] 입니다."));
        assertTrue(text.contains("* 단골등록 - [하늘상회]"));
    }

    @Test
    public void kakaoPlusOpensViewerOrToastsWithNone() {
        DorbebexMainActivity activity = launch();
        // The URL after the scheme is opened with ACTION_VIEW.
        open(activity, "kakaoplus://https://pf.shop.example/_abc");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://pf.shop.example/_abc"), view.getData());

        // checkActivities(true) makes a start with no matching activity throw
        // ActivityNotFoundException, which the screen must turn into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(activity, "kakaoplus://https://pf.shop.example/_abc");
        assertEquals("카카오플러스 링크 오류!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telOpensDialerOrToastsWithNone() {
        DorbebexMainActivity activity = launch();
        open(activity, "tel:0212345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0212345678"), dial.getData());

        // As above, a missing dialer must end in a toast, not a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(activity, "tel:0212345678");
        assertEquals("전화 걸기 오류!!", ShadowToast.getTextOfLatestToast());
    }

    static class RecordingCallback implements ValueCallback<Uri[]> {
        Uri[] value;
        /**
         * Kept apart from value, so a null result can be told from no callback at all.
         */
        boolean called;

        @Override
        public void onReceiveValue(Uri[] value) {
            this.value = value;
            called = true;
        }
    }

    static Intent chooseFile(Activity activity, RecordingCallback callback) {
        WebView view = webView(activity);
        // The chooser parameters are null, and the screen must still build its chooser.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void fileChooserOffersGalleryAndCameraAppsAndHandsBackThePick() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // A camera app is registered before launch; it must appear as exactly one initial intent
        // aimed at its component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        DorbebexMainActivity activity = launch();
        RecordingCallback callback = new RecordingCallback();

        Intent chooser = chooseFile(activity, callback);
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Parcelable[] cameras = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, cameras.length);
        Intent cameraIntent = (Intent) cameras[0];
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Capture"), cameraIntent.getComponent());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        // A picked content URI comes back as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, callback.value);
    }

    @Test
    public void fileChooserHandsBackCameraOutputOrNullOnCancel() {
        DorbebexMainActivity activity = launch();
        RecordingCallback callback = new RecordingCallback();
        Intent chooser = chooseFile(activity, callback);
        // An OK result with no data means the camera was used, so the file: URI prepared under
        // DCIM/Camera is returned.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        Uri output = callback.value[0];
        assertEquals("file", output.getScheme());
        assertTrue(output.getPath().startsWith(Environment.getExternalStorageDirectory() + "/DCIM/Camera/img_"));

        RecordingCallback cancelled = new RecordingCallback();
        chooser = chooseFile(activity, cancelled);
        // Cancel still calls back, with null, so the page's chooser is released.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent());
        assertTrue(cancelled.called);
        assertNull(cancelled.value);
    }

    @Test
    public void downloadIsEnqueuedWithTheSystem() {
        DorbebexMainActivity activity = launch();
        // The download is queued with its URL, MIME type and user agent.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("https://www.shop.example/files/get.php?id=3",
                "agent;webbizz", "attachment; filename=\"catalog.pdf\"", "application/pdf", 1024);

        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = manager.getRequest(0);
        assertEquals(Uri.parse("https://www.shop.example/files/get.php?id=3"), shadowOf(request).getUri());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        // The file name comes from the Content-Disposition header.
        assertEquals("catalog.pdf", shadowOf(request).getDestination().getLastPathSegment());
        assertTrue(shadowOf(request).getRequestHeaders().contains(android.util.Pair.create("User-Agent", "agent;webbizz")));
        assertEquals("파일을 다운로드합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeStoresVersionAndClearsBadge() {
        Context context = RuntimeEnvironment.getApplication();
        // A badge of 3 is stored before launch so the resume can be seen clearing it.
        AppController.setIntBadge(context, "mybadge", 3);
        launch();

        // Resume stores the version name and resets the badge to 0, sending one BADGE_COUNT_UPDATE
        // with count 0 and the package name.
        assertEquals("1.1.0", AppController.getString(context, DorbebexMainActivity.APP_VER_name));
        assertEquals(0, AppController.getIntBadge(context, "mybadge"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        assertEquals(0, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals(context.getPackageName(), sent.get(0).getStringExtra("badge_count_package_name"));
    }

    @Test
    public void resumeWithNoBadgeSendsNoBroadcast() {
        // With no badge stored, resume sends no broadcast at all.
        launch();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
