package com.brareno.ui.internal;

import android.app.Activity;
import android.content.Intent;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PolicyStatus;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.YN;
import com.brareno.ui.activity.login.LoginControllerDataStore;
import com.brareno.ui.activity.login.PPPublisherPolicy;

/**
 * Decides how login continues once the policy status request returns after auto login. An error is
 * logged and the member auth flow still starts. If the required policies are agreed, judged with
 * the configured oldPolicy option, the agreements are stored locally and the auth flow starts.
 * Otherwise the publisher policy screen opens from the stored login caller activity.
 */
final class PolicyCheckCallback extends ApiCallbackAdapter<PolicyStatus> {

    @Override
    public void onError(Throwable t)
    {
        PPLog.d("pplus_login", "autologin success... but, request policyStatus error..., goto onLogin() ");
        UIHelper.loginMemberAuthFlow();
    }

    @Override
    public void onSuccess(PolicyStatus policy)
    {
        if (policy.isAgreeRequirePolicy(PPCore.getInstance().getConfig().optionalConfig.oldPolicy)) {
            PPLog.d("pplus_login", "agree all policy..., goto onLogin ");
            // EULA agreement Y records all policies as agreed; anything else records only mobile
            // privacy.
            if (policy.getPmangEulaYn() == YN.Y) {
                Utility.setAgreeAllPolicy(true);
            } else {
                Utility.setAgreePolicyMobilePrivacy(true);
            }

            // Ad consent is stored only when an agreement date exists, passing terms and night
            // flags with the date in milliseconds.
            if (policy.getAdTermsAgreeDt() != null) {
                Utility.setAgreeAdvertise(policy.getAdTermsAgreeYn() == YN.Y, policy
                        .getAdNightAgreeYn() == YN.Y, policy.getAdTermsAgreeDt().getTime());
            }
            UIHelper.loginMemberAuthFlow();
        } else {
            // 약관동의
            final Activity act = LoginControllerDataStore.getLoginCallerActivity();
            // The login flow stops here and does not call loginMemberAuthFlow.
            Intent intent = new Intent(act, PPPublisherPolicy.class);
            act.startActivity(intent);
        }
    }
}
