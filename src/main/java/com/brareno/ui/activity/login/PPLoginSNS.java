/*
 * Runs one social sign-in. onCreate starts the provider's sign-in screen, onActivityResult takes
 * the provider token and asks the server to authorize it, and next picks one of three exits from
 * the server's answer. Each exit and each error finishes this activity, so it lives for one
 * attempt only. The provider and previous-screen extras read in onCreate are carried into
 * whichever screen comes next.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.OAuthAuthorizeResult;
import com.brareno.core.model.Member;
import com.brareno.core.model.YN;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.sns.login.PPSnsOAuth;

/**
 * Sign-in with a social provider from the login screens: runs the provider's sign-in, has the
 * server authorize its token, then logs in with the code it returns. A provider account whose
 * e-mail is already a member's goes to PPLoginSNSDup for that member's password; a guest member
 * confirms the merge on PPMemberMergeConfirm.
 */
public class PPLoginSNS extends Activity {
    /**
     * Provider code from the launching intent; it is used again to read the token and is passed on
     * to the next screens.
     */
    private String provider;
    private String when;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        provider = getIntent().getStringExtra(UIHelper.BUNDLE_KEY_SNS_PROVIDER);
        when = getIntent().getStringExtra(UIHelper.BUNDLE_KEY_PREV_ACTIVITY);
        Intent intent = PPSnsOAuth.providerIntent(this, provider, "login");
        // When there is no sign-in intent for this provider, an alert is shown and the activity
        // closes.
        if (intent == null) {
            UIHelper.showAlertDialog(this, 912);
            finish();
        } else if (savedInstanceState == null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; a cancelled sign-in or a missing token closes the screen
        // without a message.
        String token = PPSnsOAuth.token(provider, data);
        if (resultCode != RESULT_OK || token == null) {
            finish();
            return;
        }
        PPCore.getInstance().authorizeOAuth(new ApiCallbackAdapter<OAuthAuthorizeResult>() {
            @Override
            public void onSuccess(OAuthAuthorizeResult result) {
                next(result);
            }

            @Override
            public void onError(Throwable e) {
                UIHelper.showAlertDialog(PPLoginSNS.this, e);
                finish();
            }
        }, provider, token);
    }

    /**
     * The branches are checked in order, so a reply in "dup" mode goes to PPLoginSNSDup even when
     * the logged-in member is a guest.
     */
    final void next(OAuthAuthorizeResult result) {
        Member member = PPCore.getInstance().getLoginMember();
        if ("dup".equals(result.getMode())) {
            Intent intent = new Intent(this, PPLoginSNSDup.class);
            intent.putExtra("login_mode", true);
            intent.putExtra("SNS_LOGIN_TYPE", getIntent().getStringExtra(UIHelper.BUNDLE_KEY_SNS_LOGIN_TYPE));
            intent.putExtra("PREV_ACTIVITY", when);
            intent.putExtra("SNS_ACCOUNT_SRL", result.getAccountSrl());
            intent.putExtra("SNS_USERID", result.getUserid());
            intent.putExtra("SNS_PROVIDER", provider);
            intent.putExtra("SNS_ACCESTOKEN", result.getProviderAccessToken());
            intent.putExtra("SNS_REFRESHTOKEN", result.getProviderRefreshToken());
            intent.putExtra("SNS_OFFLINE", result.getOffline());
            UIHelper.goNextHistory(this, PPLoginSNSDup.class, intent);
            finish();
        } else if (member != null && member.getAnonymousYn() == YN.Y) {
            Intent intent = new Intent(this, PPMemberMergeConfirm.class);
            intent.putExtra("SNS_MERGE", "login");
            intent.putExtra("AUTH_CODE", result.getCode());
            intent.putExtra("SNS_ACCOUNT_SRL", result.getAccountSrl());
            intent.putExtra("PREV_ACTIVITY", when);
            UIHelper.goNextHistory(this, PPMemberMergeConfirm.class, intent);
            finish();
        } else {
            // Otherwise the auth code is exchanged for a login. On success the policy flow starts
            // from the activity stored as the login caller; on error an alert is shown and the
            // screen closes.
            PPCore.getInstance().loginByAuthCode(new ApiCallbackAdapter<Member>() {
                @Override
                public void onSuccess(Member m) {
                    finish();
                    UIHelper.RequirePolicyFlow(LoginControllerDataStore.getLoginCallerActivity());
                }

                @Override
                public void onError(Throwable e) {
                    UIHelper.showAlertDialog(PPLoginSNS.this, e);
                    finish();
                }
            }, YN.N, result.getCode(), result.getAccountSrl(), UIHelper.getSDKVersion());
        }
    }
}
