/*
 * Asks the server whether friend mapping by contacts is enabled and, when it is and a phone-auth
 * confirmation is still pending, shows a yes/no dialog whose answer is sent to the core to
 * register or decline phone contact use. Outcomes are reported through JSONManager, either as
 * invokeOnCheckDeviceContacts with a result string and a cancelled flag, or as
 * invokeOnCheckDeviceContactsFail with an exception.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceContacts {

    public static void run(final Activity activity) {
    	PPImpl instance = (PPImpl) PPImpl.getInstanceIfValid();
        // The status is fetched with a GET request and no parameters, and the response's boolean
        // field value decides whether any prompt is needed.
        instance.request("/contact/use_friend_mapping/status", null, "GET", true, null, new PPCallback(){
            @Override
            public void onSuccess(String jsonResult) {
                try {
                    JSONObject statusObj = new JSONObject(jsonResult);
                    // getBoolean throws JSONException when value is missing or not a boolean, so
                    // such a response falls to the catch below and is reported as false, not as a
                    // failure.
                    final boolean status = statusObj.getBoolean("value");
                    if (status) {
                        if (PPCore.getInstance().isContactRequirePhoneAuthConfirm()) {
                            Dialog dialog = UIHelper.makeYesNoDiag(activity,
                                    activity.getString(R.string.pp_setting_friends_alert_find_friend_by_contact),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the negative button yields true, and the
                                            // positive button yields false; that flag is both sent
                                            // to setRegisterPhoneContact and used to decide the
                                            // export.
                                            final boolean btnResult = which == DialogInterface.BUTTON_NEGATIVE;

                                            // The registration runs with the device udid; on error
                                            // the pending confirmation flag is left set, so a
                                            // later run would show the dialog again.
                                            PPCore.getInstance().setRegisterPhoneContact(new ApiCallbackAdapter<String>() {
                                                @Override
                                                public void onError(Throwable e) {
                                                    PPLog.e("setRegisterPhoneContact error: ", e);
                                                    JSONManager.invokeOnCheckDeviceContactsFail(e);
                                                }

                                                @Override
                                                public void onSuccess(String result) {
                                                    PPLog.d("setRegisterPhoneContact onSuccess: " + result);

                                                    // export the contacts once the registration succeeded, if requested
                                                    if (btnResult) {
                                                    	// Contacts are exported only after the server
                                                    	// accepted the choice and only for a true choice;
                                                    	// the null callback means the export's own outcome
                                                    	// is not reported here.
                                                    	PPImpl instance = (PPImpl) PPImpl.getInstanceIfValid();
                                                    	instance.exportContacts(null);
                                                    }

                                                    // The server's result string is passed through with
                                                    // cancelled false, and the confirmation flag is
                                                    // cleared only after this report.
                                                    JSONManager.invokeOnCheckDeviceContacts(result, false);

                                                    // clear the confirmation flag
                                                    PPCore.getInstance().setContactRequirePhoneAuthConfirm(false);
                                                }

                                            }, PPCore.getInstance().getUdid(), btnResult);
                                        }
                                    });

                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                	// Cancelling, for example with the back key, reports false
                                	// with the cancelled flag true and sends nothing to the
                                	// server.
                                	JSONManager.invokeOnCheckDeviceContacts("false",  true);
                                }
                            });
                            // Touching outside cannot dismiss the dialog, so only a button or a
                            // cancel such as the back key ends it.
                            dialog.setCanceledOnTouchOutside(false);
                            
                            // showing the dialog may fail; log it and report the failure
                            try {
                            	dialog.show();
                            } catch (Exception e) {
                            	PPLog.e("checkDeviceChanged contact status popup error", e);
                            	JSONManager.invokeOnCheckDeviceContactsFail(e);
                            }
                            
                        } else {
                        	// No confirmation is pending, so nothing is asked and the result is
                        	// false, not cancelled.
                        	JSONManager.invokeOnCheckDeviceContacts("false", false);
                        }
                    } else {
                    	// When use_friend_mapping is not set 
                    	JSONManager.invokeOnCheckDeviceContacts("false", false);
                    }
                } catch (JSONException e) {
                    PPLog.e("checkDeviceChanged contact status", e);
                    
                    // malformed status response
                    JSONManager.invokeOnCheckDeviceContacts("false", false);
                }
            }

            @Override
            public void onError(String msg) {
                // Request errors arrive as a message string and are wrapped in an Exception for
                // the failure report.
                JSONManager.invokeOnCheckDeviceContactsFail(new Exception(msg));
            }
        });
    }
}
