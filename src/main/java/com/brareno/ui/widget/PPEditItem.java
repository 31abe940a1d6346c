/*
 * Builds an input row from an optional label, a plain EditText, one clear icon, check icons and a
 * progress bar, inflated from one layout. The constructor applies the text, hint and textSize XML
 * attributes. It then wires a text watcher that tracks empty versus non-empty in status and shows
 * the clear icon, a focus listener that swaps the frame background, and a row click that hands
 * focus to the field.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;

public class PPEditItem extends RelativeLayout {
	EditText edit;
	TextView label;
	ImageView iv_ok, iv_no, iv_del;
	ProgressBar loading;
	EditStatus status;
	RelativeLayout editLayout;

	public PPEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.pp_widget_edititem, this,
		        true);
		editLayout = (RelativeLayout)findViewById(R.id.pp_edititem_layout);
		String strLabel = Utility.getString(getResources(), attrs, "text");
		String strHint = Utility.getString(getResources(), attrs, "hint");
		String strTextSize = Utility.getString(getResources(), attrs, "textSize");
		
		// The container takes no focus itself; the click listener below forwards taps on the row
		// to the field.
		this.setFocusable(false);
		label = (TextView)findViewById(R.id.diag_tv1);
		edit = (EditText)findViewById(R.id.diag_et1);
		iv_del = (ImageView)findViewById(R.id.diag_iv_delete);
		iv_ok = (ImageView)findViewById(R.id.diag_iv_check_ok);
		iv_no = (ImageView)findViewById(R.id.diag_iv_check_no);
		loading = (ProgressBar)findViewById(R.id.pp_edit_prog);
		
		status = EditStatus.EMPTY;
		
		// An empty or missing label attribute removes the label view rather than hiding it.
		if (strLabel == null || strLabel.length() < 1) {
			this.removeView(label);
		}
		else {
			label.setText(strLabel);
			label.setVisibility(View.VISIBLE);
		}
		
		
		edit.setHint(strHint);
		if(strTextSize != null)
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strTextSize.substring(0, strTextSize.length()-2)));
		edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		Utility.setGlobalFont(edit);

		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				edit.requestFocus();
			}
		});
		
		iv_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edit.setText("");
				// Hiding the icon is left to this handler; the watcher below shows it again once
				// text is typed.
				iv_del.setVisibility(View.INVISIBLE);
			}
		});

		edit.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				// Status follows the text: zero characters gives EMPTY, anything else NON_EMPTY,
				// which DefaultOnClickListener reads.
				if(s.length() < 1) {
					PPEditItem.this.setStatus(EditStatus.EMPTY);
				}
				else {
					PPEditItem.this.setStatus(EditStatus.NON_EMPTY);
					iv_del.setVisibility(View.VISIBLE);
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});
		
		edit.setOnFocusChangeListener(new OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					editLayout.setBackgroundResource(R.drawable.pp_edititem_bg_focused);
				else
					editLayout.setBackgroundResource(R.drawable.pp_edititem_bg_normal);
			}
		});
		
		
	}

	public class DefaultOnClickListener implements OnClickListener {

		public void onClick(View v) {
			// Clears the field only in the NON_EMPTY state.
			switch(status) {
			case NON_EMPTY :
				edit.setText("");
				break;
			}
		}

	}

	/**
	 * Each state keeps a drawable resource id in resId.
	 */
	enum EditStatus {
		EMPTY(R.drawable.pp_diag_edititem_icon_blank),
		NON_EMPTY(R.drawable.pp_diag_edititem_icon_blank),
		ERROR(R.drawable.pp_diag_edititem_icon_blank),
		OK(R.drawable.pp_diag_edititem_icon_blank);
		
		int resId;
		EditStatus(int resId) {
			this.resId = resId;
		}
	}
	
	public EditText getEdit() {
		return edit;
	}

	/**
	 * Reads the current text as a String through the field's Editable.
	 */
	public String getEditVal() {
		return edit.getEditableText().toString();
	}

	public ImageView getIconNO() {
		return iv_no;
	}

	public ImageView getIconOK() {
		return iv_ok;
	}

	public TextView getLabel() {
		return label;
	}
	
	public ProgressBar getLoading() {
		return loading;
	}


	
	public void setStatus(EditStatus status) {
		this.status = status;
	}
	
}
