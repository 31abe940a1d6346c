/*
 * Lets the user choose male or female for the profile in a fixed-size, centred dialog. init
 * fetches the stored gender and marks the matching option selected, and a tap on either option
 * sends "M" or "F" through setGenderCall, which closes the dialog and reports the result or the
 * error. The close button and back both report a cancel.
 */
package com.brareno.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.ui.R;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.HashMap;

public class PPSetProfileGender extends PPWhiteBaseDialog {
	
	/**
	 * Set by the first option tap so a second tap can't send another request; cleared by
	 * btnRelease 300 ms after the request returns, on success or error.
	 */
	boolean btnClickedFlag = false;
	
	/**
	 * Posting on titleView runs the reset on the UI thread after the delay.
	 */
	final void btnRelease() {
		titleView
            .postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnClickedFlag = false;
                }
            }, 300L);  
	}
	
	@Override
	protected void init(){
		//현재 설정정보 가져오기
		PPCore.getInstance().getProfileGender(new ApiCallbackAdapter<HashMap<String, String>>() {

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onSuccess(HashMap<String, String> result) {
				// Only "M" or "F" mark an option; a missing or other value, or a failed load with
				// its empty onError, leaves both unselected.
				if(result.get("gender")!= null){
					if(result.get("gender").equals("M")){
						((LinearLayout)findViewById(R.id.profile_male)).setSelected(true);	
					}else if(result.get("gender").equals("F")){
						((LinearLayout)findViewById(R.id.profile_female)).setSelected(true);
					}
				}
				
			}
			
		});
	}
	
	@Override
	protected int getContentId() {
		return R.layout.pp_white_diag_set_profile_gender;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if( !Utility.checkValidInstance(true)) {
			finish();
			return;
		}
		setTitle(getString(R.string.pp_profile_gender));

		ViewGroup v = (ViewGroup) findViewById(R.id.pp_base_layout);
		// The cast needs pp_base_layout's parent to be a FrameLayout; width and height come from
		// dimension resources and gravity centres the box.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		lp.width = this.getResources().getDimensionPixelSize(R.dimen.pp_white_base_gender_dialog_width);
		lp.height = this.getResources().getDimensionPixelSize(R.dimen.pp_white_base_gender_dialog_height);
		lp.gravity = Gravity.CENTER;
		v.setLayoutParams(lp);
		
		titleView.setCloseImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				JSONManager.invokeOnProfileFail("gender", true, null,  CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
				JSONManager.invokeOnViewClose(5);
			}
		});
		
		
		((LinearLayout)findViewById(R.id.profile_male)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // btnRelease isn't called here but in the request callbacks, so the guard holds
                // for the whole request.
                if( btnClickedFlag == false) {
                    btnClickedFlag = true;
                    setGenderCall("M");
                }
			}
		});

		((LinearLayout)findViewById(R.id.profile_female)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if( btnClickedFlag == false) {
                    btnClickedFlag = true;
                    setGenderCall("F");
                }
			}
		});	
	}
	
	/**
	 * Reports the same cancel as the close button: true flag and no exception.
	 */
	@Override
	public void onBackPressed() {
		finish();
		JSONManager.invokeOnProfileFail("gender", true, null,  CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
		JSONManager.invokeOnViewClose(5);
	}
	
	/**
	 * On success the reported JSON is built from the value sent, so "F" gives {"gender":"F"}
	 * without re-reading the profile; on error the false flag and the exception are passed.
	 */
	final void setGenderCall(final String gender){
		PPCore.getInstance().setProfileGender(new ApiCallbackAdapter<Boolean>() {

			@Override
			public void onError(Throwable e) {
                btnRelease();
				finish();
				JSONManager.invokeOnProfileFail("gender", false, e,  CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
				JSONManager.invokeOnViewClose(5);
			}

			@Override
			public void onSuccess(Boolean result) {
                btnRelease();
				finish();
				JSONManager.invokeOnProfile("gender", "{\"gender\":\""+gender+"\"}", CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
				JSONManager.invokeOnViewClose(5);
			}
		}, gender);
	}
}
