package com.brareno.ui.internal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.ui.R;

import java.util.HashMap;

/**
 * Wraps an ApiCallback around a request tied to an image library item, showing a loading dialog
 * between onPrepare and completion. On success it draws the item's bitmap as the background of the
 * given ImageView. It then announces a profile change. Errors close the dialog and go straight to
 * the wrapped callback.
 */
final class ImageViewCallback extends ApiCallbackAdapter<HashMap<String, String>> {

    final Activity act;
    final ApiCallback cb;
    final ImageView imageView;
    final ImageLibraryItem item;
    /**
     * Set only by onPrepare and reset to null once closed, so a completion without onPrepare skips
     * the dismiss.
     */
    ProgressDialog diag = null;

    ImageViewCallback(Activity act, ApiCallback cb, ImageView imageView, ImageLibraryItem item)
    {
        this.act = act;
        this.cb = cb;
        this.imageView = imageView;
        this.item = item;
    }

    @Override
    public void onError(Throwable t)
    {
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

        // With a null imageView the wrapped callback gets no success call, yet the profile change
        // below still fires.
        if (imageView != null) {
            imageView.setBackgroundDrawable(new BitmapDrawable(item.getBitmap()));
            cb.onSuccess(true);
        }

        JSONManager.invokeOnProfileChange(null, null, true);
    }
}
