/*
 * Base for white-styled screens. onCreate picks the default base layout and calls the subclass
 * hook init, which may switch it. It then inflates the subclass's content, bottom and footer
 * layouts into their containers and applies the global font. A subclass that calls
 * setWebViewLayout from init gets only the content part: bottom, footer and the keyboard-hiding
 * touch listener are skipped, so those fields stay null. A loading dialog is tied to an AsyncTask
 * so that cancelling the dialog cancels the task. Errors lead back to the game or to the error
 * screen.
 */
package com.brareno.ui.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.activity.PPBaseActivity;
import com.brareno.ui.activity.PPError;
import com.brareno.ui.activity.PPWhiteTitle;
import com.brareno.ui.internal.ResourceUtil;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public abstract class PPWhiteBaseActivity extends PPBaseActivity {

    protected LinearLayout baseLayout;

    protected LinearLayout footerLayout;
    protected int layoutId;
    protected LinearLayout contentLayout;
    protected LinearLayout bottomLayout;
    protected PPWhiteTitle titleView;
    /**
     * Dialog id shared by showLoading and stopLoading; onCreateDialog builds the loading dialog
     * whatever id it is given.
     */
    protected final int DIAG_LOADING = 914;
    /**
     * Set only by setWebViewLayout; it must change during init, because onCreate reads it
     * afterwards.
     */
    boolean isWebView = false;

    /**
     * Kept so the dialog's cancel listener can stop the task and isLoading can check its status.
     */
    AsyncTask<?, Integer, ?> loadingTask;

    protected abstract void init();

    protected abstract int getContentId();

    protected abstract int getBottomId();

    protected abstract int getFooterId();

    /**
     * titleView is assigned in onCreate, so this works only after super.onCreate has run.
     */
    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected void setContentLayoutFullParent() {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(p);
    }

    protected void setNoPadding() {
        contentLayout.setPadding(0, 0, 0, 0);
        // In web view mode the bottom and footer containers are never looked up, so only the
        // content padding is changed.
        if (!isWebView) {
            bottomLayout.setPadding(0, 0, 0, 0);
            footerLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // resource 설정
        if (ResourceUtil.getResource() == null) {
            ResourceUtil.init(getApplicationContext());
        }

        // The default is set before init so that init can replace it through setWebViewLayout.
        layoutId = R.layout.pp_white_base_screen;
        try {
            // A failure in init is sent to gotoError, but the layout is still set and inflated
            // with whatever layoutId holds.
            init();
        } catch (Throwable e) {
            gotoError(e);
        }
        setContentView(layoutId);

        baseLayout = (LinearLayout) findViewById(R.id.pp_base_layout);
        // 상단 영역 설정
        titleView = (PPWhiteTitle) findViewById(R.id.pp_white_title);
        Utility.setGlobalFont(titleView);

        contentLayout = (LinearLayout) findViewById(R.id.pp_white_content_body);
        LayoutInflater.from(getApplicationContext()).inflate(getContentId(), contentLayout);
        Utility.setGlobalFont(contentLayout);

        if (isWebView == false) {
            // 하단 영역 설정
            bottomLayout = (LinearLayout) findViewById(R.id.pp_white_content_bottom);
            int bottomId = getBottomId();
            // An id of 0 or less means there is no part to inflate; for example getFooterId
            // returning 0 leaves the footer empty, though it still gets the font.
            if (bottomId > 0) {
                LayoutInflater.from(getApplicationContext()).inflate(bottomId, bottomLayout);
            }
            Utility.setGlobalFont(bottomLayout);
            // 푸터 영역 설정
            footerLayout = (LinearLayout) findViewById(R.id.pp_white_content_footer);
            int footerId = getFooterId();
            if (footerId > 0) {
                LayoutInflater.from(getApplicationContext()).inflate(footerId, footerLayout);
            }
            Utility.setGlobalFont(footerLayout);

            baseLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UIHelper.hideKeyboard(getApplicationContext(), baseLayout.getWindowToken());
                    // Returns false so the touch is not consumed; it only hides the keyboard on
                    // the way.
                    return false;
                }
            });
        }

    }

    /**
     * Takes effect only when called from init, before onCreate calls setContentView.
     */
    protected void setWebViewLayout() {
        layoutId = R.layout.pp_white_base_web_screen;
        isWebView = true;
    }

    protected void hideKeyboard() {
        UIHelper.hideKeyboard(this.getApplicationContext(), contentLayout.getWindowToken());
    }

    protected void exit(Activity caller) {
        UIHelper.exitToGame(caller);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The task is stored before the dialog is shown so a cancel can reach it; this method does not
     * start the task.
     */
    protected void showLoading(AsyncTask<?, Integer, ?> task) {
        loadingTask = task;
        showDialog(DIAG_LOADING);
    }

    public void gotoError(Throwable t) {
        PPLog.w("pplus", "error in activity!", t);

        // A null t fails the instanceof check, so it goes to the error screen with the unknown
        // type; other errors pass their class name instead.
        if (t instanceof TokenExpiredException) {
            UIHelper.exitToGame(this);
        } else {
            Intent intent = new Intent(this, PPError.class);
            if (null != t) {
                intent.putExtra("ERROR_TYPE", t.getClass().getName());
            } else {
                intent.putExtra("ERROR_TYPE", PPError.ERROR_TYPE_UNKNOWN);
            }
            intent.putExtra("view_kind", 0);
            intent.setFlags(537067520);
            startActivityForResult(intent, UIHelper.REQ_CODE_SHOW_ERROR);
        }

    }

    public void showErrorDiaglog(Throwable th) {
        PPLog.d("pplus", "showErrorDiaglog");
        UIHelper.showAlertDialog(this, th);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that finishes with RESULT_CODE_FINISH makes this screen finish with the same
        // code, so a chain of these screens unwinds together.
        if (resultCode == UIHelper.RESULT_CODE_FINISH) {
            setResult(UIHelper.RESULT_CODE_FINISH);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog loading = new Dialog(this, R.style.pp_dialog_full_loading_2);
        loading.setContentView(R.layout.pp_diag_loading);

        // Cancelling the dialog interrupts the task and clears it, so isLoading then returns
        // false.
        loading.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingTask != null) {
                    loadingTask.cancel(true);
                    loadingTask = null;
                }
            }
        });
        return loading;

    }

    public void dismissDialogSafe(int id) {
        // dismissDialog throws if the dialog was never shown; catching it lets stopLoading be
        // called at any time.
        try {
            dismissDialog(id);
        } catch (Throwable e) {
            PPLog.e("pplus", "dismissDialog exception:", e);
        }

    }

    public void stopLoading() {
        dismissDialogSafe(DIAG_LOADING);
    }

    protected synchronized boolean isLoading() {
        // True while a task is stored and not FINISHED, so a PENDING task also counts as loading.
        return loadingTask != null && loadingTask.getStatus() != AsyncTask.Status.FINISHED ? true : false;
    }

    /**
     * The same padding goes to every container that exists; in web view mode that is only the
     * content.
     */
    protected void setBasePadding(int left, int top, int right, int bottom) {
        contentLayout.setPadding(left, top, right, bottom);
        if (isWebView == false) {
            bottomLayout.setPadding(left, top, right, bottom);
            footerLayout.setPadding(left, top, right, bottom);
        }
    }

}
