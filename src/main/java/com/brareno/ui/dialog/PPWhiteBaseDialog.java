/*
 * Base for the white dialog screens. It returns 0 for the content, bottom and footer ids, which
 * subclasses override as needed. After the parent activity builds its layout, it puts one margin
 * on all four sides of pp_base_layout and shows the title's close button.
 */
package com.brareno.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brareno.ui.R;
import com.brareno.ui.activity.login.PPWhiteBaseActivity;

public class PPWhiteBaseDialog extends PPWhiteBaseActivity {

	@Override
	protected int getContentId() {
		return 0;
	}

	@Override
	protected int getBottomId() {
		return 0;
	}

	@Override
	protected int getFooterId() {
		return 0;
	}

	@Override
	protected void init() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewGroup container = (ViewGroup)findViewById(R.id.pp_base_layout);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
		int margin = getResources().getDimensionPixelSize(R.dimen.pp_white_base_dialog_margin);
		param.topMargin = param.rightMargin = param.leftMargin = param.bottomMargin = margin; 
		container.setLayoutParams(param);
		
		titleView.setCloseVisible(View.VISIBLE);
		
	}
}
