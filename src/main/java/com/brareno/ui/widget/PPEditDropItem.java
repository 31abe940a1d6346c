/*
 * Builds an input row from an optional label, an AutoCompleteTextView with a drop-down arrow, two
 * clear icons, check icons and a progress bar, all inflated from one layout. The constructor reads
 * the text, hint and textSize XML attributes and wires listeners: a text watcher keeps status in
 * step with whether the field is empty and reveals a clear icon, focus swaps the frame background,
 * and the arrow opens the suggestion list. The enable flag, toggled by setEnable and setDisable,
 * decides whether typing reveals clear icons.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

public class PPEditDropItem extends RelativeLayout {
	AutoCompleteTextView edit;
	TextView label;
	ImageView iv_ok, iv_no, iv_del, iv_del2, arrow_down;
	ProgressBar loading;
	EditStatus status;
	RelativeLayout editLayout;
	Context ctx;
	boolean enable = true;
	
	
	public PPEditDropItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		final Context ctx = context;
		LayoutInflater.from(context).inflate(R.layout.pp_widget_editdropitem, this,
		        true);
		editLayout = (RelativeLayout)findViewById(R.id.pp_editdropitem_layout);
		String strLabel = Utility.getString(getResources(), attrs, "text");
		String strHint = Utility.getString(getResources(), attrs, "hint");
		String strTextSize = Utility.getString(getResources(), attrs, "textSize");
		
		this.setFocusable(false);
		label = (TextView)findViewById(R.id.diag_tv1);
		edit = (AutoCompleteTextView)findViewById(R.id.diag_auto_tv1);
		iv_del = (ImageView)findViewById(R.id.diag_iv_delete);
		iv_del2 = (ImageView)findViewById(R.id.diag_iv_delete2);
		iv_ok = (ImageView)findViewById(R.id.diag_iv_check_ok);
		iv_no = (ImageView)findViewById(R.id.diag_iv_check_no);
		arrow_down = (ImageView)findViewById(R.id.diag_arrow_down);
		loading = (ProgressBar)findViewById(R.id.pp_edit_prog);
		
		status = EditStatus.EMPTY;
		
		if (strLabel == null || strLabel.length() < 1) {
			// An empty or missing label attribute removes the label view from the layout entirely
			// instead of only hiding it.
			this.removeView(label);
		}
		else {
			label.setText(strLabel);
			label.setVisibility(View.VISIBLE);
		}
		
		
		edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit.setHint(strHint);
		if(strTextSize != null)
			edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(strTextSize.substring(0, strTextSize.length()-2)));
		edit.setDropDownVerticalOffset(-4);
		edit.setDropDownBackgroundResource(R.drawable.pp_edititem_bg_normal);
		Utility.setGlobalFont(edit);
		
		// enable starts as true, so both clear icons get their click handlers here; each handler
		// empties the field and hides only its own icon.
		if(enable) {
			iv_del.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					edit.setText("");
					iv_del.setVisibility(View.INVISIBLE);
				}
			});

			iv_del2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					edit.setText("");
					iv_del2.setVisibility(View.INVISIBLE);
				}
			});
		}
		
		edit.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				if(s.length() < 1) {
					PPEditDropItem.this.setStatus(EditStatus.EMPTY);
				}
				else {
					PPEditDropItem.this.setStatus(EditStatus.NON_EMPTY);
					if(enable) {
						// Which clear icon appears depends on the arrow: iv_del when the arrow is
						// visible, iv_del2 otherwise. The watcher only reveals icons; they are
						// hidden by their own click handlers.
						if(arrow_down.getVisibility() == View.VISIBLE) {
							iv_del.setVisibility(View.VISIBLE);
						} else {
							iv_del2.setVisibility(View.VISIBLE);
						}
						
					}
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
		
		arrow_down.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The suggestion list opens only when UIHelper.isHideKeyboard returns false for
				// this view's window token.
				boolean hide = UIHelper.isHideKeyboard(ctx, getWindowToken());
				if(!hide) {
				edit.showDropDown();
				}
			}
		});
	}

	public class DefaultOnClickListener implements OnClickListener {

		public void onClick(View v) {
			// Only a NON_EMPTY status clears the field; every other status leaves the click
			// without effect.
			switch(status) {
			case NON_EMPTY :
				edit.setText("");
				break;
			}
		}

	}

	/**
	 * Each state stores a drawable resource id in resId.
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
	
	public AutoCompleteTextView getAutoCompleteTextView() {
		return edit;
	}
	
	public EditText getEdit() {
		return edit;
	}

	public String getEditVal() {
		return edit.getEditableText().toString();
	}

	public ImageView getIconArrow() {
		return arrow_down;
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

	/**
	 * Replaces any item-click listener on the edit, so that choosing a suggestion moves focus to
	 * nextView.
	 */
	public void selectedNextFocus(final View nextView) {
		edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				nextView.requestFocus();
			}
		});
	}
	
	public void setDisable() {
		// Clearing the flag stops the text watcher from revealing clear icons; click handlers
		// already attached to those icons stay in place.
		this.enable = false;
		edit.setEnabled(false);
		edit.setClickable(false);
	}
	
	public void setEnable() {
		this.enable = true;
		edit.setEnabled(true);
		edit.setClickable(true);
	}
	
	
	public void setStatus(EditStatus status) {
		this.status = status;
	}
	
	public void showDropDown() {
		edit.showDropDown();
	}

}
