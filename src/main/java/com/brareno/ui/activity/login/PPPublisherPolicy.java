/*
 * Shows the game service policy page in a WebView and reports whether the user agreed to it.
 * onCreate builds the widgets and the retry listener, then loads the page. A logged-in user gets a
 * POST carrying the device id and access token; otherwise the page is fetched with GET, with the
 * app id in the path. Every navigation is caught: the agree callback URL records consent and
 * finishes the screen, and any other URL is opened outside this WebView. Load errors switch to a
 * retry view that reloads targetUrl with the stored postData, and backing out while logged out
 * reports an error through the CHECK_TERM_AND_POLICY callback.
 */
package com.brareno.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brareno.core.PPCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class PPPublisherPolicy extends PPWhiteBaseActivity {

    WebView mWebView = null;

    /**
     * Set once in onCreate and reused by webViewChangeHome, so a retry requests exactly the same
     * URL as the first load.
     */
    private String targetUrl = "";
    /**
     * Stays null unless the user was logged in when onCreate ran; webViewChangeHome relies on this
     * to choose between POST and GET on retry.
     */
    private byte[] postData = null;
    /**
     * Lets onPageFinished remove dialog 914 only after the first page finishes. Later pages and
     * retries never touch that dialog again.
     */
    boolean isFirstLoading = true;

    Button agreeBtn;

    View viewWeb = null;
    View viewUrlFail = null;
    Button btnWebRetry;

    /**
     * Holds the most recently built JavaScript alert dialog; each new alert replaces the
     * reference.
     */
    Dialog jsAlert = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Brareno instance 체크
        if (!Utility.checkValidInstance(false)) {
            // No widgets or WebView are created on this path, so nothing below may run.
            finish();
        } else {
            PPLog.d("pplus_login", " PublisherEula onCreate");
            // setWidget must come before setListener, because btnWebRetry is only looked up inside
            // setWidget and would still be null otherwise.
            setWidget();
            setListener();

            // publisher policy url 설정.(game service policy)
            if (PPCore.getInstance().isLoggedIn()) {
                targetUrl = makeURL();

                // Builds the form body from four pairs joined by '&', e.g.
                // "udid=<id>&access_token=<token>&result_scheme_ver=2&platform_cd=ANDROID", and
                // encodes it as UTF-8.
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("udid=" + PPCore.getInstance().getUdid());
                strBuf.append("&access_token=" + PPCore.getInstance().getAccessToken());
                strBuf.append("&result_scheme_ver=2");
                strBuf.append("&platform_cd=ANDROID");

                postData = EncodingUtils.getBytes(strBuf.toString(), "utf-8");
                PPLog.d("pplus_login", "publisher policy (game service policy) : " + targetUrl);
                mWebView.postUrl(targetUrl, postData);
                // Dialog 914 is shown 100 ms after the POST starts and is removed by
                // onPageFinished once the first page completes.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(914);
                    }
                }, 100);
            } else {
                // For a logged-out user the app id becomes an extra path segment after the base
                // URL from makeURL. The query string carries the same two fixed parameters that
                // the POST body sends.
                targetUrl = makeURL() + "/" + PPCore.getInstance().getConfig().appId + "?result_scheme_ver=2&platform_cd=ANDROID";
                PPLog.d("pplus_login", "publisher policy (game service policy) : " + targetUrl);
                mWebView.loadUrl(targetUrl);
            }
        }
    }

    /** Back press */
    @Override
    public void onBackPressed() {
        // When logged in, the back key does nothing at all, because super.onBackPressed is never
        // called. The user can only leave through the agree link.
        if (!PPCore.getInstance().isLoggedIn()) {
            UIHelper.makeConfirmDiag(PPPublisherPolicy.this,
                    getResources().getString(R.string.pp_sdk_kill_message),
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            // Only the positive button acts. The screen closes as cancelled and
                            // the pending CHECK_TERM_AND_POLICY callback, if one is still
                            // registered, gets an error built with 500 and "false".
                            case DialogInterface.BUTTON_POSITIVE:
                                setResult(RESULT_CANCELED);
                                finish();
                                PPCallback callback = CallbackManager.getAndRemove(CallbackManager.CHECK_TERM_AND_POLICY);
                                if (callback != null) {
                                    callback.onError(JSONManager.composeDelegateMsgWithValue(500, "false"));
                                }
                                break;
                            }
                        }
                    },
                    R.string.pp_exit).show();
        }
    }

    @Override
    protected void init() {
        setWebViewLayout();

    }

    @Override
    protected int getContentId() {
        return R.layout.pp_diag_publisher_policy;
    }

    @Override
    protected int getFooterId() {
        return 0;
    }

    @Override
    protected int getBottomId() {
        return 0;
    }

    // WebView 설정.
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // The WebView is created in code and added into pp_web_layout, so that layout must exist
        // before initWebView runs.
        mWebView = new WebView(this);
        ((LinearLayout) findViewById(R.id.pp_web_layout)).addView(mWebView);
        mWebView.setBackgroundColor(Color.rgb(0x28, 0x28, 0x28));
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // javascript enable
        WebSettings webSet = mWebView.getSettings();
        webSet.setJavaScriptEnabled(true);
        // Disables caching and saved form data, so each load fetches the policy again and nothing
        // typed into the page is kept.
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSet.setBuiltInZoomControls(false);
        webSet.setSaveFormData(false);
        webSet.setSavePassword(false);
        webSet.setSupportZoom(false);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // do nothing
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true below tells the WebView the app shows the alert itself. The
                // page's script stays blocked until result.confirm or result.cancel is called from
                // this dialog.
                jsAlert = UIHelper.makeConfirmDiag(PPPublisherPolicy.this, message, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        result.confirm();
                    }
                }, R.string.pp_confirm);

                // Dismissing the dialog without pressing the button still releases the script,
                // through result.cancel.
                jsAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // An exception while showing the dialog is swallowed here, so the alert is simply
                // not displayed.
                try {
                    jsAlert.show();
                } catch (Exception e) {
                    // ignore
                }

                return true;
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This also runs when dialog 914 was never shown (the GET path); removeDialog is
                // then called for a dialog that was never created.
                if (isFirstLoading) {
                    removeDialog(914);
                    isFirstLoading = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                PPLog.d("pplus_login", "[onReceivedError] : " + String.format("errorCode:%d,  description:%s, failingUrl:%s", errorCode, description, failingUrl));
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error swaps in the retry view. Retry shows the web view again and loads
                // targetUrl as the first load did: a logged-in user's POST carries the same body.
                webViewChangeError();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PPLog.d("pplus_login", "catch url : " + url);

                // call back policy 인입시
                if (url.contains("brareno://closeview?link=agree")) {
                    Utility.setAgreePolicyMobilePrivacy(true);
                    Utility.saveLocalPushAllow(true);

                    // 인입 url에서 야간 광고동의 여부 확인.
                    if(url.contains("isNight")) {
                        // The night choice is read only when "isNight" appears. Only "isNight=Y"
                        // counts as true, so for example "isNight=N" records false.
                        boolean isNight =url.contains("isNight=Y");
                        if(PPCore.getInstance().isLoggedIn()) {
                            // A logged-in user's choice goes through PPImpl. A logged-out user's
                            // choice is stored locally with the current time in seconds, e.g.
                            // 1700000000123 ms becomes 1700000000, and a confirmation toast
                            // follows.
                            PPImpl.getInstanceIfValid().setAdvertisePolicy(true, isNight);
                        } else {
                            Utility.setAgreeAdvertise(true, isNight, System.currentTimeMillis() / 1000);
                            UIHelper.makeEulaConfirmToast(PPCore.getInstance().getCtx(), true, isNight);
                        }
                    }
                    // Only the logged-out path sets RESULT_OK and fires the success callback with
                    // 0 and "true"; the logged-in path hands off to the member auth flow instead.
                    if (PPCore.getInstance().isLoggedIn()) {
                        UIHelper.loginMemberAuthFlow();
                    } else {
                        setResult(RESULT_OK);

                        // Event set
                        PPCallback checkTermAndPolicyCallback = CallbackManager.getAndRemove(CallbackManager.CHECK_TERM_AND_POLICY);
                        if (checkTermAndPolicyCallback != null) {
                            checkTermAndPolicyCallback.onSuccess(JSONManager.composeDelegateMsgWithValue(0, "true"));
                        }
                    }
                    finish();

                } else {
                    // 외부 링크로 인식하여 처리
                    UIHelper.openUrl(PPPublisherPolicy.this, url);
                }

                // Always returning true means the WebView never follows any link itself. Each URL
                // is either the agree callback or opened through UIHelper.openUrl.
                return true;
            }
        });
    }

    // URL 추출.
    private String makeURL() {
        PPCore pmpInstance = PPCore.getInstance();
        RequestProcessor.ApiHost host = RequestProcessor.ApiHost.getHostByApiServer(pmpInstance.getConfig().targetServer);
        RequestScheme scheme = RequestScheme.HTTPS;

        // QA, DEV and TQ servers are reached over HTTP, and every other host over HTTPS.
        if (host == RequestProcessor.ApiHost.QA || host == RequestProcessor.ApiHost.DEV || host == RequestProcessor.ApiHost.TQ) {
            scheme = RequestScheme.HTTP;
        }

        HttpHost _host = null;

        // Only DEV keeps its own configured port. All other hosts use the scheme's port.
        if (host == RequestProcessor.ApiHost.DEV) {
            _host = new HttpHost(host.host, host.port, scheme.name());
        } else {
            _host = new HttpHost(host.host, scheme.port, scheme.name());
        }

        // The oldPolicy option picks the path version, /eula/4/game or /eula/6/game. The same flag
        // also controls whether setWidget shows the title.
        if (pmpInstance.getConfig().optionalConfig.oldPolicy) {
            return _host.toString() + host.urlPrefix + "/eula/4/game";
        } else {
            return _host.toString() + host.urlPrefix + "/eula/6/game";
        }

    }

    private void setListener() {
        btnWebRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewChangeHome();

            }
        });
    }

    private void setWidget() {

        setNoPadding();

        if (PPCore.getInstance().getConfig().optionalConfig.oldPolicy) {
            setTitle(Utility.getResourceSafely(getResources(), R.string.pp_eula_publisher_title));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The web and failure views are looked up after the content layout is set, since
        // findViewById needs that layout in place.
        setContentLayoutFullParent();

        viewWeb = findViewById(R.id.pp_web_layout);
        viewUrlFail = findViewById(R.id.pp_web_fail_layout);

        initWebView();
        btnWebRetry = (Button) findViewById(R.id.pp_web_retry_btn);

    }

    /**
     * Only swaps visibility and does not stop the WebView; the failure view stays up until the
     * retry button is pressed.
     */
    final void webViewChangeError() {
        viewWeb.setVisibility(View.GONE);
        viewUrlFail.setVisibility(View.VISIBLE);
    }

    final void webViewChangeHome() {
        viewWeb.setVisibility(View.VISIBLE);
        viewUrlFail.setVisibility(View.GONE);
        // postData being non-null means the user was logged in at onCreate, so the retry repeats
        // the POST; otherwise it repeats the GET.
        if (postData != null) {
            mWebView.postUrl(targetUrl, postData);
        } else {
            mWebView.loadUrl(targetUrl);
        }
    }

}
