/*
 * Lets a user set a new password for the login id handed over in the launching intent, then logs
 * in with it. onCreate reads the login id, a temporary approval token and a previous-screen tag
 * from the extras, and closes the screen when there is no login id. While the first field is typed
 * in, PasswordListener shows or hides a format warning. ConfirmBtnListener checks the input and
 * calls processResetPasswd, which sends the token, the login id and the new password. On a true
 * result, processLogin signs in with that password and moves on to the policy flow, or to the
 * account-merge screen when the server asks for it. The newPassword field carries the checked
 * value from the button handler to both server calls.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.Member;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditItem;

public class PPResetPassword extends PPWhiteBaseActivity {

    PPWhiteTitle titleView;
    Button prevBtn;
    PPEditItem pass, passConfirm;
    TextView guide, passWarn;
    LinearLayout warnLayout;

    Button confirmBtn;

    /**
     * Read from the "selected_login_id" extra. It must be non-empty, or onCreate backs out before
     * any view is looked up.
     */
    String loginId;

    /**
     * Set only after every check passes. It is used by the reset call and the login, and is
     * forwarded to the merge screen as "ETC".
     */
    String newPassword;

    /**
     * Temporary approval token from the extras, sent unchanged with the reset request.
     */
    String passToken;
    /**
     * Previous-screen tag, forwarded as "PREV_ACTIVITY" when the merge screen is opened.
     */
    String when;

    @Override
    protected int getContentId() {
        return R.layout.pp_white_reset_password;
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
    protected void init() {
    }

    @Override
    public void onBackPressed() {
        finish();
        UIHelper.goBackHistory(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d("pplus_login", "onCreate ");

        // With no extras, loginId stays null, so the check below closes the screen.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            loginId = b.getString("selected_login_id");
            passToken = b.getString("member_approve_temp_token");
            PPLog.d("pplus_login", "resetPassword : " + loginId);
        }
        when = getIntent().getStringExtra("PREV_ACTIVITY");
        // setListener depends on the widgets found in setWidget, so the two must run in this
        // order.
        if (loginId != null && loginId.length() > 0) {
            setWidget();
            setListener();
        } else {
            onBackPressed();
        }
    }

    /**
     * One instance serves as both the text watcher and the editor-action listener of the first
     * password field. It holds the warning layout, the warning text and the confirm button it
     * clicks.
     */
    static class PasswordListener implements TextWatcher, TextView.OnEditorActionListener {

        LinearLayout layout;
        TextView passWarn;
        Button apprvBtn;

        public PasswordListener(LinearLayout layout, TextView passWarn, Button apprvBtn) {
            this.layout = layout;
            this.passWarn = passWarn;
            this.apprvBtn = apprvBtn;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = s.toString();
            //회원정보 - 비밀번호 형식 체크
            if (MemberValidator.isValidMemberAttrFormat(MemberAttribute.PASSWORD, password)) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                passWarn.setText(R.string.pp_pmang_signup_pass_wrong);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME actions may arrive with a null event, hence the null check before reading the
            // key code. Returning false lets the default editor handling go on.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                this.apprvBtn.performClick();
            }
            return false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Returns false when the value fails the format check or when the warning is already visible,
     * so a warning raised while typing still blocks submission. The text is set only when the
     * layout is hidden, which keeps any message already shown, and only PASSWORD makes the layout
     * visible.
     */
    private boolean checkValidity(MemberAttribute attrType, String value, LinearLayout layout, TextView warn, int warnMeg) {

        boolean isValid = true;
        // 경고가 이미 보이는 경우에도 유효하지 않은 것으로 처리
        if (MemberValidator.isValidMemberAttrFormat(attrType, value) == false || layout.getVisibility() == View.VISIBLE) {
            if (layout.getVisibility() != View.VISIBLE) {
                warn.setText(warnMeg);
            }
            if (attrType == MemberAttribute.PASSWORD) {
                layout.setVisibility(View.VISIBLE);
            }
            isValid = false;
        }

        return isValid;
    }

    private void setListener() {

        // Only the first field gets live checking. The confirm field has no watcher and is
        // compared only on submit.
        PasswordListener pl = new PasswordListener(warnLayout, passWarn, confirmBtn);
        pass.getEdit().addTextChangedListener(pl);
        pass.getEdit().setOnEditorActionListener(pl);

        prevBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it does not stay over the previous
                // screen.
                UIHelper.hideKeyboard(PPResetPassword.this, pass.getWindowToken());
                onBackPressed();
            }
        });

        confirmBtn.setOnClickListener(new ConfirmBtnListener());
    }

    private void setWidget() {
        setTitle(Utility.getResourceSafely(getResources(), R.string.pp_reset_passwd));

        titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);

        prevBtn = titleView.getLeftButton(getString(R.string.pp_prev));

        pass = (PPEditItem) findViewById(R.id.pp_reset_password);
        pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        // The transformation method set above is what masks the typed characters.
        pass.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        pass.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);

        passConfirm = (PPEditItem) findViewById(R.id.pp_reset_password_confirm);
        passConfirm.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        passConfirm.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passConfirm.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);
        guide = (TextView) findViewById(R.id.pp_reset_password_guide1);
        // Puts the login id, padded with a space on each side, into the guide text.
        guide.setText(" " + loginId + " ");
        passWarn = (TextView) findViewById(R.id.pp_reset_password_warn);
        warnLayout = (LinearLayout) findViewById(R.id.pp_reset_password_warn_layout);

        confirmBtn = (Button) findViewById(R.id.pp_btn_confirm);


        // Whether the warning shows is then governed by warnLayout's visibility.
        passWarn.setVisibility(View.VISIBLE);
    }

    /**
     * ConfirmBtn click event listener
     * 1. 필수 입력 항목 확인
     * 2. 정보 형식 확인
     * 3. 비밀번호 일치 확인
     * 4. 비밀번호 재설정 후 재로그인.
     */
    private final class ConfirmBtnListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Ignores taps while a request is loading.
            if (PPResetPassword.this.isLoading()) return;

            // Runs before the empty check, so a malformed password still shows its warning even
            // when the confirm field is empty.
            boolean isValid = checkValidity(MemberAttribute.PASSWORD, pass.getEditVal(), warnLayout, passWarn, R.string.pp_pmang_signup_pass_wrong);

            // confirm 필수 입력 EditText 누락
            if (pass.getEditVal().length() == 0 || passConfirm
                    .getEditVal().length() == 0) {
                UIHelper.showAlertDialog(PPResetPassword.this, 922);
                if (pass.getEditVal().length() == 0) {
                    pass.requestFocus();
                } else if (passConfirm.getEditVal().length() == 0) {
                    passConfirm.requestFocus();
                }
            } else {
                if (isValid) {
                    // Both fields are filled and the format is valid: a mismatch shows alert 933
                    // and refocuses the confirm field.
                    if (pass.getEditVal()
                            .equals(passConfirm.getEditVal())
                            == false) {
                        UIHelper.showAlertDialog(PPResetPassword.this, 933);
                        passConfirm.requestFocus();
                    } else {
                        // Disabled to block repeat submits. Only the reset callback's failure
                        // paths enable it again.
                        confirmBtn.setEnabled(false);
                        newPassword = pass.getEditVal();

                        processResetPasswd(passToken);
                    }
                }
            }

        }
    }


    private void processResetPasswd(final String token) {
        if (isLoading()) return;
        ApiCallback<Boolean> apiCallback = new ApiCallback<Boolean>() {

            @Override
            public void onPrepare() {
            }

            @Override
            public void onAlreadyRunning() {
            }

            @Override
            public void onError(Throwable e) {
                confirmBtn.setEnabled(true);
                // Server failures show the server's detail message. Any other error goes to the
                // generic error dialog.
                if (e instanceof ApiFailException) {
                    ApiFailException apiFail = (ApiFailException) e;
                    UIHelper.showAlertDialog(PPResetPassword.this, apiFail.getErrorMessageDetail());
                } else {
                    PPResetPassword.this.showErrorDiaglog(e);
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                PPLog.d("pplus_login", "resetPassword onSuccess : " + result.toString());
                // A false result from the server is treated as a failure: a generic alert is shown
                // and the button works again.
                if (result) {
                    processLogin();
                } else {
                    UIHelper.showAlertDialog(PPResetPassword.this, getString(R.string.pp_err_message_fail));
                    confirmBtn.setEnabled(true);
                }

            }
        };
        PPCore.getInstance().resetConfirmPassword(apiCallback, token, loginId, newPassword);
    }

    /**
     * Signs in with the login id and the new password. Both callbacks call stopLoading to end the
     * loading state that showLoading began with the login call's return value.
     */
    protected void processLogin() {
        PPLog.d("pplus_login", "processLogin : " + loginId);

        if (isLoading()) return;

        ApiCallback<Member> callback = new ApiCallbackAdapter<Member>() {

            @Override
            public void onSuccess(Member member) {
                stopLoading();
                finish();
                PPLog.d("pplus_login", "login onSuccess, next flow - RequirePolicyFlow");
                // Finishes here and continues the policy flow from the activity that began the
                // login, as kept by LoginControllerDataStore.
                UIHelper.RequirePolicyFlow(LoginControllerDataStore.getLoginCallerActivity());

            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                PPLog.d("pplus_login", "login onError");
                if (e instanceof ApiFailException) {
                    ApiFailException apiFail = (ApiFailException) e;
                    // When an account merge is required, the server's "apps" parameter is saved
                    // and the merge screen is opened with the email, the new password, the
                    // "nickname" parameter and the previous-screen tag. Any other server failure
                    // shows the detail message.
                    if (apiFail.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
                        finish();
                        LoginControllerDataStore.saveMergedApps((String) apiFail.errorParams.get("apps"));

                        Activity callerActivity = LoginControllerDataStore.getLoginCallerActivity();

                        Intent i = new Intent(callerActivity, PPMemberMergeConfirm.class);
                        i.putExtra("EMAIL", loginId);
                        i.putExtra("ETC", newPassword);
                        i.putExtra("MEMBER_NAME", apiFail.errorParams.get("nickname").toString());
                        i.putExtra("PREV_ACTIVITY", when);

                        UIHelper.goNextHistory(PPResetPassword.this, PPMemberMergeConfirm.class, i);


                    } else {
                        UIHelper.showAlertDialog(PPResetPassword.this, apiFail.getErrorMessageDetail());
                    }
                } else {
                    PPResetPassword.this.showErrorDiaglog(e);
                }
            }
        };
        showLoading(PPCore.getInstance().login(false, callback, loginId, newPassword, UIHelper.getSDKVersion()));
    }
}
