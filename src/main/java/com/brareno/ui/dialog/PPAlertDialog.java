package com.brareno.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;

/**
 * A message over the current screen: the "errorMsg" extra, or the message of error code
 * "diagId" (911 network, 912 processing, 921 expired login, 922 password missing, 923 id missing,
 * 924 both missing, 932 captcha missing, 933 passwords differ, 941 terms not all agreed). When
 * BUNDLE_LOGIN_ERROR_JSONSTRING is given, closing the message reports that login failure.
 */
public class PPAlertDialog extends Activity {

    static int messageOf(int diagId) {
        switch (diagId) {
        case 911:
            return R.string.pp_error_network_diag;
        case 921:
            return R.string.pp_err_token_expired;
        case 922:
            return R.string.pp_member_input_pass;
        case 923:
        case 924:
            return R.string.pp_member_input_email;
        case 932:
            return R.string.pp_login_guide_captcha;
        case 933:
            return R.string.pp_check_passwd_wrong_passwd;
        case 941:
            return R.string.pp_eula_all;
        default:
            return R.string.pp_err_message_fail;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra("errorMsg");
        if (msg == null) {
            msg = getString(messageOf(getIntent().getIntExtra("diagId", 912)));
        }
        final String loginError = getIntent().getStringExtra("BUNDLE_LOGIN_ERROR_JSONSTRING");

        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.pp_alert).setMessage(msg)
                .setPositiveButton(R.string.pp_confirm, null).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (loginError != null) {
                    JSONManager.invokeOnLoginFail(loginError);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }
}
