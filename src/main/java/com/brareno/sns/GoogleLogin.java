/*
 * Runs a sign-in screen that hands the caller an OAuth access token for the device's Google
 * account through the activity result. onCreate checks Google Play services and connects a
 * GoogleApiClient with the Plus API. Connections made before any failure revoke access and
 * reconnect. A failed connection with a resolution opens the sign-in UI, and onActivityResult
 * reconnects afterwards. A connection that succeeds after that fetches the token on a background
 * AsyncTask and finishes through setAccessToken or setError. The client, the stored
 * ConnectionResult and the task are shared by these callbacks and cleared in onDestroy.
 */
package com.brareno.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

public class GoogleLogin extends Activity {
    public static final String TAG = "pplus_GoogleLogin";

    /**
     * Only gates verbose logging; being static, it applies to every instance.
     */
    public static boolean DEBUG = false;

    private static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";

    /**
     * -2 differs from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell
     * success, cancel and failure apart.
     */
    public static final int RESULT_FAILED = -2;

    /**
     * Passed to startResolutionForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

    /**
     * Extra keys of this screen's intent and of its result.
     */
    public static String BUNDLE_KEY_ACCESS_TOKEN = "access_token";
    public static String BUNDLE_KEY_ERROR_DETAIL = "error_detail";
    public static String BUNDLE_KEY_PROFILE_IMG_URL = "profile_img_url";
    /**
     * When this extra equals "register", onCreate calls disconnect on the new client before
     * connecting.
     */
    public static String BUNDLE_KEY_SNS_ACTION = "sns_action";

    GoogleApiClient mGoogleApiClient;

    /**
     * Null until a connection fails; onConnected uses it to choose between revoking access and
     * fetching the token.
     */
    ConnectionResult mConnectionResult;

    /**
     * Token fetch in flight; it is replaced on each onConnected that reaches the token step and
     * cancelled in onDestroy.
     */
    AsyncTask<Void, Void, String> mTask;

