/*
 * Signs a member in with email, password and a captcha. The captcha image is fetched from the
 * configured API host for the email passed in the launching intent. onCreate closes the screen at
 * once unless the SDK instance check passes and a login API call has already been made. Otherwise
 * it reads the extras and runs setWidget, which builds the captcha URL and loads the first image,
 * then setListener, which needs the buttons setWidget looked up. After captchaLogin returns,
 * success closes the screen and starts the policy flow on the caller activity. Merge-required and
 * restricted-account errors hand off to other screens, and other errors show a dialog and load a
 * fresh captcha.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageCallbackAdapter;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditItem;

import java.util.Map;

/**
 * 캡차 문자열과 함께 로그인 정보를 입력받는 화면
 */
public class PPLoginCaptcha extends PPWhiteBaseActivity {
    /**
     * Taken from the title bar in setWidget, not from the content layout.
     */
    Button prevBtn;
    Button loginBtn;

    TextView guideCaptcha;
    PPEditItem loginId;
    PPEditItem loginPw;
    PPEditItem captchaString;
    ImageView ivCaptcha;

    Button retryBtn;

    /**
     * Comes from the launching intent and goes into captchaImgUrl URL-encoded, so the image is
     * fetched for that email.
     */
    String captchaEmail;
    String captchaImgUrl;

