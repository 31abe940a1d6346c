/*
 * Handles an SNS sign-in whose account matches an existing member. It shows that member's user id
 * as read-only text and asks only for the password. onCreate reads every extra before setWidget,
 * because the guide text uses the provider and the id view uses the user id. The password and the
 * SNS credentials from the intent go to loginAndSetSSO. Success closes the screen, starts the
 * policy flow and shows a success message naming the provider. A merge-required error forwards all
 * SNS extras to merge confirmation, and a restricted account opens the URL the server returns.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditItem;

import java.util.Map;

public class PPLoginSNSDup extends PPWhiteBaseActivity {
    Button prevBtn;
    Button loginBtn;

    TextView guideText2;
    TextView loginId;
    PPEditItem loginPw;

    TextView tvFindPw;

    PPWhiteTitle titleView;

    private String type;

    /**
     * Placeholder word that changeGuideText replaces with the provider's display label.
     */
    final String PTOKEN = "provider";
    boolean sso_mode = false;

    /**
     * A provider equal to facebook's name gets the facebook label; any other provider gets the
     * google label. Every occurrence of the placeholder is replaced; for example, "Linked with
     * provider" becomes "Linked with" plus the facebook label when the provider is facebook.
     */
    final String changeGuideText(String provider, String message) {
        // provider 에 따른 문구로 만들기
        String sns = provider.equals(SnsService.facebook.name()) ? getString(R.string.pp_sns_provider_fb) : getString(R.string.pp_sns_provider_google);
        return message.replaceAll(PTOKEN, sns);
    }

    /**
     * Filled from the launching intent. They are sent to loginAndSetSSO and forwarded as they are
     * to merge confirmation.
     */
    String accountSrl;
    String userId;
    String provider;
    String providerClientId;
    String accessToken;
    String refreshToken;
    String offline;
    String when;

    private void getIntentData() {
        Intent intent = getIntent();
        sso_mode = intent.getBooleanExtra("login_mode", false);
        type = intent.getStringExtra("SNS_LOGIN_TYPE");
        when = intent.getStringExtra("PREV_ACTIVITY");
        accountSrl = intent.getStringExtra("SNS_ACCOUNT_SRL");
        userId = intent.getStringExtra("SNS_USERID");
        provider = intent.getStringExtra("SNS_PROVIDER");
        providerClientId = intent.getStringExtra("SNS_PROVIDER_CLIENT_ID");
        accessToken = intent.getStringExtra("SNS_ACCESTOKEN");
        refreshToken = intent.getStringExtra("SNS_REFRESHTOKEN");
        offline = intent.getStringExtra("SNS_OFFLINE");
        // A missing or empty provider falls back to facebook, so changeGuideText and the login
        // call always get a non-null provider.
        if (this.provider == null || this.provider.length() == 0) {
            this.provider = SnsService.facebook.name();
        }
    }

    @Override
    protected int getFooterId() {
        return 0;
    }

    @Override
    protected int getBottomId() {
        return 0;
    }

    @Override
    protected int getContentId() {
        return R.layout.pp_white_login_sns_dup;
    }

    @Override
    protected void init() {

    }

    /**
     * Closes the screen. When the origin is not "merge", it reopens the welcome screen if the
     * origin was "welcome", or the login screen otherwise, with the cancel-callback extra set to
     * "true". If the class lookup fails, the error is logged and the login failure callback for a
     * user cancel is called instead.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (!when.equals("merge")) {
            try {
                Class<?> alTemp;
                if (when.equals("welcome")) {
                    alTemp = Class.forName("com.brareno.ui.activity.login.PPWelcome");
                } else {
                    alTemp = Class.forName("com.brareno.ui.activity.login.PPLogin");
                }

                Intent intent = new Intent(this, alTemp);
                intent.putExtra("must_login_user_cancel_callback", "true");
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                PPLog.e("pplus_login", " error : " + e, e);
                JSONManager.invokeOnLoginFailByCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setWidget, which uses provider and userId.
        getIntentData();
        setWidget();
        setListener();
    }

    private void setListener() {
        tvFindPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the from parameter to the find-password URL and opens it through
                // UIHelper's history.
                String targetUrl = getApplicationContext().getString(R.string.pp_find_pw_url) + "?from=ppsdk";
                UIHelper.openUrlUseHistory(PPLoginSNSDup.this, targetUrl);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setWidget() {
        setTitle(getString(R.string.pp_pmang_login));
        titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
        prevBtn = titleView.getLeftButton(getString(R.string.pp_prev));
        loginBtn = (Button) findViewById(R.id.pp_btn_login);

        guideText2 = (TextView) findViewById(R.id.pp_sns_duplication_guide2);
        guideText2.setText(changeGuideText(provider, getString(R.string.pp_sns_duplication_guide2)));

        // The user id is shown as plain text, so the only value the user can change here is the
        // password.
        loginId = (TextView) findViewById(R.id.pp_login_email);
        loginId.setText(userId);

        loginPw = (PPEditItem) findViewById(R.id.pp_login_pass);
        loginPw.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        // As on the captcha screen, this stops keyboard suggestions. The default typeface is
        // restored afterwards because this variation can switch the field to a monospace face.
        loginPw.getEdit().setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        loginPw.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);
        loginPw.getEdit().setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) // 비밀번호
            {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    loginBtn.performClick();
                }
                return false;
            }
        });
        // Looked up last, but still before setListener, which attaches the find-password click
        // handler to it.
        tvFindPw = (TextView) findViewById(R.id.pp_find_pw);
    }

    /**
     * Only the password is checked, since the user id comes from the intent. Message 922 is the
     * same id the captcha screen uses for an empty password.
     */
    final void login() {
        if (loginPw.getEdit().length() == 0) {
            UIHelper.showAlertDialog(this, 922);
        } else {
            processLogin();
        }
    }

    public void processLogin() {
        // Stops a second request while one is still loading.
        if (isLoading()) {
            return;
        }

        // Sends YN.N, the account serial, the typed password, the provider, its client id, both
        // tokens, the offline value and the SDK version.
        showLoading(PPCore.getInstance().loginAndSetSSO(new ApiCallbackAdapter<Member>() {
            @Override
            public void onError(Throwable e) {
                stopLoading();
                if (e instanceof ApiFailException) {
                    ApiFailException ex = (ApiFailException) e;
                    // Restricted account: the returned URL opens and this screen stays open,
                    // unlike the captcha screen, which closes and relaunches the login screen.
                    if (ex.resultCode.equals(ErrorCode.API_ERR_RESTRICTED_ABUSE_ACCOUNT.code)) {
                        Map<String, Object> errorParams = ex.getErrorParams();
                        if (errorParams != null) {
                            String targetUrl = (String) errorParams.get("url");
                            UIHelper.openUrlUseHistory(PPLoginSNSDup.this, targetUrl);
                        }
                    } else if (ex.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
                        PPLog.d("pplus_login", "Duplicate Email - Receive Merge Exception");
                        finish();

                        LoginControllerDataStore.saveMergedApps((String) ex.errorParams.get("apps"));

                        Activity act = LoginControllerDataStore.getLoginCallerActivity();
                        Intent intent = new Intent(act, PPMemberMergeConfirm.class);
                        // Marks the merge as coming from a duplicate email. The user id goes in
                        // SNS_USERID instead of an EMAIL extra, and the password goes in ETC.
                        intent.putExtra("SNS_MERGE", "dupemail");
                        intent.putExtra("SNS_ACCOUNT_SRL", accountSrl);
                        intent.putExtra("SNS_USERID", userId);
                        intent.putExtra("SNS_PROVIDER", provider);
                        intent.putExtra("SNS_PROVIDER_CLIENT_ID", providerClientId);
                        intent.putExtra("SNS_ACCESTOKEN", accessToken);
                        intent.putExtra("SNS_REFRESHTOKEN", refreshToken);
                        intent.putExtra("SNS_OFFLINE", offline);
                        intent.putExtra("ETC", loginPw.getEditVal());
                        intent.putExtra("MEMBER_NAME", ex.errorParams.get("nickname").toString());
                        intent.putExtra("PREV_ACTIVITY", when);
                        UIHelper.goNextHistory(PPLoginSNSDup.this, PPMemberMergeConfirm.class, intent);
                    } else {
                        // Any other API failure shows the server's detail message, and the screen
                        // stays open so the user can retry.
                        UIHelper.showAlertDialog(PPLoginSNSDup.this, ex.getErrorMessageDetail());
                    }
                } else {
                    showErrorDiaglog(e);
                }
            }

            @Override
            public void onSuccess(Member result) {
                stopLoading();
                finish();

                // The screen has already been closed, so the success dialog below is shown with
                // this finishing activity as its context.
                UIHelper.RequirePolicyFlow(LoginControllerDataStore.getLoginCallerActivity());
                UIHelper.showAlertDialog(PPLoginSNSDup.this, changeGuideText(provider, getString(R.string.pp_sns_oauth_success)));
            }

        }, YN.N, accountSrl, loginPw.getEditVal(), provider, providerClientId, accessToken, refreshToken, offline, UIHelper.getSDKVersion()));
    }

}
