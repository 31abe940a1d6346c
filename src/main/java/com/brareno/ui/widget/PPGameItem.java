/*
 * Adapts an App to the PPCommonBaseItem row model: its title is the top line, its last login the
 * bottom line, and its icon loads from its image URL.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.internal.model.App;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImage;
import com.brareno.ui.widget.image.PPUrlImage;

public class PPGameItem implements PPCommonBaseItem  {

	final PPImage icon;

	final App app;

	public PPGameItem(final App app, BitmapDrawable defaultIcon, int imageSize) {
		// The default icon is passed for both drawable arguments, and imageSize is handed to
		// getImageUrl.
		this.icon = new PPUrlImage(defaultIcon, defaultIcon, app.getImageUrl(imageSize));
		this.app = app;
	}

	public App getApp() {
		return app;
	}

	public CharSequence getBottomString(Context context) {
		// Without a login date this returns null, which makes PPCommonAdapter hide the bottom
		// line.
		if (app.getLoginDt() != null) {
			return context.getString(R.string.pp_lastplayed, Utility.getLastPlayedTxt(app.getLoginDt()));
		}

		return null;
	}

	@Override
	public PPImage getIcon() {
		return icon;
	}

	@Override
	public CharSequence getTopString() {
		return app.getAppTitle();
	}
}
