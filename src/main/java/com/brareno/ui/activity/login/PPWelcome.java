/*
 * Shows a welcome screen with a login button, a second button that either logs in anonymously or
 * opens signup, and three social-login buttons, all inside the white base layout. onCreate reads
 * whether anonymous signup is allowed before setWidget and setListener run, because both branch on
 * that flag. setWidget relabels the buttons from it, and the second button's handler picks its
 * action from it. Each button handler finishes this screen before moving on, and passes "welcome"
 * as the previous-screen marker. Back asks for confirmation and then ends the whole process.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brareno.core.internal.PPCore;
import com.brareno.core.model.SnsService;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPWelcome extends PPWhiteBaseActivity {
    public static final String LOG_TAG = "pplus_temp";

    PPWhiteTitle titleView;

    Button loginBtn;
    Button anonyLoginBtn;

    Button facebookBtn;
    Button googleBtn;
    Button naverBtn;

    /**
     * Sent as the PREV_ACTIVITY extra and as the origin argument of goOAuthProcess, so the next
     * screen knows it was opened from here.
     */
    final String when = "welcome";
    /**
     * Stays false until onCreate reads it from PPCore; the labels in setWidget and the anonymous
     * button's action both depend on it.
     */
    boolean allowAnonymousSignup = false;

    /**
     * Left empty, so the base layout chosen before init is kept and this screen is not a web view.
     */
    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the content and bottom layouts, so the buttons exist by the
        // time setWidget looks them up.
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // When the instance check fails, the screen closes before the flag is read or any widget
        // is touched.
        if (!Utility.checkValidInstance(false)) {
            finish();
            return;
        }

        // Must run before setWidget and setListener, which both read this flag.
        allowAnonymousSignup = PPCore.getInstance().isAllowAnonymous();

        setWidget();
        setListener();
    }

    @Override
    public void onBackPressed() {
        // Only the positive button closes the app; any other choice just dismisses the dialog and
        // leaves this screen open.
        UIHelper.makeConfirmDiag(this, getResources().getString(R.string.pp_sdk_kill_message), true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            closeApp();
                            break;
                        default:
                            break;
                        }
                    }
                }, R.string.pp_exit).show();
    }

    /**
     * Moves the task to the back and then kills this process, so the whole app ends, not just this
     * activity.
     */
    final void closeApp() {
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void setListener() {
        // Go to Login view
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This screen finishes first; the login intent is built on the stored caller
                // activity and tagged with "welcome".
                finish();

                Activity ctx = LoginControllerDataStore.getLoginCallerActivity();
                Intent intent = new Intent(ctx, PPLogin.class);
                intent.putExtra("PREV_ACTIVITY", when);
                UIHelper.goNextHistory(PPWelcome.this, PPLogin.class, intent);
            }
        });

        // Anonymous login, or go to Signup view
        anonyLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Activity ctx = LoginControllerDataStore.getLoginCallerActivity();
                // When anonymous signup is allowed, auto-login runs on the caller activity;
                // otherwise the signup screen opens. The cast assumes the valid instance is a
                // PPImpl.
                if (allowAnonymousSignup) {
                    ((PPImpl) PPImpl.getInstanceIfValid()).autoLogin(ctx);
                } else {
                    Intent intent = new Intent(ctx, PPSignup.class);
                    intent.putExtra("PREV_ACTIVITY", when);
                    UIHelper.goNextHistory(PPWelcome.this, PPSignup.class, intent);
                }

            }
        });

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // Each social button starts PPLoginSNS in "login" mode with the enum constant's
                // name as the service.
                UIHelper.goOAuthProcess(PPWelcome.this, PPLoginSNS.class, when, "login", SnsService.facebook.name());
            }
        });
        googleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                UIHelper.goOAuthProcess(PPWelcome.this, PPLoginSNS.class, when, "login", SnsService.google.name());
            }
        });

        naverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                UIHelper.goOAuthProcess(PPWelcome.this, PPLoginSNS.class, when, "login", SnsService.nopenid.name());
            }
        });

    }

    private void setWidget() {
        setTitle(getString(R.string.pp_welcome_pmang_1));

        loginBtn = (Button) findViewById(R.id.pp_btn_login);
        anonyLoginBtn = (Button) findViewById(R.id.pp_btn_anony_login);

        facebookBtn = (Button) findViewById(R.id.pp_btn_login_facebook);
        googleBtn = (Button) findViewById(R.id.pp_btn_login_google);
        naverBtn = (Button) findViewById(R.id.pp_btn_login_naver);

        // Only when anonymous signup is off are the two buttons relabelled as login and simple
        // signup; otherwise the layout's own labels stay. The welcome text view is null-checked
        // before use.
        if (!allowAnonymousSignup) {
            loginBtn.setText(R.string.pp_btn_login);
            anonyLoginBtn.setText(R.string.pp_btn_simple_signup);

            TextView msg = (TextView) findViewById(R.id.pp_login_welcome_text);
            if (msg != null) {
                msg.setText(R.string.pp_login_guide_welcome_no_anonymous);
            }
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.pp_white_welcome;
    }

    @Override
    protected int getBottomId() {
        return R.layout.pp_white_login_sns;
    }

    @Override
    protected int getFooterId() {
        // Returning 0 means no footer is inflated, since the base only inflates ids greater than
        // 0.
        return 0;
    }
}
