package com.brareno.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.widget.PPTitle;

/**
 * A dashboard screen: the title bar, the screen's own content inside the loading frame, and an
 * optional footer. A subclass names its content layout, may set layoutId to a whole layout of its
 * own before onCreate, and builds its views in init.
 */
public abstract class PPTitleActivity extends PPLoadingActivity {

	/** Layout of the whole screen; pp_title_screen holds the title, the content and the footer. */
	int layoutId = R.layout.pp_title_screen;

	/** Layout put into the content area, when useContent is true. */
	abstract int getContentId();

	/** Builds the screen once its layout is set. */
	abstract void init();

	boolean useContent() {
		return true;
	}

	boolean useFooter() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		if (useContent()) {
			ViewGroup content = (ViewGroup) findViewById(R.id.pp_title_screen_content);
			getLayoutInflater().inflate(getContentId(), content, true);
		}
		View footer = findViewById(R.id.pp_title_screen_footer);
		if (footer != null) {
			footer.setVisibility(useFooter() ? View.VISIBLE : View.GONE);
		}
		init();
	}

	protected void exit(Activity activity) {
		UIHelper.exitToGame(activity);
	}

	public void setTitle(String title) {
		super.setTitle(title);
		View titleView = findViewById(R.id.pp_title);
		if (titleView instanceof PPTitle) {
			((PPTitle) titleView).setText(title);
		}
	}

	public void removeLoadingSplash() {
		stopLoadingSplash();
	}

	public void destroyLoadingSplash() {
		stopLoadingSplash();
	}

	public void showRetryDialog(Throwable e) {
		stopLoadingSplash();
		showErrorDialog(e);
	}

	/** Shows text in place of the list while it has no rows. */
	public void setEmptyTextView(Activity activity, String text, ListView listView) {
		TextView empty = new TextView(activity);
		empty.setText(text);
		empty.setGravity(Gravity.CENTER);
		((ViewGroup) listView.getParent()).addView(empty);
		listView.setEmptyView(empty);
	}
}