    /**
     * The PREV_ACTIVITY extra, passed on unchanged to the merge confirmation screen.
     */
    String when;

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
        return R.layout.pp_white_login_captcha;
    }

    @Override
    protected void init() {

    }

    /**
     * Used by both the hardware back key and the title bar's previous button, so both close this
     * screen and hand navigation back to UIHelper's history.
     */
    @Override
    public void onBackPressed() {
        finish();
        UIHelper.goBackHistory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations turns off the transition when this screen opens.
        overridePendingTransition(0, 0);

        // Returning before setWidget means no views or listeners are bound on a screen that is
        // already finishing.
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }

        // This screen is only shown after the login API has been called; otherwise it closes
        // without drawing anything.
        if (!PPImpl.loginAPICalled) {
            this.finish();
            return;
        }
        if (getIntent() != null) {
            captchaEmail = getIntent().getStringExtra("BUNDLE_KEY_CAPTCHA_EMAIL");
        }
        when = getIntent().getStringExtra("PREV_ACTIVITY");
        // setWidget must run first: setListener attaches to retryBtn, prevBtn and loginBtn, which
        // stay null until setWidget looks them up.
        setWidget();
        setListener();
    }

    private void setListener() {
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCaptcharImage();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void setWidget() {
        setTitle(getString(R.string.pp_captchar_title));
        titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
        prevBtn = titleView.getLeftButton(getString(R.string.pp_prev));

        guideCaptcha = (TextView) findViewById(R.id.pp_login_captcha_guide);
        guideCaptcha.setText(Html.fromHtml(getString(R.string.pp_login_guide_captcha)));

        loginBtn = (Button) findViewById(R.id.pp_btn_login);
        retryBtn = (Button) findViewById(R.id.pp_btn_captcha_refresh);

        loginId = (PPEditItem) findViewById(R.id.pp_login_email);
        loginId.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        loginPw = (PPEditItem) findViewById(R.id.pp_login_pass);
        loginPw.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        // The no-suggestions flag with the visible-password variation stops the keyboard from
        // offering word suggestions for this field.
        loginPw.getEdit().setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Set after setInputType, because the visible-password variation can switch the field to a
        // monospace face.
        loginPw.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);
        loginPw.getEdit().setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) // 비밀번호
            {
                // The keyboard's Done action or an Enter key press runs the same path as tapping
                // the login button. Returning false leaves the editor's own handling in place.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    loginBtn.performClick();
                }
                return false;
            }
        });

        captchaString = (PPEditItem) findViewById(R.id.pp_captcha_string);
        ivCaptcha = (ImageView) findViewById(R.id.pp_image_captchar);
        captchaImgUrl =
                "https://"
                        + RequestProcessor.ApiHost.getHostByApiServer(
                                PPCore.getInstance().getConfig().targetServer).host
                        + "/accounts/captcha?email=" + Uri.encode(captchaEmail);
        updateCaptcharImage();
    }

    /**
     * Checks the captcha field, then the email, then the password, and stops at the first empty
     * one. That field gets focus and its message id is shown. For example, with the captcha filled
     * in and the email empty, focus moves to the email field and message 923 is shown. The request
     * is sent only when all three fields are filled.
     */
    final void login() {
        if (captchaString.getEdit().length() == 0 || loginId.getEdit().length() == 0
                || loginPw.getEdit().length() == 0) {
            int messageId = 0;
            if (captchaString.getEdit().length() == 0) {
                messageId = 932;
                captchaString.requestFocus();
            } else if (loginId.getEdit().length() == 0) {
                messageId = 923;
                loginId.requestFocus();
            } else if (loginPw.getEdit().length() == 0) {
                messageId = 922;
                loginPw.requestFocus();
            }
            UIHelper.showAlertDialog(this, messageId);
        } else {
            processLogin();
        }
    }

    /**
     * Loads the image in the background from captchaImgUrl. A loaded bitmap replaces the one on
     * screen. On failure the old image stays, the error is logged and it is passed on to the
     * adapter's default handling.
     */
    final void updateCaptcharImage() {
        ImageGetter.getImage(new ImageCallbackAdapter() {
            @Override
            public void onLoad(Bitmap b) {
                ivCaptcha.setImageBitmap(b);
            }

            @Override
            public void onError(Throwable e) {
                PPLog.d("pplus_login", "update_captcha_img_error : " + e);
                super.onError(e);
            }
        }, captchaImgUrl, false);
    }

    /**
     * Stops a second request while one is still loading, for example when Done and the button both
     * fire.
     */
    public void processLogin() {
        if (isLoading()) {
            return;
        }

        // Sends the email, password, typed captcha text and SDK version. The pending call is
        // handed to showLoading, and each callback path calls stopLoading first.
        showLoading(PPCore.getInstance().captchaLogin(new ApiCallbackAdapter<Member>() {
            @Override
            public void onError(final Throwable e) {
                stopLoading();

                if (e instanceof ApiFailException) {
                    ApiFailException ex = (ApiFailException) e;

                    // Merge required: the server's "apps" parameter is stored and the screen
                    // closes. The merge confirmation is then opened from the login caller
                    // activity, carrying the email, password, nickname, a from-captcha flag and
                    // the origin screen.
                    if (ex.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
                        finish();

                        LoginControllerDataStore.saveMergedApps((String) ex.errorParams.get("apps"));

                        Activity act = LoginControllerDataStore.getLoginCallerActivity();
                        Intent intent = new Intent(act, PPMemberMergeConfirm.class);
                        intent.putExtra("EMAIL", loginId.getEditVal());
                        intent.putExtra("ETC", loginPw.getEditVal());
                        intent.putExtra("MEMBER_NAME", ex.errorParams.get("nickname")
                                .toString());
                        intent.putExtra("BUNDLE_KEY_FROM_CAPTCHA", true);
                        intent.putExtra("PREV_ACTIVITY", when);
                        UIHelper.goNextHistory(PPLoginCaptcha.this, PPMemberMergeConfirm.class,
                                intent);
                    } else if (ex.resultCode.equals(ErrorCode.API_ERR_RESTRICTED_ABUSE_ACCOUNT.code)) {

                        // This branch acts only when the error carries parameters. With none, the
                        // dialog is skipped and the screen stays open.
                        Map<String, Object> errorParams = ex.getErrorParams();
                        if (errorParams != null) {
                            finish();

                            Activity act = LoginControllerDataStore.getLoginCallerActivity();
                            Intent intent = new Intent(act, PPLogin.class);
                            if (getIntent() != null
                                    && getIntent().getStringExtra("show_auto_login_btn") != null) {
                                intent.putExtra("show_auto_login_btn", getIntent().getStringExtra(
                                        "show_auto_login_btn"));
                            }
                            if (getIntent() != null
                                    && getIntent().getStringExtra("auto_login_error_str") != null) {
                                intent.putExtra("auto_login_error_str", getIntent()
                                        .getStringExtra("auto_login_error_str"));
                            }
                            if (getIntent() != null
                                    && getIntent().getStringExtra("must_login_user_cancel_callback") != null) {
                                intent.putExtra("must_login_user_cancel_callback", getIntent()
                                        .getStringExtra("must_login_user_cancel_callback"));
                            }
                            // The activity is started from the core context rather than from an
                            // activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                            // Each of the three optional extras above is copied only when the
                            // launching intent has it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PPCore.getInstance().getCtx().startActivity(intent);

                            String targetUrl = (String) errorParams.get("url");
                            // Opens the URL from the error parameters after the login screen has
                            // been relaunched.
                            UIHelper.openUrl(PPLoginCaptcha.this, targetUrl);
                        }
                    } else {
                        UIHelper.showAlertDialog(PPLoginCaptcha.this, ex.getErrorMessageDetail());
                        // A failed attempt always loads a new captcha, so the next try uses a
                        // fresh image.
                        updateCaptcharImage();// 오류시 이미지 변경함
                    }
                } else {
                    showErrorDiaglog(e);
                    updateCaptcharImage();// 오류시 이미지 변경함
                }
            }

            @Override
            public void onSuccess(Member result) {
                // Closes the screen before the policy flow starts on the login caller activity.
                stopLoading();
                finish();

                UIHelper.RequirePolicyFlow(LoginControllerDataStore.getLoginCallerActivity());
            }
        }, loginId.getEditVal(), loginPw.getEditVal(), captchaString.getEdit().getText()
                .toString(), UIHelper.getSDKVersion()));


    }
}
