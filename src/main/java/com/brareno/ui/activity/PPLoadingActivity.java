/*
 * Base activity that shows a loading splash while a subclass loads its data, and sends failures to
 * an error page or a confirm dialog. setContentView has to run first: it sets the tiled
 * background, finds the splash and its progress bar, and fills in the user name. Only after that
 * can showLoadingSplash and stopLoadingSplash toggle the splash. gotoError either exits to the
 * game on an expired token or starts the error page for a result. That result comes back to
 * onActivityResult, which finishes this activity or calls the subclass's reloadData.
 */
package com.brareno.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brareno.core.exception.ApiFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * base class for activities that show a loading splash while their data loads.
 */
public abstract class PPLoadingActivity extends PPBaseActivity {
	/**
	 * Found in setContentView; it is null when the layout has no pp_loading_layout.
	 */
	View loadingLayout;
	private ProgressBar loadingImage;
	AtomicBoolean isLoadingData = new AtomicBoolean(false);
	BroadcastReceiver mediaReceiver = null;

	private void setLoading(boolean isLoading) {
		// Nothing happens unless setContentView found the progress bar, so layouts without
		// pp_loading_progress never toggle the splash.
		if (loadingImage != null) {
			if (isLoading) {
				loadingLayout.setVisibility(View.VISIBLE);

			} else {
				final ScrollView loadedView = (ScrollView) findViewById(R.id.pp_loaded);
				if (loadedView != null) {
					// The swap is posted to the scroll view's queue, so the loaded content appears
					// and the splash is hidden in one step on a later pass of the UI thread.
					loadedView.post(new Runnable() {
						@Override
						public void run() {
							loadedView.setVisibility(View.VISIBLE);
							loadingLayout.setVisibility(View.GONE);
							loadingImage.clearAnimation();
						}
					});
				} else {
					// Without a pp_loaded view, only the splash is hidden.
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	public void gotoError(Throwable e) {
		isLoadingData.set(false);

		PPLog.w("pplus", "error in activity!", e);

		// An expired token leaves these screens entirely instead of showing the error page.
		if (e instanceof TokenExpiredException) {
			UIHelper.exitToGame(this);
		} else {
			Intent errorPage = new Intent(PPLoadingActivity.this, PPError.class);
			// The error type is sent as the exception's class name, so a RequestFailException
			// sends its fully qualified name; a null throwable sends ERROR_TYPE_UNKNOWN.
			if (e != null) {
				errorPage.putExtra("ERROR_TYPE", e.getClass().getName());
			} else {
				errorPage.putExtra("ERROR_TYPE", PPError.ERROR_TYPE_UNKNOWN);
			}
			errorPage.putExtra("view_kind", 0);
			// SINGLE_TOP and REORDER_TO_FRONT reuse an error page already in the task instead of
			// stacking another one on top.
			errorPage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(errorPage, UIHelper.REQ_CODE_SHOW_ERROR);
		}
	}

	/**
	 * Dialog ids picked by showErrorDialog and turned into messages in onCreateDialog.
	 */
	final int DIAG_ERROR_NETWORK = 911;
	final int DIAG_ERROR_PROCESS = 912;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1123899: exit requested, 1123888: reload requested
		if (resultCode == UIHelper.RESULT_CODE_FINISH) {
			finish();
		} else if (resultCode == UIHelper.RESULT_CODE_UPDATE) {
			// If the reload throws, the error page is shown, and it can return an update result
			// again to retry.
			try {
				reloadData();
			} catch (Throwable e) {
				gotoError(e);
			}
		}

	}

	protected abstract void reloadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
	}

	protected void showErrorDialog(Throwable e) {
		// API and request failures count as network errors; any other throwable, including null,
		// gets the generic process-failure dialog.
		if (e instanceof ApiFailException || e instanceof RequestFailException) {
			showDialog(DIAG_ERROR_NETWORK);
		} else {
			showDialog(DIAG_ERROR_PROCESS);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than the two error dialogs fall back to the generic message: 911 shows
		// pp_error_network_diag, while 912 or any other id shows pp_err_message_fail.
		int msg = R.string.pp_err_message_fail;
		switch (id) {
		case DIAG_ERROR_NETWORK: {
			msg = R.string.pp_error_network_diag;
			break;
		}
		case DIAG_ERROR_PROCESS: {
			msg = R.string.pp_err_message_fail;
			break;
		}
		}

		Dialog dialog = UIHelper.makeConfirmDiag(this, getString(msg));
		return dialog;
	}

	private final int MENU_ID_HOME = 1;
	private final int MENU_ID_EXIT = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_ID_HOME, 0, R.string.pp_menu_home).setIcon(R.drawable.pp_ic_home);

		menu.add(Menu.NONE, MENU_ID_EXIT, 0, R.string.pp_menu_exit).setIcon(R.drawable.pp_ic_exit);

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * clear loading variable when exit plus.
	 */
	public void onExit() {
		isLoadingData.set(false);
		setResult(UIHelper.RESULT_CODE_FINISH);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_HOME:
			break;
		case MENU_ID_EXIT:
			onExit();

			// The result code is set before leaving, so a caller that is a PPLoadingActivity
			// finishes when it receives it in onActivityResult.
			UIHelper.exitToGame(PPLoadingActivity.this);
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		isLoadingData.set(false);
		super.onPause();

		// Image loading is reset on every pause, not only on exit.
		ImageGetter.resetExecutor();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Every layout passed here must contain a LinearLayout with id container, and
		// pp_bg_pattern must be a bitmap drawable, or the casts or setBackgroundDrawable fail.
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.container);
		BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(R.drawable.pp_bg_pattern);
		// REPEAT on both axes tiles the pattern instead of stretching it.
		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mainLayout.setBackgroundDrawable(background);

		loadingLayout = findViewById(R.id.pp_loading_layout);
		ProgressBar progressBar = loadingLayout != null ? (ProgressBar) loadingLayout
				.findViewById(R.id.pp_loading_progress) : null;
		loadingImage = (ProgressBar) progressBar;

		TextView statusText = (TextView) findViewById(R.id.pp_top_status_text);
		// The user name is filled in only for a logged-in member; if reading it fails, the text
		// stays as the layout set it.
		if (statusText != null && PPCore.getInstance().isLoggedIn()) {
			try {
				statusText.setText(UIHelper.getUserName(getApplicationContext()));
			} catch (Throwable e) {
				// the status text is optional
			}
		}

	}

	public void showLoadingSplash() {
		setLoading(true);

	}

	public void stopLoadingSplash() {
		setLoading(false);
	}

	protected void scrollToTop() {
		final ScrollView loadedView = (ScrollView) findViewById(R.id.pp_loaded);
		if (loadedView != null) {
			// Smooth scrolling is off so that scrollTo jumps straight to the top; the posted step
			// turns it back on after the jump.
			loadedView.setSmoothScrollingEnabled(false);
			loadedView.post(new Runnable() {
				@Override
				public void run() {
					loadedView.scrollTo(0, 0);
					loadedView.setSmoothScrollingEnabled(true);
				}
			});
		}
	}

}
