/*
 * Shows a web page in a dialog-style layout and returns a result code to its caller. The link,
 * title and flag come from intent extras. onCreate loads the link, sets clients for navigation,
 * alerts, file picking and downloads, and exposes the wb_js_object bridge. Pages use the bridge to
 * go back, to set RESULT_FREEGET with a rewards extra, or to set RESULT_JUMPTO with a jumpTo
 * extra. Views are found by name via getIdentifier, so the layout must define those ids.
 */
package com.h5.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class AppWebView extends Activity {
    /**
     * Result code set by jumpTo; the target url travels in the jumpTo extra.
     */
    public static final int RESULT_JUMPTO = 3;
    /**
     * Held from onShowFileChooser until onActivityResult answers it, then cleared, so each
     * callback gets one value.
     */
    public ValueCallback<Uri[]> filePathCallback = null;

    /**
     * Opens a chooser for openable images; the pick comes back to onActivityResult under request
     * code 0x9001.
     */
    public void startFileChooser() {
        Intent intentContent = new Intent(Intent.ACTION_GET_CONTENT);
        intentContent.addCategory(Intent.CATEGORY_OPENABLE);
        intentContent.setType("image/*");
        startActivityForResult(Intent.createChooser(intentContent, "Choose"), 0x9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        Log.d("AppWebView", "requestCode===" + requestCode + "====");
        // An OK result for the chooser request passes the picked Uri, or null when there is no
        // data. A cancel passes null, so the page's pending choice completes. Other result codes
        // leave the callback set.
        if (resultcode == RESULT_OK) {
            if (requestCode == 0x9001 && this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(new Uri[]{data != null && resultcode == RESULT_OK ? data.getData() : null});
                this.filePathCallback = null;
            }
        } else if (resultcode == RESULT_CANCELED) {
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        }
    }

    /**
     * Result code for the free-get button and for the bridge's giveReward.
     */
    public static final int RESULT_FREEGET = 2;

    private WebView webView = null;
    /**
     * Loading overlay, set to null once hidden, so later page or error events skip it.
     */
    public View loadingView = null;
    /**
     * The page on screen, set as each page starts; the bridge's results are taken only from pages
     * on the host of the link that was opened.
     */
    private volatile String pageUrl = null;

    /**
     * The back key, the close button and the bridge's goback all end here. setResult with only a
     * code also clears any data the bridge set earlier.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        switch (keyCoder) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            default:
                return super.onKeyDown(keyCoder, event);
        }
    }

    public void onCloseButtonClick(View v) {
        onBackPressed();
    }

    public void onFreegetButtonClick(View v) {
        setResult(AppWebView.RESULT_FREEGET);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String mPackName = getPackageName();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Ids are resolved by name in the app's own package; getIdentifier returns 0 for a name
        // that is not found.
        int layoutRes_id = getResources().getIdentifier("layout_dialog", "layout", mPackName);
        ViewGroup layout = (ViewGroup) inflater.inflate(layoutRes_id, null);

        setContentView(layout);

        int loadId = getResources().getIdentifier("dialog_loading", "id", mPackName);
        this.loadingView = this.findViewById(loadId);
        int loadTextId = getResources().getIdentifier("loading_text_id", "id", mPackName);
        TextView tvLoading = findViewById(loadTextId);
        if (tvLoading != null) {
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            // Chinese locales keep the layout's text; any other language gets English.
            if (!language.equalsIgnoreCase("zh")) {
                tvLoading.setText("loading...");
            }
        }
        int webViewId = getResources().getIdentifier("dialog_webview", "id", mPackName);
        webView = findViewById(webViewId);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        Intent intent = getIntent();
        String URL = intent.getStringExtra("linkUrl");
        String flag = intent.getStringExtra("flag");
        String title = intent.getStringExtra("title");
        // A missing linkUrl shows a localised toast and calls finish, though the rest of onCreate
        // still runs on the WebView.
        if (URL != null) {
            // Seeded with the opened link, so onOpenedHost has a page before the first
            // onPageStarted.
            pageUrl = URL;
            webView.loadUrl(URL);
        } else {
            String msg = "the URL doesn't exist ";
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.equalsIgnoreCase("zh")) msg = "地址不存在";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            this.finish();
        }
        webView.setWebViewClient(new HelloWebViewClient(webView));
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(new HellowDownLoadListener());
        // Pages reach this object under wb_js_object, and only methods marked @JavascriptInterface
        // are callable.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "wb_js_object");

        if (title != null) {
            int titleId = getResources().getIdentifier("dialog_title", "id", mPackName);
            TextView textView = findViewById(titleId);
            textView.setText(title);
        }
        // 有奖励标志时移除免费领取按钮，网页铺满标题栏以下区域
        if (flag != null) {
            int freeId = getResources().getIdentifier("dialog_btn_freeget", "id", mPackName);
            ImageButton freegetButton = findViewById(freeId);
            if (null != freegetButton) {
                layout.removeView(freegetButton);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                int id_rl_head_tittle = getResources().getIdentifier("rl_head_tittle", "id", mPackName);
                params.addRule(RelativeLayout.BELOW, id_rl_head_tittle);
                params.setMargins(0, 0, 0, 0);
                webView.setLayoutParams(params);
            }
        }
    }

    /**
     * js成員注入
     */
    public final class InJavaScriptLocalObj {

        public void showSource(String html) {

        }

        /**
         * True when the current page and the intent's linkUrl have the same host. A redirect to
         * another host makes it false, and two null hosts count as equal under TextUtils.equals.
         */
        private boolean onOpenedHost() {
            return TextUtils.equals(Uri.parse(pageUrl).getHost(),
                    Uri.parse(getIntent().getStringExtra("linkUrl")).getHost());
        }

        @JavascriptInterface
        public void goback() {
            AppWebView.this.onBackPressed();
        }

        /**
         * Stores the gift under rewards with RESULT_FREEGET and leaves the activity open; a later
         * back press replaces this result with RESULT_CANCELED.
         */
        @JavascriptInterface
        public void giveReward(String gift) {
            if (!onOpenedHost()) return;
            Intent data = new Intent();
            data.putExtra("rewards", gift);
            setResult(AppWebView.RESULT_FREEGET, data);
        }

        /**
         * Applies the same host rule as giveReward, then stores the url under jumpTo with
         * RESULT_JUMPTO.
         */
        @JavascriptInterface
        public void jumpTo(String url) {
            if (!onOpenedHost()) return;
            Intent data = new Intent();
            data.putExtra("jumpTo", url);
            setResult(AppWebView.RESULT_JUMPTO, data);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        /**
         * Shows a native, non-cancellable dialog with a localised title and button, then confirms
         * the JS result at once, so page script continues without waiting for the tap.
         */
        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult result) {
            Log.d("AppWebView", "onJsAlert:message=" + message);
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            String title = "提示";
            String confirm = "确定";
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (!language.equalsIgnoreCase("zh")) {
                title = "Tips";
                confirm = "confirm";
            }
            b.setTitle(title).setMessage(message).setPositiveButton(confirm, null);
            // Returning true for every key swallows back and other keys, so only the button closes
            // the alert.
            b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        /**
         * The page title replaces the label only when the intent gave no title or an empty one.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.d("AppWebView", "onReceivedTitle:title=" + title);
            Intent intent = AppWebView.this.getIntent();
            String intentTitle = intent.getStringExtra("title");
            int titleId = AppWebView.this.getResources().getIdentifier("dialog_title",
                                                                      "id", view.getContext().getPackageName());
            TextView txt_title = AppWebView.this.findViewById(titleId);
            if (intentTitle == null || intentTitle.length() == 0) txt_title.setText(title);
        }

        /**
         * Returning true tells the WebView the chooser is handled; the answer arrives later
         * through onActivityResult.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d("AppWebView", "onShowFileChooser");
            AppWebView.this.filePathCallback = filePathCallback;
            // 打开相册
            AppWebView.this.startFileChooser();
            return true;
        }
    }

    /**
     * Asks for confirmation before handing a download link to another app with ACTION_VIEW.
     */
    public class HellowDownLoadListener implements DownloadListener {

        public Dialog confirmDialog;
        public String pendingUrl;

        private HellowDownLoadListener() {
        }

        /**
         * One dialog at a time: while confirmDialog exists, a new request only replaces
         * pendingUrl, so confirming downloads the latest link. Both buttons and cancel clear
         * confirmDialog, so the next request builds a new dialog.
         */
        private void showConfirmDialog(String url) {
            pendingUrl = url;
            if (confirmDialog == null) {
                String title = "提示";
                String message = "确认下载吗？";
                String confirm = "确定";
                String cancel = "取消";
                Locale locale = getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                if (!language.equalsIgnoreCase("zh")) {
                    title = "Tips";
                    message = "Confirm the download?";
                    confirm = "confirm";
                    cancel = "cancle";
                }
                confirmDialog = new AlertDialog.Builder(AppWebView.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(pendingUrl);
                                confirmDialog = null;
                            }
                        })

                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmDialog = null;

                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                confirmDialog = null;
                            }
                        }).show();
                confirmDialog.setCanceledOnTouchOutside(false);

            }
        }

        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            showConfirmDialog(url);
        }

        public void startDownload(String url) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public class HelloWebViewClient extends WebViewClient {

        private WebView mWebView;
        /**
         * Set to 1 by onReceivedError and back to 0 in shouldOverrideUrlLoading; onPageFinished
         * hides the loader only while it is 0.
         */
        private int errorState = 0;

        private HelloWebViewClient(WebView webView) {
            mWebView = webView;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            errorState = 1;
            if (AppWebView.this.loadingView != null) {
                AppWebView.this.loadingView.setVisibility(View.GONE);
                AppWebView.this.loadingView = null;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            errorState = 0;
            // Links not starting with http: or https: go to an external app. They are reported as
            // handled even if starting that app throws, so the WebView never loads such schemes.
            // Web links return false and load in place.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Updated on every page start, including redirects, so the bridge's host check follows
            // the page on screen.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (errorState == 0 && AppWebView.this.loadingView != null) {
                AppWebView.this.loadingView.setVisibility(View.GONE);
                AppWebView.this.loadingView = null;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load. On Lollipop and later, mixed content is first set to
            // never allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            handler.cancel();
        }
    }
}
