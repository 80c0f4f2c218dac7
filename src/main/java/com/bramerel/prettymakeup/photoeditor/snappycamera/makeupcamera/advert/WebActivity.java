package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvaria.library.common.ui.BaseFragmentActivity;
import com.lanvaria.library.common.util.ToastUtils;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.MakeupHomeActivity;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.AppTools;

import java.net.URISyntaxException;

public class WebActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * These are the keys of the launching intent's extras, and the FROM_* values are what
     * EXTRA_FROM may hold; of these, only FROM_HOME_AD changes behaviour here, by showing the
     * Facebook follow button.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_ID = "id";
    public static final String FROM_HOME_AD = "home_ad4";
    public static final String FROM_SHARE_AD = "share_ad";
    public static final String FROM_OUT_PUSH = "out_push";
    /**
     * A link must start with one of these profile prefixes to be routed to the matching app, and
     * the prefix is then stripped to leave the account name.
     */
    private static final String INSTAGRAM_HTTP_URL = "http://www.instagram.com/";
    private static final String INSTAGRAM_HTTPS_URL = "https://www.instagram.com/";
    private static final String TWITTER_HTTP_URL = "http://twitter.com/";
    private static final String TWITTER_HTTPS_URL = "https://twitter.com/";
    private static final String FACEBOOK_HTTP_URL = "http://www.facebook.com/";
    private static final String FACEBOOK_HTTPS_URL = "https://www.facebook.com/";

    public static final String PLAY_STORE_HTTP_URL = "http://play.google.com/store/apps/";
    public static final String PLAY_STORE_HTTPS_URL = "https://play.google.com/store/apps/";

    /**
     * It is found and configured in initData rather than initViews.
     */
    private InteriorWebView webView;
    /**
     * It is created on first use by showToast and then reused, so a new message updates the same
     * toast instead of building another.
     */
    private Toast mToast;
    /**
     * This hidden error panel becomes visible when the WebView reports a load error, and nothing
     * in this class hides it again.
     */
    private View errorLayout;

    /**
     * 打开 Twitter 个人主页
     */
    private void openTwitterProfile(String url) {
        if (AppTools.isPackageInstalled(getApplicationContext(), "com.twitter.android")) {
            String uriString = "";
            if (url.startsWith(WebActivity.TWITTER_HTTP_URL)) {
                uriString = "twitter://user?screen_name=" + url.replace(WebActivity.TWITTER_HTTP_URL, "");
            } else if (url.startsWith(WebActivity.TWITTER_HTTPS_URL)) {
                uriString = "twitter://user?screen_name=" + url.replace(WebActivity.TWITTER_HTTPS_URL, "");
            }
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Because the intent is bound to one package, a missing handler throws rather than
            // offering other apps, and the catch then falls back to the WebView.
            intent.setPackage("com.twitter.android");
            try {
                startActivity(intent);
            } catch (Exception e) {
                webView.loadUrl(url);

            }
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_advert_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void initWidgets() {
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_home:
                // 由外部链接启动时，返回首页
                if (!TextUtils.isEmpty(getIntent().getDataString())) {
                    Intent intent = new Intent(WebActivity.this, MakeupHomeActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP brings an existing home screen forward
                    // and removes activities stacked above it, instead of pushing a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_follow_us_on_facebook:
                // An empty URL makes openFacebookPage use its default page id.
                openFacebookPage("");
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history, and only when there is none left does
        // the activity handle the key and close.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity pauses and resumed after it resumes.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * 打开Instagram个人主页
     */
    private void openInstagramProfile(String url) {
        if (AppTools.isPackageInstalled(getApplicationContext(), "com.instagram.android")) {
            String uriString = "";
            if (url.startsWith(WebActivity.INSTAGRAM_HTTP_URL)) {
                uriString = "https://instagram.com/_u/" + url.replace(WebActivity.INSTAGRAM_HTTP_URL, "");
            } else if (url.startsWith(WebActivity.INSTAGRAM_HTTPS_URL)) {
                uriString = "https://instagram.com/_u/" + url.replace(WebActivity.INSTAGRAM_HTTPS_URL, "");
            }
            Uri uri = Uri.parse(uriString);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            instagramIntent.setPackage("com.instagram.android");
            try {
                startActivity(instagramIntent);
            } catch (Exception e) {
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }

    }

    /**
     * It only wires the home button and finds the error panel.
     */
    protected void initViews() {
        findViewById(R.id.btn_go_home).setOnClickListener(this);
        errorLayout = findViewById(R.id.rl_load_error);
    }

    @JavascriptInterface
    protected void initData() {
        // It installs the link-routing client before checking the URL, so the client is in place
        // even when the method returns early with nothing loaded.
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        intent.getIntExtra(EXTRA_ID, 0);
        String from = intent.getStringExtra(EXTRA_FROM);
        webView = (InteriorWebView) findViewById(R.id.advert_web);
        // Every navigation passes through here and the method always returns true, so the WebView
        // never follows a link on its own.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("market://")) {
                    try {
                        startActivity(new Intent(
                                "android.intent.action.VIEW", Uri
                                .parse(url)));
                    } catch (Exception e) {
                        ToastUtils.showToastAtBottomRes(WebActivity.this,
                                R.string.open_failed);
                    }
                } else if (url.startsWith(PLAY_STORE_HTTP_URL) || url.startsWith(PLAY_STORE_HTTPS_URL)) {
                    //googlePlay的下载链接转换为google play跳转app时的链接
                    String playStoreUrl = url.trim().replace(PLAY_STORE_HTTP_URL, "market://").replace(PLAY_STORE_HTTPS_URL, "market://");
                    try {
                        startActivity(new Intent(
                                "android.intent.action.VIEW", Uri
                                .parse(playStoreUrl)));
                    } catch (Exception e) {
                        ToastUtils.showToastAtBottomRes(WebActivity.this,
                                R.string.open_failed);
                    }

                } else if (url.equals("airbrush://zipai")) {
                    AdvertNavigator.openCamera(WebActivity.this);
                    finish();
                } else if (url.equals("airbrush://meiyan")) {
                    AdvertNavigator.openAlbum(WebActivity.this);
                    finish();
                } else if (url.equals("airbrush://video")) {
                    // 视频链接：直接关闭页面
                    finish();
                } else if (url.equals("airbrush://magic")) {
                    // 魔法链接：直接关闭页面
                    finish();
                } else if (url.equals("airbrush://feedback")) {
                    AppTools.shareAppLogs(WebActivity.this);
                    finish();
                } else if (url.startsWith(INSTAGRAM_HTTP_URL) || url.startsWith(INSTAGRAM_HTTPS_URL)) {
                    // Social profile links go to the native-app helpers. The Instagram and Twitter
                    // helpers fall back to loading the link here, while the Facebook one only
                    // shows a toast.
                    openInstagramProfile(url);
                } else if (url.startsWith(TWITTER_HTTP_URL) || url.startsWith(TWITTER_HTTPS_URL)) {
                    openTwitterProfile(url);
                } else if (url.startsWith(FACEBOOK_HTTP_URL) || url.startsWith(FACEBOOK_HTTPS_URL)) {
                    openFacebookPage(url);
                } else if (url.contains("mzxj://")) {
                    handleMzxjScheme();
                } else if (url.startsWith("intent://")) {
                    try {
                        // The component and selector are cleared and BROWSABLE is added, so the
                        // target is resolved from the intent's action, data and category rather
                        // than from an explicit component written in the link.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        // 打开失败，判断如果包含应用名称，说明可能是应用未安装
                        if (url.contains("Instagram") || url.contains("instagram")) {
                            // Only links that mention Instagram get a not-installed toast; other
                            // unresolved intents end without a message.
                            showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.instagram)));
                        }
                    }
                } else {
                    // Any link not matched above loads in this WebView.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The follow button appears only for home-ad launches, and its clicks are handled by
        // onClick.
        if (!TextUtils.isEmpty(from) && from.equals(FROM_HOME_AD)) {
            findViewById(R.id.tv_follow_us_on_facebook).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_follow_us_on_facebook).setOnClickListener(WebActivity.this);
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.advert_title)).setText(title);
        }
        webView.loadUrl(url);
        // Methods of this activity marked @JavascriptInterface become callable from page scripts
        // under the name js_share_to_facebook.
        webView.addJavascriptInterface(this, "js_share_to_facebook");
        if (Build.VERSION.SDK_INT == 23) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // bugfix:6.0 版本webview地址输入栏图标显示不正常
        }
    }

    /**
     * 打开 Facebook 主页
     */
    private void openFacebookPage(String url) {
        if (AppTools.isPackageInstalled(getApplicationContext(), "com.facebook.katana")) {
            // It formats the facebook_app_attention_url string with a page id. The first id is
            // used unless the link contains AirBrushAppBrazil, which selects the second. Both a
            // missing app and a failed start show the same not-installed toast.
            Uri uri = Uri.parse(getString(R.string.facebook_app_attention_url, "1676844315869073"));
            if (!TextUtils.isEmpty(url) && url.contains("AirBrushAppBrazil")) {
                uri = Uri.parse(getString(R.string.facebook_app_attention_url, "281657072225540"));
            }
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
            facebookIntent.setPackage("com.facebook.katana");

            try {
                startActivity(facebookIntent);
            } catch (ActivityNotFoundException e) {
                showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.facebook)));
            }
        } else {
            showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.facebook)));
        }
    }

    public void showJsMessage(String message) {
        // It shows the given text in a long toast after a fixed prefix.
        Toast.makeText(this, "js内容是     " + message, Toast.LENGTH_LONG).show();
    }

    private void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * 打开 Twitter APP
     */
    private void openTwitterApp() {
        // It opens the link from the twitter_app_attention_url string in the Twitter app. If the
        // app is absent or cannot handle the link, it shows the not-installed toast.
        if (AppTools.isPackageInstalled(getApplicationContext(), "com.twitter.android")) {
            Uri uri = Uri.parse(getString(R.string.twitter_app_attention_url));

            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
            twitterIntent.setPackage("com.twitter.android");
            try {
                startActivity(twitterIntent);
            } catch (ActivityNotFoundException e) {
                showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.twitter)));
            }
        } else {
            showToast(String.format(getString(R.string.share_app_not_installed), getString(R.string.twitter)));
        }
    }

    private void handleMzxjScheme() {
    }


}
