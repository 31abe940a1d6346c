/*
 * Base for screens that can run in white-label mode, which is set from the WHITELABEL launch extra
 * or by setWhiteLabel. In that mode, exit finishes only this screen with RESULT_CODE_FINISH. A
 * back press exits when the subclass reports it is the top screen, and the superclass options menu
 * is skipped.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.brareno.ui.internal.UIHelper;

public abstract class PPWhiteLabelSupportingActivity extends PPTitleActivity {

	boolean isWhiteLabel = false;

	@Override
	protected void exit(Activity activity) {
		if (isWhiteLabel) {
			setResult(UIHelper.RESULT_CODE_FINISH);
			finish();
		} else {
			super.exit(activity);
		}

	}

	abstract boolean isTopOfWhiteLabeling();

	public boolean isWhiteLabel() {
		return isWhiteLabel;
	}

	@Override
	public void onBackPressed() {
		if (isWhiteLabel && isTopOfWhiteLabeling()) {
			exit(this);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag stays false when extras are absent or lack the key.
		if (getIntent().getExtras() != null) {
			isWhiteLabel = getIntent().getExtras().getBoolean("WHITELABEL", false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return isWhiteLabel ? true : super.onCreateOptionsMenu(menu);
	}

	public void setWhiteLabel(boolean isWhiteLabel) {
		this.isWhiteLabel = isWhiteLabel;
	}

}
