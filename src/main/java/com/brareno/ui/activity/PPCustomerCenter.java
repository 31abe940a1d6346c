/*
 * Hosts the customer-center help page in a WebView. onCreate checks the SDK instances, sets
 * orientation, records login state and a market id chosen by payment store, then setWidgets builds
 * the WebView before loadCustomerCenterUrl loads the help page with user, app and device details
 * as query parameters. The WebView client finishes on a close=true URL, sends policy and popup
 * URLs to an external browser, and fills the market id into the pay inquiry form once that page
 * loads.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brareno.core.PPConfig;
import com.brareno.core.PPConfig.ApiServer;
import com.brareno.core.PPConfig.PG;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.RequestProcessor.ApiHost;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.Member;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;

import java.util.Locale;

public class PPCustomerCenter extends PPBaseActivity {

    private static final String BRARENO = "BRARENO";
    private static final String EULA_TOS_INT = "/mobile/policies/tosINT";
    private static final String EULA_PRIVACY_INT = "/mobile/policies/privacyINT";
    private static final String EULA_TOS_GAMES = "/mobile/policies/tos";
    private static final String EULA_PRIVACY_GAMES = "/mobile/policies/privacy";
    private static final String EULA_OPERATION = "/mobile/policies/operation";

    WebView webView;
    private boolean isLogin;
    
    private PPCore mCore = null;
    private PPImpl mPP = null; 
    
    /**
     * Any exception while fetching or casting either instance yields false, and mPP may already be
     * set when the later call throws. onCreate finishes on false, so the other methods can rely on
     * both fields.
     */
    private boolean checkValidInstance() {
        boolean ret = false;
        try {
            mPP = (PPImpl) PPImpl.getInstanceIfValid();
            mCore = PPCore.getInstance();
            ret = true;
        } catch (Exception e) {
        	ret = false;
        }
        return ret;
    }
    
    private void loadCustomerCenterUrl() {
        
        // An external session takes precedence over the member login: its platform code becomes
        // user_type and its session id user_name, and isLogin does not affect those two values.
        boolean external = mCore.getExternalSessionId() != null ? true : false;
        String userType = external ? mCore.getExternalPlatformCode() : BRARENO;
        
        String userName = external ? mCore.getExternalSessionId() : "";
        if (!external) {
            if (isLogin) {
                Member me = mCore.getLoginMember();
                // A member without email is named by id plus registration path, e.g. id 42 with
                // path kakao gives 42_kakao while user_type stays BRARENO; with an email the email
                // is the name, and only a kakao path (any case) switches user_type to the KAKAO
                // platform code.
                if (TextUtils.isEmpty(me.getEmail())) {
                    userName = Long.toString(me.getMemberId());
                    if (!TextUtils.isEmpty(me.getRegPath())) {
                        userName = userName + "_" + me.getRegPath();
                    }
                } else {
                    userName = me.getEmail();
                    if ("kakao".equalsIgnoreCase(me.getRegPath())) {
                        userType = PlatformCode.KAKAO.platformCode;
                    }
                }
            } else {
                userName = "";
            }
        }
        
        PPConfig.PG pg = mCore.getConfig().optionalConfig.pg;
        
        // Text values go through Uri.encode, while app id, member id, store name, locale and the
        // rooted flag are appended as they are. A logged-out user gets an empty member_id plus
        // login_yn=N.
        String staticParameter = "app_id=" + mCore.getConfig().appId
                + "&member_id="+(isLogin ? mCore.getMemerId() : "")
                + "&user_type="+Uri.encode(userType)
                + "&user_name="+Uri.encode(userName)
                + "&store_cd="+pg.name()
                + "&os_ver="+Uri.encode(Build.VERSION.RELEASE)
                + "&app_ver="+Uri.encode(Util.getAppVersion(this))
                + "&locale="+Locale.getDefault()
                + "&jailbreak_yn="+mCore.isRootedDevice().name()
                + "&device_name="+Uri.encode(Build.MODEL)
                + (isLogin ? "" : "&login_yn=N");
        
        String host = "";
        // The page carries the member's name and ids, so it goes over HTTPS; only the DEV server
        // is spoken to in plain HTTP.
        String scheme = "https://";
        // Checks run in order: QA first, then any server that maps to the DEV host, then TQ;
        // everything else falls to the production web host.
        PPConfig.ApiServer server = mCore.getConfig().targetServer;
        if (server == ApiServer.QA) {
            host = "qa.www.brareno.com";
        } else if (ApiHost.getHostByApiServer(server) == ApiHost.DEV) {
            ApiHost apiHost = ApiHost.getHostByApiServer(PPConfig.ApiServer.DEV);
            scheme = "http://";
            if (apiHost.host.equals("dev.brareno.com")) {
                host = "dev.www.brareno.com";
            } else {
                host = apiHost.host+":"+apiHost.port+"/matrix/www";
            }
        } else if (server == ApiServer.TQ) {
            host = "tq.www.brareno.com";
        } else {
            host = "www.brareno.com";
        }
        
        PPLog.d("pplus", "url : "+scheme+host+"/mobile/help"+"?"+staticParameter);
        
        webView.loadUrl(scheme+host+"/mobile/help"+"?"+staticParameter);
    }
    
    /**
     * Google account email on GOOGLEPLAY, phone number on TSTORE, otherwise null; onPageFinished
     * skips it when empty.
     */
    String mMarketId;
    
    private void setWidgets() {
        webView = (WebView) findViewById(R.id.pp_customer_webview);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView keep loading the closing URL while the activity
                // finishes.
                if (url.contains("close=true")) {
                    finish();
                    return false;
                }

                // Matching is by substring anywhere in the URL; returning true keeps the WebView
                // from loading it.
                if (url.contains(EULA_TOS_INT) || url.contains(EULA_PRIVACY_INT)
                        || url.contains(EULA_TOS_GAMES) || url.contains(EULA_PRIVACY_GAMES)
                        || url.contains(EULA_OPERATION) || url.contains("popup=y")) {
                    // 다른 창으로 열리는 약관/개인정보취급방침/게임운영정책/소비자보호원 URL은 외부
                    // 웹브라우저로 열도록 함.
                    UIHelper.openUrl(PPCustomerCenter.this, url);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                
                // 구글마켓ID 또는 이통사번호 자동 입력
                if(url.contains("/help/inquiry/pay") && !TextUtils.isEmpty(mMarketId)) {
                    // escape so the value cannot break out of the JavaScript string literal
                    String marketId = mMarketId.replace("\\", "\\\\").replace("'", "\\'");
                    String javaScript = "javascript:$('#market_user_name').val('"+marketId+"')";
                    webView.loadUrl(javaScript);
                }
            }

        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(PPCustomerCenter.this)
                            .setTitle(R.string.pp_alert)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            result.confirm();
                                        }
                                    }).setCancelable(false).create();
                    dialog.show();
                } catch (Exception e) {
                    result.confirm();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    
    @Override
    public void finish() {
        // Runs on every finish path, including the failed instance check in onCreate and the
        // close=true link.
        JSONManager.invokeOnViewClose(3);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
   
        if (!checkValidInstance()) {
            finish();
            return;
        }
        
        PPLog.d("pplus", "PPCustomerCenter onCreate! orientaion:"+mCore.getConfig().optionalConfig.csboardOrientation.configOrientation);
        UIHelper.doRotateScreen(this, mCore.getConfig().optionalConfig.csboardOrientation.configOrientation);
        
        // Read once here; loadCustomerCenterUrl uses this snapshot rather than a fresh check.
        isLogin = mPP.isLogin();
        setContentView(R.layout.pp_customer_center);
        
        PPConfig.PG pg = mCore.getConfig().optionalConfig.pg;
        if(pg == PG.GOOGLEPLAY) { // 구글인경우 구글마켓 아이디(이메일) 가져오기
            String email = Util.getEmail(getApplicationContext());
            if(email != null && email.length() > 0) {
                mMarketId = email;
            }
        } else if(pg == PG.TSTORE){ // T스토어 일경우 핸드폰번호
            mMarketId = mCore.getPhoneNumber();
        }
        // setWidgets must run first because it assigns webView, which loadCustomerCenterUrl loads
        // into, and mMarketId must be set before any page finishes.
        setWidgets();
        loadCustomerCenterUrl();
    }

    
}
