/*
 * Title bar view that inflates its own layout and shows the android:text value of its XML tag as
 * the title. It exposes left and right buttons plus back and close images, and callers set their
 * click listeners and visibility. Setting a button's text to null or empty hides it, and any other
 * text shows it.
 */
package com.brareno.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.ui.R;

public class PPWhiteTitle extends LinearLayout {

	private Button leftBtn;
	private Button rightBtn;
	private ImageView backImg;
	private ImageView closeImg;

	/**
	 * attrs must be non-null, since the title text is read from them.
	 */
	public PPWhiteTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.pp_white_title, this);
		
		TextView title = (TextView) this.findViewById(R.id.pp_white_title_text);
		title.setTextAppearance(context, R.style.pp_white_title_text);
		// A text given as a resource reference yields its id. A literal string yields -1, so the
		// raw attribute value is used instead.
		int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
		String titleTxt = null;
		if(id == -1) titleTxt = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		else titleTxt = getResources().getString(id);
		title.setText(titleTxt);
		
		leftBtn = (Button) this.findViewById(R.id.pp_white_title_left_btn);
		rightBtn = (Button) this.findViewById(R.id.pp_white_title_right_btn);
		backImg = (ImageView) this.findViewById(R.id.pp_white_title_back_img);
		closeImg = (ImageView) this.findViewById(R.id.pp_white_title_close_img);
	}

	public Button getLeftButton() {
		return leftBtn;
	}

	/**
	 * The text is applied first, so a null or empty argument returns the button already hidden.
	 */
	public Button getLeftButton(String leftBtnText) {
		setLeftButtonText(leftBtnText);
		return leftBtn;
	}

	public Button getRightButton() {
		return rightBtn;
	}

	public Button getRightButton(String rightBtnText) {
		setRightButtonText(rightBtnText);
		return rightBtn;
	}

	public void setBackImageClickListener(OnClickListener listener) {
		backImg.setOnClickListener(listener);
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE, as do the other visibility setters
	 * here.
	 */
	public void setBackVisible(int visible) {
		backImg.setVisibility(visible);
	}
	
	public void setCloseImageClickListener(OnClickListener listener) {
		closeImg.setOnClickListener(listener);
	}
	
	public void setCloseVisible(int visible) {
		closeImg.setVisibility(visible);
	}

	public void setLeftButtonClickListener(OnClickListener listener) {
		leftBtn.setOnClickListener(listener);
	}
	
	public void setLeftButtonText(String leftBtnText) {
		// Empty text hides the button. Otherwise the button is made visible before its text is
		// set, which undoes an earlier hide.
		if(leftBtnText == null || leftBtnText.length() == 0) leftBtn.setVisibility(View.GONE);
		else {
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setText(leftBtnText);
		}
	}
	
	public void setLeftVisible(int visible) {
		leftBtn.setVisibility(visible);
	}

	public void setRightButtonClickListener(OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
	}
	
	public void setRightButtonText(String rightBtnText) {
		if(rightBtnText == null || rightBtnText.length() == 0) rightBtn.setVisibility(View.GONE);
		else {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(rightBtnText);
		}
	}
	
	public void setRightVisible(int visible) {
		rightBtn.setVisibility(visible);
	}

	/**
	 * The title view is looked up again on each call, since no field keeps it.
	 */
	public void setText(String title) {
		TextView titleTxt = (TextView) this.findViewById(R.id.pp_white_title_text);
		titleTxt.setText(title);
	}
}