    /**
     * Static check callers can make before starting this screen: true only when Play services
     * reports SUCCESS; an exception from the check is logged and yields false.
     */
    public static final boolean isAvailable(Context context) {
        boolean r = false;
        GoogleApiAvailability available = GoogleApiAvailability.getInstance();
        try {
            if (available.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                r = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Ends the screen with RESULT_OK, passing the token under BUNDLE_KEY_ACCESS_TOKEN.
     */
    final void setAccessToken(final String token) {
        final Intent result = new Intent();
        result.putExtra(BUNDLE_KEY_ACCESS_TOKEN, token);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Ends with RESULT_FAILED; a null detail becomes "Unknown", while any other string, even an
     * empty one, is passed unchanged.
     */
    final void setError(final String detail) {
        final Intent result = new Intent();
        result.putExtra(BUNDLE_KEY_ERROR_DETAIL, detail != null ? detail : "Unknown");
        setResult(RESULT_FAILED, result);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DEBUG) {
            Log.v(TAG, "onActivityResult:"+requestCode+", "+resultCode);
        }

        // Only the sign-in resolution request is handled; other request codes are ignored.
        switch (requestCode) {
        case REQUEST_CODE_SIGN_IN:
            // After sign-in succeeds, reconnect so onConnected runs again, now with
            // mConnectionResult set, and fetches the token. A RESULT_OK that arrives while the
            // client is already connected or connecting falls through to setError.
            if (resultCode == RESULT_OK && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                if (DEBUG) {
                    Log.v(TAG, "onActivityResult - try to connect");
                }
                mGoogleApiClient.connect();
            } else if (resultCode == RESULT_CANCELED) {
                // The user backed out of sign-in: report RESULT_CANCELED with no extras.
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Any other outcome fails with an empty detail.
                setError("");
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleApiAvailability available = GoogleApiAvailability.getInstance();
        // Without Play services the screen finishes at once with RESULT_FAILED and no extras,
        // before any client exists; onDestroy then finds mGoogleApiClient null.
        int resultCode = available.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            // google play service is available
        } else {
            setResult(RESULT_FAILED);
            finish();
            return;
        }

        // Requests the Plus login scope and the email scope; the same two scopes form the token
        // request in doInBackground.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(Plus.API)
            .addScope(Plus.SCOPE_PLUS_LOGIN)
            .addScope(new Scope(SCOPE_EMAIL))
            .addConnectionCallbacks(mConnectionCallback)
            .addOnConnectionFailedListener(mConnectionFailed)
            .build();

        if ("register".equals(getIntent().getStringExtra(BUNDLE_KEY_SNS_ACTION))) {
            mGoogleApiClient.disconnect();
        }

        // The outcome arrives in mConnectionCallback or mConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result is set on
        // a destroyed activity.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        if (mGoogleApiClient!= null) {
            // Callbacks are unregistered before disconnecting so none reach this activity
            // afterwards; the null field is what the revoke callback checks.
            mGoogleApiClient.unregisterConnectionCallbacks(mConnectionCallback);
            mGoogleApiClient.unregisterConnectionFailedListener(mConnectionFailed);
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }
    }
    
    private GoogleApiClient.ConnectionCallbacks mConnectionCallback = new GoogleApiClient.ConnectionCallbacks() {
        
        @Override
        public void onConnected(Bundle bundle) {
            if (DEBUG) {
                Log.v(TAG, "onConnected");
            }
            // No connection has failed yet, so revoke the access the client already had and
            // reconnect; the token is only fetched after a failure and its sign-in resolution.
            if (mConnectionResult == null) {
                if (DEBUG) {
                    Log.v(TAG, "revokeAccessAndDisconnect");
                }

                // no sign-in resolution has run yet: revoke access and reconnect
                Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // The activity may be destroyed before the revoke completes; onDestroy
                        // nulls the client, so stop here.
                        if (mGoogleApiClient == null) {
                            return;
                        }
                        mGoogleApiClient.disconnect();
                        // This revoke-and-reconnect cycle repeats on every onConnected while
                        // mConnectionResult stays null.
                        mGoogleApiClient.connect();
                    }
                });
            } else {
                // if signed in, do get token
                try {
                    // Captured as final for the background thread; the application context does
                    // not hold this activity.
                    final Context applicationContext  = getApplicationContext();
                    
                    Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                    // The token is requested for this account; person is read only for debug
                    // logging.
                    final String accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
                                
                    if (DEBUG) {
                        Log.i(TAG, "Person:" + (person != null ? person.getDisplayName() : "Unknown"));
                        Log.i(TAG, "AccountName:" + accountName);
                    }
    
                    // A previous fetch is cancelled before the field is replaced, so at most one
                    // result is delivered.
                    if (mTask != null) {
                        mTask.cancel(true);
                    }
                    mTask = new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(final Void... params) {
                            // GoogleAuthUtil scope format: "oauth2:" followed by space-separated
                            // scopes, giving "oauth2:" + PLUS_LOGIN + " " + SCOPE_EMAIL.
                            final String scopes = "oauth2:"
                                    + Scopes.PLUS_LOGIN + " "
                                    + SCOPE_EMAIL;
                            String token = null;
                            try {
                                // Blocking network call, hence the background thread; any
                                // exception leaves token null.
                                token = GoogleAuthUtil.getToken(applicationContext, accountName, scopes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return token;
                        }
        
                        @Override
                        protected void onPostExecute(final String token) {
                            if (DEBUG) {
                                Log.i(TAG, "AccessToken:" + (token != null ? "<received>" : ""));
                            }
        
                            // Cleared before finishing so onDestroy does not cancel a task that
                            // has already completed.
                            mTask = null;

                            if (token != null) {
                                setAccessToken(token);
                            } else {
                                // A null detail is reported as "Unknown".
                                setError(null);
                            }
                        }
                    };
                    mTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    setError(e.getMessage());
                }
            }
        }
    
        @Override
        public void onConnectionSuspended(int i) {
            if (DEBUG) {
                Log.v(TAG, "onConnectionSuspended");
            }
            // Reconnects after a suspension; the outcome again arrives in these callbacks.
            mGoogleApiClient.connect();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener mConnectionFailed = new GoogleApiClient.OnConnectionFailedListener() {
    
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (DEBUG) {
                Log.v(TAG, "onConnectionFailed");
            }
            
            // Stored before the checks so any later onConnected takes the token branch instead of
            // revoking again.
            mConnectionResult = result;
            if (!result.hasResolution()) {
                // Without a resolution there is nothing to show the user, so the numeric error
                // code becomes the detail.
                setError(String.valueOf(result.getErrorCode()));
                return;
            }
            
            try {
                // Opens the sign-in UI; its result returns to onActivityResult with
                // REQUEST_CODE_SIGN_IN.
                mConnectionResult.startResolutionForResult(GoogleLogin.this, REQUEST_CODE_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                setError(e.getMessage());
            }
        }
    };
}
