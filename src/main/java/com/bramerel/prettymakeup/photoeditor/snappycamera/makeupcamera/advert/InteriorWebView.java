/*
 * Configures this WebView for advert pages entirely in its constructor. It adds a thin progress
 * bar, enables JavaScript, zoom, wide viewport, storage and caching, and wires two callbacks. The
 * chrome client moves the progress bar as pages load. The download listener hands file links to
 * FileDownloader and shows a toast for the outcome. Only the context-and-attributes constructor
 * exists, so the view is built from a layout or with explicit attributes.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lanvaria.library.common.net.FileDownloader;
import com.lanvaria.library.common.util.ToastUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

@SuppressLint("SetJavaScriptEnabled")
public class InteriorWebView extends WebView {

    public static final String TAG = "adwebview";
    private ProgressBar progressBar;

    @SuppressLint("NewApi")
	public InteriorWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // WebView is an AbsoluteLayout subclass, so the bar uses AbsoluteLayout params: full
        // width, 3 px high, placed at the top-left corner over the page.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        this.addView(progressBar);

        this.getSettings().setJavaScriptEnabled(true);// 打开javascript
        this.getSettings().setPluginState(WebSettings.PluginState.ON);// 同时打开webview中的插件功能
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Wide viewport together with overview mode makes a page laid out for a wider width start
        // zoomed out to fit the view.
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);// 控制页面初始放大的比率
        // 隐藏缩放比例
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getSettings().setDisplayZoomControls(false);// 不显示webview缩放按钮
        }
        // H5 缓存支持
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setGeolocationEnabled(true);
        this.getSettings().setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 upward the view renders in a software layer instead of a hardware one.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is visible from creation and hides when progress reaches 100. It
                // reappears when a later load reports less, so one bar serves every navigation.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult jsresult) {
                // Returning false from these three handlers leaves alert, confirm and prompt
                // dialogs to the WebView's default handling.
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final android.webkit.JsResult jsresult) {
               return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return false;
            }

        });

        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        final String disposition, String mimetype, long length) {
                final Context context = getContext();
                // An empty or null url cannot be downloaded, so the user only gets an error toast.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show(context, R.string.link_not_correct);
                } else {
                    try {
                        // The file name is everything after the last slash, so a url ending in
                        // /files/app.apk saves as app.apk. A url with no slash gives lastIndexOf
                        // -1 and keeps the whole url as the name.
                        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        FileDownloader.DownloadInStallBroadcastReceiver downloadNoticeReceiver = null;
                        // Only urls ending in .apk get an install receiver; other files are
                        // enqueued with null.
                        if (url.endsWith(".apk")) {
                            downloadNoticeReceiver = new FileDownloader.DownloadInStallBroadcastReceiver();
                        }
                        FileDownloader.enqueueDownload(getContext(), url, fileName,downloadNoticeReceiver);
                        ToastUtil.show(context,R.string.downloading);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.show(context,R.string.download_failed);
                    }
                }
            }
        });

    }
}
