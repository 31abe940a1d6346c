/*
 * Runs the email sign-up screen, from asking for app info through registration and on to the next
 * login step. onCreate asks PPCore for the app info and builds the screen only when the reply
 * arrives; the publisher decides isGMS, which chooses the terms links. The email field checks its
 * format on every edit and asks the server whether the address is taken. The password field checks
 * its format and sends the keyboard's Done action to the agree button. The agree button checks
 * both fields and the required checkboxes, then calls register, and RegisterCallback opens either
 * the member-merge confirmation or the member auth flow.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberValidator;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.ErrorCode;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.NonSpaceInputFilter;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPEditDropItem;
import com.brareno.ui.widget.PPEditItem;

import java.util.ArrayList;

/**
 * The activity itself is the checked-change listener for all five terms checkboxes, so the "all"
 * box and the individual boxes stay in step through onCheckedChanged.
 */
public class PPSignup extends PPWhiteBaseActivity implements OnCheckedChangeListener {

    PPWhiteTitle titleView;
    PPEditDropItem email;
    PPEditItem pass;
    TextView emailWarn;
    TextView passWarn;
    Button agreeBtn;
    Button prevBtn;
    CheckBox checkEulaAll;
    CheckBox checkEulaMobileService;
    CheckBox checkEulaPmang;
    CheckBox checkEulaPrivacy;
    CheckBox checkEulaMarketing;
    LinearLayout emailWarnLayout;
    LinearLayout passWarnLayout;
    /**
     * Holds the PREV_ACTIVITY extra from the starting intent, so it can be passed on to the merge
     * confirmation screen.
     */
    private String when;

    /**
     * Set from the app's publisher before setLayout runs, then read by setEulaHyperLink and by the
     * privacy link's click handler.
     */
    boolean isGMS = true;

    @Override
    protected void init() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d("pplus_login", "onCreate PPSignup");

