/*
 * Wraps an ApiCallback around an image upload request: onPrepare shows a loading dialog, and
 * onError or onSuccess closes it before notifying the wrapped callback. The dialog is held in diag
 * from onPrepare until completion. On success the wrapped callback gets true and a profile change
 * is announced.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.app.ProgressDialog;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.ui.R;

import java.util.HashMap;

final class ImageUploadCallback extends ApiCallbackAdapter<HashMap<String, String>> {

    final Activity act;
    final ApiCallback cb;
    ProgressDialog diag = null;

    ImageUploadCallback(Activity act, ApiCallback cb)
    {
        this.act = act;
        this.cb = cb;
    }

    @Override
    public void onError(Throwable t)
    {
        // Dismiss failures are swallowed so that the wrapped callback below is still notified.
        try {
            if (diag != null) {
                diag.dismiss();
                diag = null;
            }
        } catch (Exception exc) {
        }

        cb.onError(t);
    }

    @Override
    public void onPrepare()
    {
        diag = UIHelper.getLoadingDiag(act, R.string.pp_progress);
        diag.show();
    }

    @Override
    public void onSuccess(HashMap<String, String> result)
    {
        try {
            if (diag != null) {
                diag.dismiss();
                diag = null;
            }
        } catch (Exception e) {
        }

        // Reports plain true whatever the result map holds, then signals a profile change with
        // null values and the flag set.
        cb.onSuccess(true);
        JSONManager.invokeOnProfileChange(null, null, true);
    }
}
