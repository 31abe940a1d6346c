/*
 * Email/password login screen that also starts social (SNS) login, find-id/find-password pages and
 * signup. onCreate reads PREV_ACTIVITY into when, then calls setWidget, setListener and
 * setLastLoginId in that order, because the listeners attach to views that setWidget looks up. A
 * password login passes checkEditTextField and then processLogin, whose callback routes a failure
 * by server result code to a captcha screen, an abuse URL, account merge or a dormant-account
 * dialog. On success it goes to the policy flow. Most exits finish this activity first and build
 * the next Intent from the caller activity stored in LoginControllerDataStore.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsService;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditDropItem;
import com.brareno.ui.widget.PPEditItem;

import java.util.ArrayList;
import java.util.Map;

public class PPLogin extends PPWhiteBaseActivity {

    /**
     * True only when PREV_ACTIVITY is "welcome" or "merge"; only then does the title get a back
     * button.
     */
    private boolean prevWelcome = false;

    PPWhiteTitle  titleView;

    Button prevBtn;

    Button       loginBtn;
    PPEditDropItem loginId;
    PPEditItem     loginPw;

    Button facebookBtn;
    Button googleBtn;
    Button naverBtn;

    TextView tvFindId;
    TextView tvFindPw;
    TextView tvSignUp;

    /**
     * Origin tag passed on as PREV_ACTIVITY to captcha, merge, signup and the SNS flow; set to
     * "login" when the extra is missing or is any other value.
     */
    String when;

    /**
     * The arrow and adapter are set only when at least one past id exists; otherwise the id field
     * stays a plain text field.
     */
    private void setLastLoginId() {
        ArrayList<String> historyIDs = PPCore.getInstance().getLastLoginIds();
        if (historyIDs != null && historyIDs.size() > 0) {
            PPLog.d("pplus_login", "PPLogin historyIDs : " + historyIDs.toString());
            loginId.getIconArrow().setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.pp_dropdown_list, historyIDs);
            loginId.getAutoCompleteTextView().setAdapter(adapter);
        }
    }

    private void setListener() {

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEditTextField()) {
                    processLogin();
                }
            }
        });

        loginId.selectedNextFocus(loginPw);

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each SNS button closes this screen, then starts PPLoginSNS with when, the
                // "login" mode and the service name; the Naver button passes the nopenid service
                // name.
                finish();
                UIHelper.goOAuthProcess(PPLogin.this, PPLoginSNS.class, when, "login", SnsService.facebook.name());
            }
        });

        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UIHelper.goOAuthProcess(PPLogin.this, PPLoginSNS.class, when, "login", SnsService.google.name());
            }
        });

        naverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UIHelper.goOAuthProcess(PPLogin.this, PPLoginSNS.class, when, "login", SnsService.nopenid.name());
            }
        });

        // prevBtn is assigned in setWidget only when prevWelcome is true, so this guard keeps the
        // listener from being set on a null button.
        if(prevWelcome) {
            prevBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        tvFindId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getApplicationContext().getString(R.string.pp_find_id_url) + "?from=ppsdk";
                UIHelper.openUrlUseHistory(PPLogin.this, url);
            }
        });

        tvFindPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getApplicationContext().getString(R.string.pp_find_pw_url) + "?from=ppsdk";
                UIHelper.openUrlUseHistory(PPLogin.this, url);

            }
        });

        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent uses the stored caller activity as its Context because this activity
                // is finishing. PREV_ACTIVITY carries when on to signup.
                finish();
                Activity loginCallerActivity = LoginControllerDataStore.getLoginCallerActivity();
                Intent intent = new Intent(loginCallerActivity, PPSignup.class);
                intent.putExtra("PREV_ACTIVITY", when);
                UIHelper.goNextHistory(PPLogin.this, PPSignup.class, intent);
            }
        });
    }

    private void setWidget() {

        setTitle(getString(R.string.pp_pmang_login));
        if(prevWelcome) {
            // The title view and its left button are looked up only when a back button is offered.
            titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
            prevBtn = titleView.getLeftButton(getString(R.string.pp_prev));
        }


        loginBtn = (Button) findViewById(R.id.pp_btn_login);
        facebookBtn = (Button) findViewById(R.id.pp_btn_login_facebook);
        googleBtn = (Button) findViewById(R.id.pp_btn_login_google);
        naverBtn = (Button) findViewById(R.id.pp_btn_login_naver);


        loginId = (PPEditDropItem) findViewById(R.id.pp_login_email);
        loginId.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginPw = (PPEditItem) findViewById(R.id.pp_login_pass);
        loginPw.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        loginPw.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        loginPw.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);
        loginPw.getEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action or an Enter key runs the same path as tapping Login. Returning
                // false leaves the event unconsumed, so default editor handling still runs.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    loginBtn.performClick();
                }
                return false;
            }
        });


        tvFindId = (TextView) findViewById(R.id.pp_find_id);
        tvFindPw = (TextView) findViewById(R.id.pp_find_pw);
        tvSignUp = (TextView) findViewById(R.id.pp_signup);
    }

    /**
     * Returns true only when both fields have text; otherwise it shows an alert and focuses the
     * empty field. Id filled and password empty gives 922 with focus on the password. Only the
     * password filled gives 923 with focus on the id. Both empty gives 924 with focus on the id.
     */
    protected boolean checkEditTextField() {

        if (loginId.getEdit().length() == 0 || loginPw.getEdit().length() == 0) {
            int msgId;
            if (loginId.getEdit().length() != 0) {
                msgId = 922;
                loginPw.requestFocus();
            } else if (loginPw.getEdit().length() != 0) {
                msgId = 923;
                loginId.requestFocus();
            } else {
                msgId = 924;
                loginId.requestFocus();
            }

            UIHelper.showAlertDialog(PPLogin.this, msgId);
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected int getBottomId() {
        return R.layout.pp_white_login_sns;
    }

    @Override
    protected int getContentId() {
        return R.layout.pp_white_login;
    }

    @Override
    protected int getFooterId() {
        return 0;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onBackPressed() {
        // Finishes and moves back in the UI history. The cancel callback fires only when the
        // screen was not opened from welcome or merge and the intent extra is exactly the string
        // "true".
        finish();
        UIHelper.goBackHistory(PPLogin.this);

        if((prevWelcome == false) && (getIntent() != null)) {
            String cancel_callback = getIntent().getStringExtra("must_login_user_cancel_callback");
            PPLog.d("pplus_login", "cancel_callback : " + cancel_callback );
            if ((cancel_callback!= null) && cancel_callback.equals("true")) {
                JSONManager.invokeOnLoginFailByCancel();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed instance check closes the screen before any view lookup, so the widget fields
        // stay null.
        if(Utility.checkValidInstance(false) == false) {
            finish();
            return;
        }

        when = getIntent().getStringExtra("PREV_ACTIVITY");
        if(when != null && (when.equals("welcome") || when.equals("merge")) ) {
            prevWelcome = true;
        } else {
            when = "login";
        }

        PPLog.d("pplus_login", "PPLogin intent when:" + when + ", prevWelcome:" + prevWelcome);
        setWidget();
        setListener();
        setLastLoginId();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // loginId may still be null here if onCreate returned early. The drop-down is shown on
        // every focus change, whether focus is gained or lost.
        if (loginId == null)
            loginId = (PPEditDropItem) findViewById(R.id.pp_login_email);
        loginId.showDropDown();
    }

    protected void processLogin() {

        // Stops a second request while one is running, for example an Enter key followed by a tap
        // on Login.
        if (isLoading()) {
            return;
        }

        // The request result goes to showLoading. Both callbacks call stopLoading before doing
        // anything else, so the loading state ends on every outcome.
        showLoading(PPCore.getInstance().login(false,
                new ApiCallbackAdapter<Member>() {
                    @Override
                    public void onError(Throwable t) {
                        stopLoading();

                        if (t instanceof ApiFailException) {
                            ApiFailException ex = (ApiFailException) t;
                            // Too many wrong passwords: closes login and opens the captcha screen
                            // with the typed email and when.
                            if (ex.resultCode.equals(ErrorCode.API_ERR_WRONG_PASSWORD_COUNT_EXCEEDED.code)) {
                                finish();
                                Activity activity = LoginControllerDataStore.getLoginCallerActivity();
                                Intent intent = new Intent(activity, PPLoginCaptcha.class);
                                intent.putExtra("BUNDLE_KEY_CAPTCHA_EMAIL", loginId.getEdit().getText().toString());
                                intent.putExtra("PREV_ACTIVITY", when);
                                UIHelper.goNextHistory(PPLogin.this, PPLoginCaptcha.class, intent);
                            } else if (ex.resultCode.equals(ErrorCode.API_ERR_RESTRICTED_ABUSE_ACCOUNT.code)) {
                                // Restricted account: opens the URL from the error params when
                                // they exist; the login screen stays open.
                                Map<String, Object> params = ex.getErrorParams();
                                if (params != null) {
                                    String url = (String) params.get("url");
                                    UIHelper.openUrlUseHistory(PPLogin.this, url);
                                }
                            } else if (ex.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
                                // The merge list is saved from the "apps" JSON before the merge
                                // confirm screen starts, so that screen can read it. The intent
                                // carries the email, the password under "ETC", the nickname from
                                // the error params and when.
                                finish();
                                LoginControllerDataStore.saveMergedApps((String) ex.errorParams.get("apps"));
                                Activity activity = LoginControllerDataStore.getLoginCallerActivity();
                                Intent intent = new Intent(activity, PPMemberMergeConfirm.class);
                                intent.putExtra("EMAIL", loginId.getEditVal());
                                intent.putExtra("ETC", loginPw.getEditVal());
                                intent.putExtra("MEMBER_NAME", ex.errorParams.get("nickname").toString());
                                intent.putExtra("PREV_ACTIVITY", when);
                                UIHelper.goNextHistory(PPLogin.this, PPMemberMergeConfirm.class, intent);
                            } else if (ex.resultCode.equals(ErrorCode.API_ERR_SLEEP_ACCOUNT.code)) {
                                PPLog.d("pplus_login", "sleep account");
                                // Dormant account: shows the server's detail message; confirming
                                // dismisses the dialog and opens the account login page in the UI
                                // history.
                                Dialog diag = UIHelper.makeConfirmDiag(PPLogin.this, ex.getErrorMessageDetail(), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UIHelper.openUrlUseHistory(PPLogin.this, "https://secure.m.service.example/?view=user_login&hash=portalHome");
                                    }
                                }, R.string.pp_confirm);
                                // Any exception from show() is swallowed, so the screen stays as
                                // it is without the dialog.
                                try {
                                    diag.show();
                                } catch (Exception e) {
                                }
                            } else {
                                // Any other API result code only shows the server's detail
                                // message.
                                UIHelper.showAlertDialog(PPLogin.this, ex.getErrorMessageDetail());
                            }
                        } else {
                            // Errors other than ApiFailException go to the base class's error
                            // dialog.
                            showErrorDiaglog(t);
                        }
                    }

                    @Override
                    public void onSuccess(Member d) {
                        // Success closes login and starts the policy flow from the stored caller
                        // activity, so saveLoginCallerActivity must have been called before this
                        // screen opened.
                        stopLoading();
                        finish();
                        PPLog.d("pplus_login", "login onSuccess... next flow - RequirePolicyFlow");
                        UIHelper.RequirePolicyFlow(LoginControllerDataStore.getLoginCallerActivity());
                    }


                },
                loginId.getEditVal(),
                loginPw.getEditVal(),
                UIHelper.getSDKVersion()));


    }

}
