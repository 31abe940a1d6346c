/*
 * A title bar that inflates a layout with centered text and optional left and right buttons. Its
 * constructor reads the standard android:text attribute from XML, and the methods look up the
 * buttons or text by id on every call instead of caching them.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.ui.R;

public class PPTitle extends LinearLayout {

	/**
	 * attrs must be non-null, since the constructor reads android:text from it and there is no
	 * constructor without it.
	 */
	public PPTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		LayoutInflater.from(context).inflate(R.layout.pp_widget_title, this);
		TextView titleText = (TextView) findViewById(R.id.pp_title_text);
		 titleText.setTextAppearance(context, R.style.pp_diag_title);
		
		// Example: android:text="@string/x" yields a resource id, which is resolved with
		// getString; a literal value leaves the id at -1, and the raw attribute string (null if
		// absent) is used.
		int attrId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
		titleText.setText(attrId==-1?attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"):getResources().getString(attrId));
	}
	
	public Button getButton() {
		Button button = (Button) findViewById(R.id.pp_right_button);
		return button;
	}
	
	public Button getLeftButton() {
		Button button = (Button) findViewById(R.id.pp_left_button);
		return button;
	}
	
	public void setButtonClickListener(OnClickListener l) {
		Button button = (Button) findViewById(R.id.pp_right_button);
		button.setOnClickListener(l);
	}
	
	/**
	 * Null or empty text hides the right button with GONE, so it takes no space; any other text
	 * shows it again.
	 */
	public void setButtonText(String text) {
		Button button = (Button) findViewById(R.id.pp_right_button);
		if (text == null || text.length() == 0) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(text);			
		}
	}

	public void setLeftButtonClickListener(OnClickListener l) {
		Button button = (Button) findViewById(R.id.pp_left_button);
		button.setOnClickListener(l);
	}
	
	public void setText(String text) {
		TextView titleText = (TextView) findViewById(R.id.pp_title_text);
		titleText.setText(text);
	}
	
}