        // If the instance check fails, the screen closes before any request is sent or any widget
        // is set up.
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }

        when = getIntent().getStringExtra("PREV_ACTIVITY");

        // Every widget field stays null until this call succeeds and setLayout runs; on error a
        // network toast is shown and the screen closes without a layout.
        PPCore.getInstance().getAppInfo(new ApiCallbackAdapter<App>() {

            @Override
            public void onError(Throwable e) {
                PPLog.d("pplus_login", "get app info fail... quit signup");
                Toast.makeText(PPCore.getInstance().getCtx(), R.string.pp_error_network_diag, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(App app) {
                PPLog.d("pplus_login", "get app info success " + app.getPublisher());
                // The match ignores case, so a publisher of "int" or "Int" also sets isGMS to
                // false; any other publisher leaves it true.
                if (app.getPublisher().equalsIgnoreCase("INT")) {
                    isGMS = false;
                } else {
                    isGMS = true;
                }
                setLayout();
            }
        });
    }

    @Override
    protected int getContentId() {
        return R.layout.pp_white_signup;
    }

    @Override
    protected int getFooterId() {
        return 0;
    }

    @Override
    protected int getBottomId() {
        return R.layout.pp_white_footer_agree;
    }

    /**
     * The order matters: setWidget fills the fields that setListener then reads, and
     * setEulaHyperLink relies on isGMS, which is already set when this runs.
     */
    final void setLayout() {
        setWidget();
        setEulaHyperLink(this);
        setListener();
    }

    private void setWidget() {
        setTitle(Utility.getResourceSafely(getResources(), R.string.pp_pmang_signup));
        titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
        prevBtn = titleView.getLeftButton(getString(R.string.pp_prev));
        email = (PPEditDropItem) findViewById(R.id.pp_signup_email);
        email.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        pass = (PPEditItem) findViewById(R.id.pp_signup_pass);
        pass.getEdit().setTransformationMethod(new PasswordTransformationMethod());
        // The transformation method masks the characters on screen, while the input type asks the
        // keyboard for a visible-password layout with no suggestions.
        pass.getEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        pass.getEdit().setTypeface(Utility.PP_DEFAULT_FONT);

        emailWarn = (TextView) findViewById(R.id.pp_signup_email_warn);
        passWarn = (TextView) findViewById(R.id.pp_signup_pass_warn);

        agreeBtn = (Button) findViewById(R.id.pp_btn_agree);

        checkEulaAll = (CheckBox) findViewById(R.id.pp_checkbox_all);
        checkEulaMobileService = (CheckBox) findViewById(R.id.pp_checkbox_mobile_service_eula);
        checkEulaPmang = (CheckBox) findViewById(R.id.pp_checkbox_pmang_eula);
        checkEulaPrivacy = (CheckBox) findViewById(R.id.pp_checkbox_privacy_eula);
        checkEulaMarketing = (CheckBox) findViewById(R.id.pp_checkbox_marketing_eula);

        emailWarnLayout = (LinearLayout) findViewById(R.id.pp_signup_email_warn_layout);
        passWarnLayout = (LinearLayout) findViewById(R.id.pp_signup_pass_warn_layout);
        // Both warnings start hidden; checkValidity later treats a visible warning as an
        // unresolved error, so this starting state matters.
        emailWarnLayout.setVisibility(View.GONE);
        passWarnLayout.setVisibility(View.GONE);

        checkEulaAll.setOnCheckedChangeListener(this);
        checkEulaMobileService.setOnCheckedChangeListener(this);
        checkEulaPmang.setOnCheckedChangeListener(this);
        checkEulaPrivacy.setOnCheckedChangeListener(this);
        checkEulaMarketing.setOnCheckedChangeListener(this);
    }

    /**
     * Each terms label is shown underlined, and a click opens the matching terms page through
     * UIHelper.showEula with a title and a URL resource.
     */
    private void setEulaHyperLink(final Activity activity) {
        TextView mobileServiceTv, includeAdTv, pmangTv, privacyTv, marketingTv;
        // eula widget
        mobileServiceTv = (TextView) activity.findViewById(R.id.pp_eula_mobile_service);
        includeAdTv = (TextView) activity.findViewById(R.id.pp_eula_include_ads);
        pmangTv = (TextView) activity.findViewById(R.id.pp_eula_pmang);
        privacyTv = (TextView) activity.findViewById(R.id.pp_eula_privacy);
        marketingTv = (TextView) activity.findViewById(R.id.pp_eula_marketing);

        // GMS version has a mobile service policy
        if (isGMS) {
            mobileServiceTv.setText(Html.fromHtml(String.format("<u>%s</u>",
                    Utility.getResourceSafely(activity.getResources(), R.string.pp_eula_mobile_service))));
            mobileServiceTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showEula(activity, new EulaLinkItem(R.string.pp_eula_mobile_service,
                            R.string.pp_eula_mobile_service_url));
                }
            });
        } else {
            // GAME service policy instead of mobile service for INT
            mobileServiceTv.setText(Html.fromHtml(String.format("<u>%s</u>",
                    Utility.getResourceSafely(activity.getResources(), R.string.pp_eula_game_service_title))));
            mobileServiceTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showEula(activity, new EulaLinkItem(R.string.pp_eula_game_service_title,
                            R.string.pp_eula_publisher_url));
                }
            });
        }

        pmangTv.setText(Html.fromHtml(String.format("<u>%s</u>",
                Utility.getResourceSafely(activity.getResources(), R.string.pp_eula_pmang))));
        pmangTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showEula(activity, new EulaLinkItem(R.string.pp_eula_pmang,
                        R.string.pp_eula_url));
            }
        });

        privacyTv.setText(Html.fromHtml(String.format("<u>%s</u>",
                Utility.getResourceSafely(activity.getResources(), R.string.pp_eula_privacy))));
        privacyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy URL is chosen when the label is clicked, using the isGMS value at
                // that moment.
                if (isGMS) {
                    UIHelper.showEula(activity, new EulaLinkItem(R.string.pp_eula_privacy,
                            R.string.pp_eula_privacy_url));
                } else {
                    UIHelper.showEula(activity, new EulaLinkItem(R.string.pp_eula_privacy,
                            R.string.pp_eula_privacy_int_summary_url));
                }
            }
        });

        // old policy: hide the ads notice and show plain marketing text without a link
        if (PPCore.getInstance().getConfig().optionalConfig.oldPolicy) {
            includeAdTv.setVisibility(View.GONE);
            marketingTv.setText(R.string.pp_eula_marketing);
        } else {
            includeAdTv.setVisibility(View.VISIBLE);
            marketingTv.setText(Html.fromHtml(String.format("<u>%s</u>",
                    Utility.getResourceSafely(activity.getResources(), R.string.pp_eula_push_marketing_night))));
            marketingTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.makeConfirmDiag(PPSignup.this, getString(R.string.pp_eula_push_desc)).show();
                }
            });
        }
    }

    protected boolean checkEditTextField() {
        if (email.getEdit().length() == 0 || pass.getEdit().length() == 0) {
            if (email.getEdit().length() != 0)
                pass.requestFocus();
            else if (pass.getEdit().length() != 0)
                email.requestFocus();
            else
                email.requestFocus();
            return false;
        }
        return true;
    }

    private void setListener() {

        // Offers the device's email accounts as drop-down suggestions; the arrow icon is shown
        // only when there is at least one account.
        ArrayList<String> accounts = Util.getLocalEmailAccounts(getApplicationContext());
        PPLog.d("pplus_login", "account : " + accounts.toString());
        if (accounts.size() > 0) {
            email.getIconArrow().setVisibility(View.VISIBLE);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, R.layout.pp_dropdown_list, accounts);
            email.getAutoCompleteTextView().setAdapter(adapter);
        }

        // setFilters replaces any filters already on the field, so this filter is the only one
        // left.
        email.getEdit().setFilters(new InputFilter[] { new NonSpaceInputFilter() });
        // This anonymous subclass overrides the checkDuplicate hook, so a valid address reaches
        // the activity's server check; the base class hook does nothing.
        email.getEdit().addTextChangedListener(
            new EmailTextWatcher(emailWarnLayout, emailWarn) {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                }

                @Override
				public void checkDuplicate(String fullAddress, MemberAttribute account) {	
					// The account argument is ignored and EMAIL is always passed on.
					PPSignup.this.checkDuplicate(fullAddress, MemberAttribute.EMAIL);
				}
            });
        email.selectedNextFocus(pass);

        // One object serves as both the text watcher and the editor-action listener for the
        // password field.
        PasswordListener passwordListener =
            new PasswordListener(passWarnLayout, passWarn, agreeBtn);
        pass.getEdit().addTextChangedListener(passwordListener);
        pass.getEdit().setOnEditorActionListener(passwordListener);

        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving, using the password field's window token.
                UIHelper.hideKeyboard(PPSignup.this, pass.getWindowToken());
                onBackPressed();
            }
        });

        agreeBtn.setOnClickListener(new AgreeBtnListener());
    }

    /**
     * Handles the register result. Success closes this screen and moves on through the login
     * caller activity; failure either opens the merge flow or shows an error.
     */
    private final class RegisterCallback extends ApiCallbackAdapter<LoginResult> {
        @Override
        public void onSuccess(LoginResult result) {
            stopLoading();
            // eula check
            Utility.setAgreePolicyMobilePrivacy(true);
            // push & ad policy update
            if (!PPCore.getInstance().getConfig().optionalConfig.oldPolicy) {
                boolean push_ad = checkEulaMarketing.isChecked();
                PPImpl.getInstanceIfValid().setAdvertisePolicy(true, push_ad);
            }
            // The screen closes before the next one starts, and the next intent is built from the
            // stored login caller activity, not from this one.
            finish();

            PPLog.d("pplus_login", "member register success!!!, adult_auth:" +
               PPCore.getInstance().isRequireAdultAuth());

            Activity loginCallerActivity = LoginControllerDataStore.getLoginCallerActivity();
            // Non-null apps means the new member must go through the merge confirmation; null
            // means ordinary completion, where the local agree and device flags are set before the
            // member auth flow starts.
            ArrayList<App> apps = (ArrayList<App>) result.getApps();
            if (apps != null) { // merge alert
                LoginControllerDataStore.saveMergedApps(apps);
                PPLog.d("pplus_login", "result apps : " + apps.toString());
                PPLog.d("pplus_login", "goto MemberMerge...");

                Intent intent = new Intent(loginCallerActivity, PPMemberMergeConfirm.class);

                intent.putExtra("signupMergeOK", true);
                intent.putExtra("MEMBER_NAME", email.getEditVal());
                intent.putExtra("PREV_ACTIVITY", when);
                loginCallerActivity.startActivity(intent);
            } else {
                PPLog.d("pplus_login", "set local properties - all policy agree & used device...");
                Utility.setAgreeAllPolicy(true);
                Utility.setDeviceUsed(true);
                UIHelper.loginMemberAuthFlow();
            }
        }

        @Override
        public void onAlreadyRunning() {
            stopLoading();
        }

        @Override
        public void onError(Throwable e) {
            stopLoading();
            // Turns the agree button back on, since AgreeBtnListener turned it off before sending
            // the request.
            agreeBtn.setEnabled(true);

            if (e instanceof ApiFailException) {
                ApiFailException fail = (ApiFailException) e;
                // A merge-required error stores the errorParams "apps" value as a String, takes
                // "nickname" as the member name, and passes the typed email and password to the
                // merge screen through goNextHistory.
                if (fail.resultCode.equals(ErrorCode.API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE.code)) {
                    finish();

                    LoginControllerDataStore.saveMergedApps((String) fail.errorParams.get("apps"));
                    Activity loginActivity = LoginControllerDataStore.getLoginCallerActivity();
                    Intent intent = new Intent(loginActivity, PPMemberMergeConfirm.class);
                    intent.putExtra("EMAIL", email.getEditVal());
                    intent.putExtra("ETC", pass.getEditVal());
                    intent.putExtra("MEMBER_NAME", fail.errorParams.get("nickname").toString());
                    intent.putExtra("PREV_ACTIVITY", when);
                    UIHelper.goNextHistory(PPSignup.this, PPMemberMergeConfirm.class, intent);
                } else {
                    // A known login error gets its own message; when the lookup returns null, the
                    // generic error dialog is shown.
                    String err = Utility.getLoginErrorString(getApplicationContext(), fail);
                    if (err != null) {
                        UIHelper.showAlertDialog(PPSignup.this, err);
                    } else {
                        showErrorDiaglog(e);
                    }
                }
            } else {
                showErrorDiaglog(e);
            }
        }
    }

    /**
     * Validates the form and sends the register request; the request is sent only when both fields
     * pass checkValidity and the three required terms are checked.
     */
    private final class AgreeBtnListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Taps are ignored while a request is in progress.
            if (isLoading()) {
                return;
            }

            // Both checks run as separate statements, so the email and password warnings can
            // appear together.
            boolean validEmail = checkValidity(MemberAttribute.EMAIL, email.getEditVal(),
                emailWarnLayout, emailWarn, R.string.pp_signup_email_wrong);
            boolean validPassword = checkValidity(MemberAttribute.PASSWORD, pass.getEditVal(),
                passWarnLayout, passWarn, R.string.pp_pmang_signup_pass_wrong);

            if (!validEmail || !validPassword) {
                checkEditTextField();
                return;
            }

            // Mobile service, pmang and privacy terms are required; marketing is optional and does
            // not block sign-up.
            if (!checkEulaMobileService.isChecked() || !checkEulaPmang.isChecked() || !checkEulaPrivacy.isChecked()) {
                UIHelper.showAlertDialog(PPSignup.this, 941);
                return;
            }

            // The button stays off until RegisterCallback.onError turns it back on; success closes
            // the screen instead.
            agreeBtn.setEnabled(false);
            // The new policy passes true as the last argument, and the old policy passes the
            // privacy checkbox. Because privacy was required above, that value is true on both
            // paths at this point.
            if (!PPCore.getInstance().getConfig().optionalConfig.oldPolicy) {
                showLoading(PPCore.getInstance().register(new RegisterCallback(),
                        email.getEditVal(), "", pass.getEditVal(), true,
                        checkEulaMobileService.isChecked(),
                        checkEulaPmang.isChecked(), true));
            } else {
                showLoading(PPCore.getInstance().register(new RegisterCallback(),
                        email.getEditVal(), "", pass.getEditVal(), true,
                        checkEulaMobileService.isChecked(),
                        checkEulaPmang.isChecked(), checkEulaPrivacy.isChecked()));
            }
        }
    }

    /**
     * Fails when the format is invalid or when the warning is already visible. So a valid-looking
     * email that the duplicate check marked as taken still fails, and the server's message is
     * kept, because the text is only replaced when the warning was hidden. The layout to show is
     * picked by type rather than from warnLayout; the local pass shadows the password field.
     */
    private boolean checkValidity(MemberAttribute type, String text,
            LinearLayout warnLayout, TextView warnText, int errorString) {
        boolean pass = true;

        if (!MemberValidator.isValidMemberAttrFormat(type, text) || warnLayout.getVisibility() == View.VISIBLE) {
            if (warnLayout.getVisibility() != View.VISIBLE) {
                warnText.setText(errorString);
            }

            if (type == MemberAttribute.EMAIL) {
                emailWarnLayout.setVisibility(View.VISIBLE);
            } else if (type == MemberAttribute.PASSWORD) {
                passWarnLayout.setVisibility(View.VISIBLE);
            }
            pass = false;
        }
        return pass;
    }

    /**
     * A static nested class, so it works only through the warning views and the button passed to
     * its constructor.
     */
    static class PasswordListener implements
        TextWatcher,
        TextView.OnEditorActionListener
    {
        LinearLayout passWarnLayout;
        TextView passWarn;
        Button apprvBtn;
        public PasswordListener(LinearLayout passWarnLayout, TextView passWarn, Button apprvBtn) {
            this.passWarnLayout = passWarnLayout;
            this.passWarn = passWarn;
            this.apprvBtn = apprvBtn;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // The check runs on every edit: valid input hides the warning, and invalid input shows
            // the password format message again.
            if (MemberValidator.isValidMemberAttrFormat(MemberAttribute.PASSWORD, text)) {
                passWarnLayout.setVisibility(View.GONE);
            } else {
                passWarnLayout.setVisibility(View.VISIBLE);
                passWarn.setText(R.string.pp_pmang_signup_pass_wrong);
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The event is null for plain keyboard actions, hence the null check. Returning false
            // lets the default editor handling go on after the click.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                apprvBtn.performClick();
            }
            return false;
        }
    }

    final void checkDuplicate(final String text, final MemberAttribute attribute) {
        ApiCallbackAdapter<MemberAttirbuteDupCheckResult> callback = new ApiCallbackAdapter<MemberAttirbuteDupCheckResult>() {

            @Override
            public void onError(Throwable e) {
                if (!text.equals(email.getEdit().getText().toString())) {
                    return;
                }
                // An API failure with a known message shows that message. A request failure or
                // timeout hides the warning, so a network problem does not block sign-up. Any
                // other error shows the warning with whatever text it already has.
                if (e instanceof ApiFailException) {
                    ApiFailException fail = (ApiFailException) e;
                    String msg = Utility.getLoginErrorString(PPSignup.this, fail);
                    if (msg != null && attribute == MemberAttribute.EMAIL) {
                        emailWarnLayout.setVisibility(View.VISIBLE);
                        emailWarn.setText(msg);
                    }
                } else if(e instanceof RequestFailException || e instanceof TimeoutException){
                	emailWarnLayout.setVisibility(View.GONE);
                } else {
                    emailWarnLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(MemberAttirbuteDupCheckResult result) {
                if (!text.equals(email.getEdit().getText().toString())) {
                    return;
                }
                switch (attribute) {
                case EMAIL:
                    // Only AVAILABLE hides the warning; any other result leaves its current state
                    // unchanged.
                    if (result == MemberAttirbuteDupCheckResult.AVAILABLE) {
                        emailWarnLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        PPCore.getInstance().checkDuplicate(callback, attribute, text.toString());
    }

    /**
     * Ticking "all" sets each box, and each change that alters a box calls this method again
     * through the else branch. Ticking all four in turn gives interim results of false, false,
     * false and then true, so the "all" box ends checked. Unticking works the same way and ends
     * unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.pp_checkbox_all) {
            checkEulaMobileService.setChecked(isChecked);
            checkEulaPmang.setChecked(isChecked);
            checkEulaPrivacy.setChecked(isChecked);
            checkEulaMarketing.setChecked(isChecked);
        } else {
            boolean allChecked = true;
            allChecked = allChecked && checkEulaMobileService.isChecked();
            allChecked = allChecked && checkEulaPmang.isChecked();
            allChecked = allChecked && checkEulaPrivacy.isChecked();
            allChecked = allChecked && checkEulaMarketing.isChecked();

            // The listener is removed while the "all" box is updated, so its change does not come
            // back here and reset every box.
            checkEulaAll.setOnCheckedChangeListener(null);
            checkEulaAll.setChecked(allChecked);
            checkEulaAll.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Checks the email format on each edit and calls the checkDuplicate hook only when the format
     * is valid.
     */
    static class EmailTextWatcher implements TextWatcher {
        LinearLayout emailWarnLayout;
        TextView emailWarn;
        public EmailTextWatcher(LinearLayout emailWarnLayout, TextView emailWarn) {
            this.emailWarnLayout = emailWarnLayout;
            this.emailWarn = emailWarn;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            // An invalid format shows the format message; a valid one hides the warning first, and
            // then the duplicate check may show it again.
            if (!MemberValidator.isValidMemberAttrFormat(MemberAttribute.EMAIL, text)) {
                emailWarnLayout.setVisibility(View.VISIBLE);
                emailWarn.setText(R.string.pp_signup_email_wrong);
            } else {
                emailWarnLayout.setVisibility(View.GONE);
                checkDuplicate(s.toString(), MemberAttribute.EMAIL);
            }
        }

        /**
         * Does nothing here; PPSignup's subclass overrides it to run the server check.
         */
        public void checkDuplicate(String text, MemberAttribute attr) {}
    }

    /**
     * Closes this screen and moves back through UIHelper's history instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        UIHelper.goBackHistory(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PPLog.d("pplus_login", "onWindowFocusChanged");
        // email can still be null if the window gets focus before the app info reply has run
        // setLayout, so it is looked up by id here.
        if (email == null) {
            PPLog.d("pplus_login", "email is null??? ");
            email = (PPEditDropItem) findViewById(R.id.pp_signup_email);
        }
        // The email suggestion list is opened on every change of window focus.
        email.showDropDown();
    }
}
