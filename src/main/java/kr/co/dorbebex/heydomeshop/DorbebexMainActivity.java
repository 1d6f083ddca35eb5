package kr.co.dorbebex.heydomeshop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renvador.webclient.MyDownloadListener;
import com.renvador.webclient.MyJavaScriptInterface;
import com.talririx.hybridinter.AppController;
import com.talririx.hybridinter.TaskCallback;
import com.talririx.hybridinter.TaskWebCallback;
import com.talririx.testqralbum.CameraActivity;
import com.talririx.testqralbum.MyPhotosFolderActivity;
import com.talririx.testqralbum.MyZxingActivity;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both callback interfaces so the activity itself can be handed to
 * MyJavaScriptInterface in both roles.
 */
public class DorbebexMainActivity extends Activity implements
        TaskWebCallback,
        TaskCallback {

    public static final String BASIC_URL = "https://www.shop.example/";

    /**
     * Preference key under which onResume stores the installed versionName through AppController.
     */
    public static final String APP_VER_name = "versionName";

    /**
     * Intent extra read from CameraActivity and MyPhotosFolderActivity results to get the saved
     * file name passed on to the page.
     */
    public static final String CONST_savefname = "savefname";

    private WebView mWebView;

    /**
     * Time of the last back press that showed the exit guide; starting at 0 means the first press
     * always shows the guide.
     */
    private long backKeyPressedTime = 0;

    // 파일 첨부시 사용
    private static final int CONST_FILE_CHOOSE = 1000;
    /**
     * Shared by the launch-time and file-chooser permission requests, so
     * onRequestPermissionsResult treats both the same way.
     */
    private static final int REQUEST_PERMISSION=99;


    //카메라 요청 코드
    public static final int REQUEST_camera = 771;
    /**
     * Kept distinct from CONST_FILE_CHOOSE and IntentIntegrator.REQUEST_CODE so onActivityResult
     * can tell which flow returned.
     */
    public static final int REQUEST_camfolder = 772;


    /**
     * Camera target written by openFileChooser and used as the attachment when the chooser result
     * carries no data URI.
     */
    Uri outputFileUri;


    //파일 첨부 콜백
    ValueCallback<Uri[]> mUploadMsg = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The runtime permission dialog runs alongside WebView setup; its answer is handled later
        // in onRequestPermissionsResult.
        super.onCreate(savedInstanceState);

        //마쉬멜로 이상버전 권한허용 요청
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Any denied permission in this request ends the activity through the dialog in
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION);
        }

        // The WebView is built in code and made the whole content view, so there is no layout file
        // to change.
        mWebView = new WebView(this);
        setContentView(mWebView);


        //브라우저 설정
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Same settings object as mWebView.getSettings(), held in a local for the calls that
        // follow.
        WebSettings mWebSettings = mWebView.getSettings();

        //자바스크립트 허용
        mWebSettings.setJavaScriptEnabled(true);

        //브라우저 사용 기능 설정
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);

        mWebSettings.setAllowFileAccessFromFileURLs(false);	// 로컬 파일에서 다른 출처의 컨텐츠를 로드 하지 않기 위해
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);	// 로컬 파일에서 다른 출처의 컨텐츠를 로드 하지 않기 위해


        //Android API 18 미만 처리-웹뷰
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Plugin state is set only below API 18.
            mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        // 웹뷰 팝업 설정
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows off, script-opened windows are not given a new WebView and do not
        // go through onCreateWindow.
        mWebSettings.setSupportMultipleWindows(false);

        // 줌 금지
        mWebSettings.setSupportZoom(false);
        mWebSettings.setBuiltInZoomControls(false);

        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setUseWideViewPort(true); // <meta> viewport 설정을 허용 할지 여부.


        // Disables the WebView's saved-password prompt; form data saving is also turned off
        // further down.
        mWebSettings.setSavePassword(false);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setUseWideViewPort(true);


        mWebView.setWebContentsDebuggingEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP subresources from Lollipop on; older releases keep
            // their default.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //쿠키설정
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies must be enabled per WebView from Lollipop on; below that only
            // the global accept flag applies.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }


        // Page scripts reach MyJavaScriptInterface under the global name Android; the activity
        // fills both callback arguments.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(this,this), "Android");
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setSaveFormData(false);	// 폼 데이터 저장 금지

        // Passing false clears only the in-memory cache and keeps cached files on disk.
        mWebView.clearCache(false);

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }


            // Routes custom-scheme URLs to native helpers and returns true for them. Any other URL
            // is passed to loadUrl on the same view and false is returned. The prefixes do not
            // overlap, so the order of checks does not change which branch runs.
            private boolean myviewloadurl(final WebView view, String turl) {

                // Barcode and QR schemes start the same scanner; the decoded text returns through
                // onActivityResult.
                if (turl.startsWith("wbarcode://") || turl.startsWith("wqrcode://")) {
                    mcamqrcode();
                    return true;
                }
                else if (turl.startsWith("wpushfcm://")) {
                    mpushfcm();
                    return true;
                }
                else if (turl.startsWith("wcamera://")) {
                    mcamera();
                    return true;
                }
                else if (turl.startsWith("wcamfolder://")) {
                    mcamfolder();
                    return true;
                }
                else if (turl.startsWith("wshare://")) {
                    // Loading is stopped first so the custom URL is never sent to the network; the
                    // full URL is then passed on.
                    view.stopLoading();
                    mshareview(turl);
                    return true;
                }
                else if (turl.startsWith("wkakalink://")) {
                    view.stopLoading();
                    mkakalinkview(turl);
                    return true;
                }
                else if (turl.startsWith("wkaka://")) {
                    view.stopLoading();
                    mkakaview(turl);
                    return true;
                }
                else if (turl.startsWith("kakaoplus://")) {
                    view.stopLoading();
                    mkaplusview(turl);
                    return true;
                }
                else if (turl.startsWith("tel:")) {
                    view.stopLoading();
                    mtelview(turl);
                    return true;
                }

                view.loadUrl(turl);
                return false;
            }



            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String turl) {
                // This String overload is what older releases call; both overloads use the same
                // routing.
                Log.d("dddd", "==========shouldOverrideUrlLoading=======api21============");

                return myviewloadurl(view, turl);
            }

            //****** api 24이상버전 ***************
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request){

                Log.d("dddd", "==========shouldOverrideUrlLoading=======api 24======mmmm======");

                // From API 24 the request object is converted to its URL string so the same
                // routing applies.
                String url = request.getUrl().toString();
                return  myviewloadurl(view, url);
            }



            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form reposts are always resent without asking the user.
                resend.sendToTarget();
            }

            //SSL 인증서 문제 있을경우
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Neither choice in this dialog calls proceed, so a page with a certificate error
                // is never shown. The only button cancels and closes the activity. The back key
                // cancels and closes only the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(DorbebexMainActivity.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage("ssl 인증서에 문제가 있습니다");
                builder.setNegativeButton("예", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The handler is cancelled before the toast and finish so the WebView is
                        // not left waiting on the request.
                        handler.cancel(); // 예를 클릭했을때
                        Toast toast = Toast.makeText(getApplicationContext(), "관리자는 인증서가 만기인지 확인하세요.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        finish();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
                    {
                        // Acting only on ACTION_UP keeps one back press from running cancel twice.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel(); // 백 키 입력
                            dialogInterface.dismiss();
                            return true;
                        }
                        return false;
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();

            }

            //웹 페이지 로드 오류
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failing page is stopped and replaced with a fixed HTML notice, so the user
                // sees a message instead of the engine's error page.
                Toast.makeText(DorbebexMainActivity.this, "인터넷 접속 오류!!"+ description, Toast.LENGTH_SHORT).show();
                view.stopLoading();

                StringBuilder buf = new StringBuilder();
                buf.append("<html><body>");
                buf.append("<h3>죄송합니다.</h3><br>");
                buf.append("인터넷 접속 오류!!<br>잠시후에 다시 이용바랍니다.");
                buf.append("</body></html>");

                // From API 16 the charset goes inside the MIME type with a null encoding; older
                // releases get it through the encoding argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.loadData(buf.toString(), "text/html; charset=UTF-8", null);
                } else {
                    view.loadData(buf.toString(), "text/html", "UTF-8");
                }
            }
        });


        // Logged before the ";webbizz" suffix is added further down, so this shows the default
        // agent.
        Log.d("dddd","=================user agent: "+mWebView.getSettings().getUserAgentString());

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                Log.d("dddd", "==============open filechooser =================");

                // 사진첨부시 권한확인을 위한 추가
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Permissions are requested again, but the chooser below opens at once without
                    // waiting for the answer.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                }

                // Returning true tells the WebView that filePathCallback will be answered later;
                // onActivityResult gives it either URIs or null.
                openFileChooser(filePathCallback);
                return true;
            }


            // 카메라 촬영과 갤러리 선택을 함께 제공하는 파일 선택창
            public void openFileChooser(ValueCallback<Uri[]> uploadMsg){
                // Kept so onActivityResult can answer the page; it is cleared there after use.
                mUploadMsg = uploadMsg;

                // Camera shots go to DCIM/Camera on external storage; mkdir creates only that last
                // folder and does nothing if it already exists.
                File imageStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                + "/" +Environment.DIRECTORY_DCIM
                                + "/Camera/");
                imageStorageDir.mkdir();

                // The name uses the current time in milliseconds; a clock of 123456 gives
                // "img_123456.jpg".
                String file = "img_" + System.currentTimeMillis() + ".jpg";
                File camera_file = new File(imageStorageDir, file);
                outputFileUri = Uri.fromFile(camera_file);

                final List<Intent> cameraIntents = new ArrayList<Intent>();
                Intent captureintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // One explicit intent per installed camera app, each aimed at that app's activity
                // and told to write to outputFileUri.
                List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(captureintent, 0);
                for (ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent cameraItem = new Intent(captureintent);
                    cameraItem.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    cameraItem.setPackage(packageName);
                    Log.d("dddd", "==========output file uri: "+outputFileUri);
                    cameraItem.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
                    cameraItem.setData(outputFileUri);
                    cameraIntents.add(cameraItem);

                    // Logs the first collected intent on each pass.
                    Log.d("dddd", "============camera intent get: "+cameraIntents.get(0));
                }

                // The gallery picker is the chooser's main intent; the camera intents are added as
                // extra entries in the same list.
                Intent galleryIntent = new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

                // Chooser of filesystem options.
                final Intent chooserIntent = Intent.createChooser(galleryIntent, "이미지선택 사용앱");


                // Add the camera options.
                Log.d("dddd", "========================choose to array: "+cameraIntents.toArray(new Parcelable[] {}));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));
                // The pick returns to onActivityResult under CONST_FILE_CHOOSE.
                startActivityForResult(chooserIntent, CONST_FILE_CHOOSE);

            }
        });

        // Downloads started by the page are handed to MyDownloadListener.
        mWebView.setDownloadListener(new MyDownloadListener(this));
        // 스크롤 세로 방향 off
        mWebView.setVerticalScrollBarEnabled(false);
        // 스크롤 가로 방향 off
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollContainer(false);

        // Adds ";webbizz" to the default agent, so every request this view sends carries the
        // suffix.
        mWebSettings.setUserAgentString( mWebSettings.getUserAgentString() + ";webbizz" );

        // The landing page is also one of the root pages that make the back key start the exit
        // sequence.
        mWebView.loadUrl(BASIC_URL + "main/landing.php");

        // 시작 인텐트의 extras 로그
        if (getIntent().getExtras() != null) {
            // Logs each extra of the launching intent, converted with String.valueOf so null
            // values print as text.
            for (String key : getIntent().getExtras().keySet()) {
                String value = String.valueOf(getIntent().getExtras().get(key));
                Log.d("dddd", "=========main=====Bundle=======Key: " + key + " Value: " + value);
            }
        }

        //디버그 빌드일 때 웹뷰 디버깅
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_DEBUGGABLE is nonzero only in debuggable builds, so this block enables content
            // debugging only there.
            final int flag = getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if (flag != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
                Log.d("dddddd", "=00000000000000===================");
            }
        }
    }

    //카메라
    private void mcamera() {
        Log.d("dddd", "=================777777777777========cam==========");

        // CameraActivity answers with REQUEST_camera; on RESULT_OK its savefname extra is passed
        // to the page by mcallnextimg.
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_camera);
    }


    //카메라 폴더
    private void mcamfolder() {
        Log.d("dddd", "=================777777777777========cam====fol=====");

        // Shares the result path of mcamera, only with REQUEST_camfolder as the code.
        startActivityForResult(new Intent(this, MyPhotosFolderActivity.class), REQUEST_camfolder);
    }


    //푸쉬 토큰
    private void mpushfcm() {
        Log.d("dddd", "=================777777777777========fcm=====");

        // The current messaging token is read synchronously and put inside single quotes in a call
        // to the page's callfcm function.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("dddd", "=============fcm======="+token);

        //앱의 서비스 맞춰서 token 을 웹서버로 전달.
        mWebView.loadUrl("javascript:callfcm('"+token+"');");
    }


    //공유하기 기능
    private void mshareview(String url) {

        Log.d("dddd", "=================777777777777======share====");

        //공유할 명령어
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is fixed; the chooser lets the user pick the target app.
        intent.putExtra(Intent.EXTRA_TEXT, "마이샵 입니다.");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "myshop"));
    }

    //전화걸기
    private void mtelview(String url) {
        Log.d("dddd", "=================777777777777======tel====");

        //전화걸기 명령어
        Intent i = new Intent(Intent.ACTION_DIAL,
                Uri.parse(url));

        // ACTION_DIAL only opens the dialer with the number filled in; a device without a dialer
        // gets an error toast instead of a crash.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "전화 걸기 오류!!", Toast.LENGTH_SHORT).show();
        }
    }

    //카카오톡 플러스
    private void mkaplusview(String url) {
        Log.d("dddd", "=================777777777777======kakaoplus://====" + url);

        url = url.replace("kakaoplus://","");
        Log.d("dddd", "=================777777777777======kakaoplus://==del==" + url);

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        // Browsers use this id to reuse one window for links coming from this app.
        i.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "카카오플러스 링크 오류!!", Toast.LENGTH_SHORT).show();
        }
    }




    //카카오톡 공유하기(단축 url 콘텐츠)
    private void mkakaview(String url) {
        Log.d("dddd", "=================777777777777==0000====mkakaview===="+url);

        try {
            // Percent-escapes are decoded first; if decoding throws, the raw URL is kept.
            url = java.net.URLDecoder.decode(url, "UTF-8");
        } catch (Exception ex) {

        }

        Log.d("dddd", "=================777777777777===11111===mkakaview===="+url);

        String[] parts = url.split("//");
        if(parts.length>1){
            if(!TextUtils.isEmpty(parts[1])) {

                Log.e("dddd", "=================777777777777======aaaa====" + parts[1]);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The shop name from parts[1] is placed twice in the fixed invitation text.
                intent.putExtra(Intent.EXTRA_TEXT, "안녕하세요~[" + parts[1] + "] 입니다.\n\n이젠 문자나 카톡보다 쉽게\n모바일(앱)으로 주문이 가능합니다.\n\n구글플레이-[마이샵]를 다운 받으신 후\nhttps://play.google.com/store/apps/details?id=com.example.shop\n\n* 단골등록 - [" + parts[1] + "] 을 해주시면 됩니다.\n\n[아이폰 사용방법]\nhttps://blog.shop.example/221295326656\n\n[자세한 사용 설명서]\nhttps://blog.shop.example/221291621500");
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "myshop"));
            }
        }
    }


    //카카오톡 공유하기(링크)
    private void mkakalinkview(String url) {

        Log.d("dddd", "=================777777777777==0000====mkakaview===="+url);

        try {
            url = java.net.URLDecoder.decode(url, "UTF-8");
        } catch (Exception ex) {

        }

        Log.d("dddd", "=================777777777777===11111===mkakaview===="+url);

        String[] parts = url.split("//");
        if(parts.length>1){
            if(!TextUtils.isEmpty(parts[1])) {

                Log.e("dddd", "=================777777777777======aaaa====" + parts[1]);
                String[] fields = parts[1].split(",");

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "안녕하세요~["+fields[0]+"] 입니다.\n상품 카달로그에서 전상품\n확인이 가능합니다.\nhttps://www.shop.example/open/?"+fields[1]);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "myshop"));
            }
        }
    }


    // qrcode 스캐너
    private void mcamqrcode() {

        Log.d("dddd", "=================777777777777========cam======qrcode==reader=====");

        // Without setCaptureActivity the integrator uses its default capture screen; the result
        // returns with IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = new IntentIntegrator(this);

        //scan option
        integrator.setPrompt("Scanning...");

        integrator.initiateScan();
    }


    private void mcamqrcode2() {

        Log.d("dddd", "============MyZxingActivity=====777777777777========cam======qrcode==reader=====");

        IntentIntegrator integrator = new IntentIntegrator(this);

        // Set some properties and launch the builtin barcode scanner
        integrator.setCaptureActivity(MyZxingActivity.class);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();

    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  /* 물리키 처리 - 백버튼 클릭 */
        // Only ACTION_DOWN events are handled here; others go to the default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
        }

        // The back key is always consumed here, whether it moves back in history or starts the
        // exit sequence.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mWebView.canGoBack()) {
                mworknextgo();
            } else {
                onBackFinish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void mworknextgo() {
        // Root pages are matched with contains, so the same paths with a query string, or on any
        // host, also count as roots.
        String tbackurl = mWebView.getUrl();

        // On a root page back starts the two-press exit instead of going back to earlier history
        // such as the landing page.
        if(tbackurl.contains("/main/main.php") || tbackurl.contains("/main/main_seller.php") || tbackurl.contains("/main/landing.php")){
            onBackFinish();
        }else{
            mWebView.goBack();
        }
    }

    //두번 클릭 종료
    public void showGuide() {
        // Shown on the first press of the two-press exit in onBackFinish.
        Toast toast = Toast.makeText(this, "\'뒤로\'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }


    private void mcallnextimg(String tsavefname) {

        Log.d("dddd", "=================777777777777========mcallnextimg====="+tsavefname);
        // The file name from the camera result goes inside single quotes in a call to the page's
        // callnextimg function.
        mWebView.loadUrl("javascript:callnextimg('"+tsavefname+"');");
    }


    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        Log.d("ddddd", "=====================on activityresult: "+requestCode);

        //qrcode 찍기_시작
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult resultIntent = IntentIntegrator.parseActivityResult(requestCode, resultCode, result);
            if (resultIntent != null) {
                // A cancelled scan comes back with empty contents and gets the error toast.
                if (TextUtils.isEmpty(resultIntent.getContents())) {
                    Toast.makeText(this, "scanning data errors!!", Toast.LENGTH_LONG).show();
                } else {
                    String strConvertResult = resultIntent.getContents();
                    Toast.makeText(this, "Scanned: " + strConvertResult, Toast.LENGTH_SHORT).show();
                    //웹페이지에 qr값을 전달
                    mWebView.loadUrl("javascript:callqrcode(" + JSONObject.quote(resultIntent.getContents()) + ");");
                }
            }else{
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }
        }
        //qrcode 찍기_끝
        else if(requestCode == REQUEST_camera || requestCode == REQUEST_camfolder){
            // Only a successful camera or folder result is passed on; other result codes are
            // dropped silently.
            if(resultCode==RESULT_OK){
                mcallnextimg(result.getStringExtra(CONST_savefname));
            }
        }
        else if (requestCode == CONST_FILE_CHOOSE) {
            // With no pending page callback the result is left to the default handling.
            if(mUploadMsg != null){

                // The pending callback is answered with null when the user backs out, because the
                // WebView waits for exactly one answer.
                if(resultCode != Activity.RESULT_OK){
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                    return;
                }

                //완료 객체
                Uri[] outUris = new Uri[1];

                //파일첨부 성공
                if(result!=null && result.getData()!=null) {
                    // A gallery pick returns its URI as intent data; when there is no result
                    // intent or no data, the camera file at outputFileUri is assumed.
                    outUris[0] = result.getData();
                }else{
                    outUris[0] = outputFileUri;
                }

                // Exactly one URI is sent; clearing the field keeps a later result from answering
                // the same callback twice.
                mUploadMsg.onReceiveValue(outUris);
                mUploadMsg = null;

            } else {
                super.onActivityResult(requestCode, resultCode, result);
            }

        }
        else {
            super.onActivityResult(requestCode, resultCode, result);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One blocking dialog appears for each denied entry, e.g. two denials show two dialogs,
        // and any confirm closes the activity.
        if (requestCode == REQUEST_PERMISSION) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setTitle("권한허용").setCancelable(false).setMessage("권한허용을 하지않으시면 사용하실 수 없습니다.").setNegativeButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
                }
            }
        }
    }

    //런처 액티비티 이름 조회
    private String getLauncherClassName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getPackageName());
        PackageManager pm = getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        if (matches != null && matches.size() > 0) {
            return matches.get(0).activityInfo.name;
        }
        return "";
    }


    @Override
    protected void onResume() {
        super.onResume();

        String vername;

        try {
            // The installed versionName is stored on every resume; if the package lookup fails,
            // "1.0.1" is stored instead.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            vername = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            vername = "1.0.1";
        }

        AppController.setString(DorbebexMainActivity.this, APP_VER_name, vername);

        // Runs on each resume, so the badge resets whenever the user returns to the app.
        setclearBadge();                //배지 지우기
    }




    private void setclearBadge(){

        Context context = getApplicationContext();

        // Work happens only when the stored count is nonzero: the count is reset to 0, then a
        // badge-update broadcast carrying zero, the package and this class name is sent.
        if(AppController.getIntBadge(context, "mybadge") != 0){

            AppController.setIntBadge(context, "mybadge", 0);

            Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            badgeIntent.putExtra("badge_count", 0);
            badgeIntent.putExtra("badge_count_package_name", getPackageName());
            badgeIntent.putExtra("badge_count_class_name", getClass().getName());

            sendBroadcast(badgeIntent);
        }
    }


    private void onBackFinish()
    {
        // A press more than 2000 ms after the recorded one records the time and shows the guide. A
        // press at 10000 then at 11500 closes, since 11500 ≤ 12000; a press at 12500 instead shows
        // the guide again.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }

        // '뒤로' 버튼 한번 더 클릭 시 어플리케이션 종료
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            // Reached only for a second press within 2000 ms of the recorded one.
            finish();
        }
    }







    @Override
    public void mycallBack(int resultCode, boolean cancelOutside) {

    }

    @Override
    public void mycallBack(int posid, String url) {

    }

    @Override
    public void mywebJScont(String proName, String mWord) {

    }

    @Override
    public void mywebJSsms(String mWord, String ShopPhone) {

    }

    @Override
    public void mywebJStotcont(String first, String second, String third) {

    }

    @Override
    public void mywebJSphone() {

    }

    @Override
    public void mywebcallBack(ValueCallback<Uri> filePathCallbackLegacy) {

    }

    @Override
    public void mywebcallBackForAndroid5(ValueCallback<Uri[]> filePathCallbackNormal) {

    }

    @Override
    public void mywebJScallBack(String tfunc, String param) {

    }

    @Override
    public void mysubmit(String name, String param) {

    }

    @Override
    public void mshortcut(String sname, String myurl, String sicon) {

    }

    @Override
    public void mywebJScallGCM() {

    }
}
