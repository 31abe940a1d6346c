package com.brareno.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPCallback;
import com.brareno.core.exception.TokenExpiredException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.Contact;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.model.SnsSsoResult;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AuthInfo;
import com.brareno.core.model.Member;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.activity.login.PPMemberMerge;
import com.brareno.ui.activity.login.PPUnregisterMemberConfirm;
import com.brareno.ui.internal.EulaLinkItem;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPLabelLinkAdapter;
import com.brareno.ui.widget.PPLabelValueAdapter;
import com.brareno.ui.widget.PPLabelValueItem;
import com.brareno.ui.widget.PPPlayerInfo;
import com.brareno.ui.widget.RoundedRectListView;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PPMainMe extends PPTitleActivity {

	private ProgressDialog pDialog;
	/**
	 * Member info from the last successful composite request; stays null until that callback has
	 * run.
	 */
	MemberInfo info;
	
	PPPlayerInfo playerInfo;

	/**
	 * Copied from the login member's anonymous flag in init, and read by setMyInfo,
	 * setAnonyMemberId and nothing else in this class.
	 */
	private boolean isAnonymousUser = true;
	
	private static int USERTYPE_ANONYMOUS	= 1;
	private static int USERTYPE_PMANG		= 2;
	private static int USERTYPE_SNS			= 3;

	/**
	 * Set by init to USERTYPE_PMANG when the registration path is null or empty, and to
	 * USERTYPE_SNS when it equals the name of an SnsService value. Any other path leaves
	 * USERTYPE_ANONYMOUS.
	 */
	private int userType = USERTYPE_ANONYMOUS;

	int ACTIVITY_CONTACT_PHONENUMBER_CHANGE = 124;
	private int ACTIVITY_POPUP_SNS_CONNECT		= 127;
	int ACTIVITY_POPUP_MERGE = 128;
	
    /**
     * Set by the composite callback before setMyInfo runs; when true, the find-password button is
     * not shown.
     */
    boolean disableFindPw = false;
    private boolean contactFriendsFunctionRecovery = false;
    /**
     * Filled from /friends/check before the composite request. The friend buttons update them
     * later, and changeContactsFriendsFunction also writes existContactFriends.
     */
    boolean existContactFriends = false;
    boolean existPpFriends = false;

    // guards against starting the merge login more than once
    static AtomicBoolean isProcessing = new AtomicBoolean(false);

    @Override
	int getContentId() {
		return R.layout.pp_main_me;
	}

	@Override
	void init() {
        // init runs from setup and again from onActivityResult on any other successful result, so
        // every view binding and listener here must tolerate being set up again.
        playerInfo = (PPPlayerInfo)findViewById(R.id.pp_main_me_player_info);

		Member loginMember = PPCore.getInstance().getLoginMember();
		loginMember.getEmail();
		
		// A registration path that matches no SnsService name leaves the type as anonymous, even
		// for a non-anonymous member.
		if (loginMember != null) {
			if (loginMember.getRegPath() == null || loginMember.getRegPath().length() == 0) {
				userType = USERTYPE_PMANG;
			} else if (loginMember != null && loginMember.getRegPath() != null) {
				for (SnsService snsType : SnsService.values()) {
					if (snsType.toString().equals(loginMember.getRegPath())) {
						userType = USERTYPE_SNS;
						break;
					}
				}
			}
		}

		// Only YN.Y counts as anonymous; any other value, null included, makes the user a regular
		// member.
		if (loginMember.getAnonymousYn() == YN.Y)			
			isAnonymousUser = true;
		else
			isAnonymousUser = false;
	
		setTitle(getString(R.string.pp_dashboard));

		// The listener is attached before reloadData so that feeling-update failures during the
		// load still show an error dialog.
		setListener();
		reloadData();
		
		initDataWithoutUpdate();
		
		PPPlayerInfo player = (PPPlayerInfo)findViewById(R.id.pp_main_me_player_info);
		player.setContext(this);
	}

	private void setListener() {
		playerInfo.setFeelingUpdateListener(new PPPlayerInfo.PlayerFeelingUpdateListener() {			
			@Override
			public void prepareFeelingUpdate() {
			}
			
			@Override
			public void onFeelingUpdateFail(Throwable e) {
				UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_err_update_memberinfo));				
			}
			
			@Override
			public void onFeelingUpdate(String feeling) {
			}
		});
	}

	// load required data
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void reloadData() {
		// Without a valid login, no request is sent and the error screen is shown instead.
		if(((PPImpl) PPImpl.getInstanceIfValid()).isLogin()) {
			PPCallback ppCallback = new PPCallback() {
			
				@Override
				public void onSuccess(String json) {
					try {
						JSONObject jo = new JSONObject(json);
						jo = jo.getJSONObject("value");
						
						// Both flags default to false, and they keep their earlier values when
						// parsing fails or the call errors, because those paths still go on to the
						// composite request.
						existContactFriends = jo.getBoolean("exist_contact_friends");
						existPpFriends = jo.getBoolean("exist_pp_friends");
						
					} catch (JSONException e) {
						PPLog.e("getFriendsExist jsonexception ", e);					
					}
					
					// Runs only after the flags are set, so settingContacts, called from the
					// composite callback, sees the current friend state.
					executeCompositeReq();
					setMemberProfileInfo();
					
					// Marks the caller's result as updated on both success and error.
					setResult(UIHelper.RESULT_CODE_UPDATE);
				}
				
				@Override
				public void onError(String error) {
					executeCompositeReq();
					setMemberProfileInfo();
					
					setResult(UIHelper.RESULT_CODE_UPDATE);
				}
			};
			// GET request with no parameters; the callback drives everything else on this screen.
			PPImpl.getInstanceIfValid().request("/friends/check", null, "GET", true, null, ppCallback);	
			
		} else {
			gotoError(new TokenExpiredException(null));
		}
    }  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		// super.onCreate has already run, so finish closes the activity on the next frame when the
		// SDK instance is not valid.
		if (!Utility.checkValidInstance(true))
			finish();
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PPLog.d("pplus", "onActivityResult : " + requestCode + " / " + resultCode);
		
		// Clears the merge-login guard on every returned result, including cancels, so the login
		// button works again after the popup closes.
		isProcessing.set(false);
		
		if (resultCode == RESULT_OK) {
			// A completed merge sends the user back to the game instead of refreshing this screen.
			if (requestCode == ACTIVITY_POPUP_MERGE) {
				UIHelper.exitToGame(PPMainMe.this);
			} else if (UIHelper.isImageGetRequest(requestCode)) {
				// A null result means the picked image could not be read, and only an error dialog
				// is shown.
				ImageLibraryItem result = UIHelper.onReturnImageGet(this, data, requestCode);
				if (result == null) {
					UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_err_update_memberprofile));
				} else {
					ApiCallbackAdapter<Boolean> ac = new ApiCallbackAdapter<Boolean>() {
						
						@Override
						public void onSuccess(Boolean successObj) {
							// A successful upload broadcasts a dashboard reload, then re-runs the
							// full load here, so the new profile image is fetched again.
							PPCore.getInstance().getCtx().sendBroadcast(new Intent(PPIntentManager.ACTION_DASHBOARD_RELOAD));
							
							reloadData();
							
							Utility.dismissProgressDialog();
						}
						
						@Override
						public void onError(Throwable e) {
							Utility.dismissProgressDialog();
						}
						
						@Override
						public void onPrepare() {							
							Utility.showProgressDialog(PPMainMe.this);
						}
					};

					UIHelper.uploadImage(result, this, ac, playerInfo);
				}
			} else {

				// Other successful results, such as the nickname input or the phone change,
				// rebuild the screen by running init again.
				init();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Returns to the game before the default back handling finishes the activity.
		UIHelper.exitToGame(PPMainMe.this);
		super.onBackPressed();
	}

	private void initDataWithoutUpdate() {
		setEula();
		setPublisherInfo();	
		setCopyright();
	}

	/**
	 * Keys that tie each composite request item to its response; makeRequest and
	 * executeCompositeReq must use the same strings.
	 */
	final String reqKeyMember = "app_member";
	final String reqKeySns = "sns_member";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private CompositeUrlRequest makeRequest() {
		// Both items go out in one GET, so member info and SNS SSO state come back in a single
		// response map.
		CompositeUrlRequest reqQuery = new CompositeUrlRequest(HttpMethod.GET);
	
		Long appId = PPCore.getInstance().getConfig().appId;
		// The member item asks for the logged-in member's own info in the configured app.
		Map<String, Object> memberParams = Util.newMap("app_id", appId, "member_id", "@self");
		CompositeReqItem reqMember = new CompositeReqItem(
				reqKeyMember, 
				RequestFactory.MEMBER_INFO, memberParams);		
		reqQuery.addReqItem(reqMember);

		CompositeReqItem reqSns = new CompositeReqItem(
				reqKeySns, 
				RequestFactory.GET_SNS_SSO_TOKEN, null);		
		reqQuery.addReqItem(reqSns);
			
		PPLog.d("pplus", "url : " + reqQuery.toString());
		return reqQuery;
	}

	/**
	 * Static, so after one successful contact export it stays true for later instances of this
	 * screen while the process lives.
	 */
	static boolean contactsRefreshed = false;

	final void setContactRefreshText() {
		Contact contact = PPCore.getInstance().getContact();
		if(contact != null) {
			String timeString = "";
			// After an export in this process, the fixed updated text is shown instead of a
			// timestamp.
			if(contactsRefreshed){
				timeString += getApplicationContext().getString(R.string.pp_setting_contact_refresh_updated);
			} else {
				Date updateTime = contact.getRefreshDt();
				if(updateTime != null){
					// Formats the last refresh time with a 12-hour clock and an AM/PM marker; a
					// null time leaves only the label.
					CharSequence relTime = DateFormat.format("yyyy-MM-dd h:mm aa", updateTime.getTime());
					timeString += relTime + "";
				}
			}
	
			String contactRefreshDateText = "";
			contactRefreshDateText =  getApplicationContext().getString(R.string.pp_setting_contacts_recent_refresh) + timeString;

			TextView contactRefresh = (TextView)findViewById(R.id.pp_setting_contacts_recent_refresh);

			contactRefresh.setText(contactRefreshDateText);
		}
	}

	
	final void setAnonyMemberId() {
		if (isAnonymousUser) {
			// The member-id row appears only for anonymous users and is never hidden again here.
			findViewById(R.id.pp_setting_anony_memberid_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.pp_setting_anony_memberid)).setText("" + PPCore.getInstance().getMemerId());
		}
	}

	final void setBlockPush() {
		CheckBox blockPush = (CheckBox)findViewById(R.id.pp_setting_check_block_push);
		
		// The checkbox is the inverse of the push-allow setting, so checked means blocked.
		boolean blocked = !PPImpl.getInstanceIfValid().getPushAllow();
		blockPush.setChecked(blocked);
		
		blockPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
            	// a checked box means push is blocked
            	PPImpl.getInstanceIfValid().setPushAllow(!isChecked);
            }        
		});
	}

	final void setLogout() {
		Button logOut = (Button)findViewById(R.id.pp_main_me_logout);
		
		// Anonymous members get an unregister-info button that opens the unregister confirmation.
		// Other members get a logout confirmation dialog.
		if (PPCore.getInstance().getLoginMember().getAnonymousYn() == YN.Y) {
			logOut.setText(R.string.pp_unregister_auto_info);
			logOut.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					UIHelper.registerActivity(PPMainMe.this);
					Intent intent = new Intent(getApplicationContext(), PPUnregisterMemberConfirm.class);
					startActivity(intent);		
				}
			});	

		} else {
	       logOut.setOnClickListener(new View.OnClickListener() {			
		       @Override
		       public void onClick(View arg0) {				
				// Opens the dialog built by createLogoutDialog through onCreateDialog.
				showDialog(DIAG_LOGOUT_CONFIRM);
			}
		});
		}
		
		Button gameList = (Button)findViewById(R.id.pp_main_me_own_games);
		gameList.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PPMainMe.this, PPOwnGames.class);
				startActivityForResult(intent, 1223200);
			}
		});
	}

	private void setCopyright() {
		TextView tx = (TextView)findViewById(R.id.tv_copyright);
		
		String copyright = getString(R.string.pp_copyright);
		if ("NPS".equalsIgnoreCase(PPCore.getInstance().getAppPublisher()))
			copyright = getString(R.string.pp_copyright_nps);
		else if ("INT".equalsIgnoreCase(PPCore.getInstance().getAppPublisher()))
			copyright = getString(R.string.pp_copyright_int);
		
		// the part between the '!' markers is highlighted
		int start = copyright.indexOf("!");
		// The span ends one before the last '!' because removing the first marker shifts the text
		// left. For "ab!cd!ef", start 2 and end 4 cover "cd" in "abcdef".
		int end = copyright.lastIndexOf("!") - 1;
		
		copyright = copyright.replace("!", "");
				
		SpannableStringBuilder spannableTxt = new SpannableStringBuilder(copyright);
		spannableTxt.setSpan(new ForegroundColorSpan(0xffffffff), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tx.setText(spannableTxt);
	}
	
	final void setMyInfo() {
		if (!Utility.isDomesticIP()) {
			TextView userInfo = (TextView)findViewById(R.id.pp_member_info);
			// The overseas note is appended once to the text already in the view.
			String s = userInfo.getText() + " ";
			String note = getResources().getString(R.string.pp_overseas_user);
			if (!s.contains(note))
				userInfo.setText(s + note);
		}
		
		RoundedRectListView roundedListLayout = (RoundedRectListView)findViewById(R.id.pp_setting_list_member);
		// A new adapter is made on every call, so repeated calls replace the list rather than
		// adding duplicate rows.
		final PPLabelValueAdapter<MemberEditItem> adapter = new PPLabelValueAdapter<MemberEditItem>(getApplicationContext());
		
		Member myMember = PPCore.getInstance().getLoginMember();
	
		roundedListLayout.setAdapter(adapter);
		adapter.setListViewHeightAutoChange(roundedListLayout);

		// The feeling text comes from the cached login member, which the composite callback has
		// just updated.
		playerInfo.getFeeling().setText(myMember.getFeeling());

		// Anonymous users see the merge-login button; regular users get the id row and, for
		// USERTYPE_PMANG, the find-password button.
		if (isAnonymousUser) {
			findViewById(R.id.pp_setting_login).setVisibility(View.VISIBLE);

			Button login = (Button)findViewById(R.id.pp_setting_login_btn);
			login.setText(R.string.pp_pmang_merge_login);
			login.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {	

					// The static flag stops a second tap from starting another auth request and
					// merge popup. onActivityResult and onError here clear it.
					if (!isProcessing.get()) {
						isProcessing.set(true);

						PPCore.getInstance().requireAuthInfo(new ApiCallbackAdapter<AuthInfo>() {
							
							@Override
							public void onSuccess(AuthInfo authInfo) {	
								Intent intent = new Intent(PPMainMe.this, PPMemberMerge.class);
								intent.putExtra("merge_auth_info", authInfo);
								intent.putExtra("PREV_ACTIVITY", "dashboard");
								startActivityForResult(intent, ACTIVITY_POPUP_MERGE);
							}
							
							@Override
							public void onError(Throwable e) {
								isProcessing.set(false);
								JSONManager.invokeOnLoginFail(e);															
							}
						});				
					}

				}
			});

		} else {
			// The SSO check in the composite callback runs before this method, so disableFindPw is
			// already current here.
			if (userType == USERTYPE_PMANG && disableFindPw != true) {
				Button findPw = (Button)findViewById(R.id.pp_find_pw);
				findPw.setVisibility(View.VISIBLE);
				findPw.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View arg0) {
						String url = getApplicationContext().getString(R.string.pp_find_pw_url)
								+ "?from=ppsdk";

						UIHelper.openUrlUseHistory(PPMainMe.this, url);
					}
				});		
			}
			// 1123201: member id item
			adapter.add(new MemberEditItem(
						getResources().getString(R.string.pp_setting_myinfo_id), 
						myMember.getEmail(),
						UIHelper.REQ_CODE_MEMBER_SET_ID, false));
		}

		// 1123204: nickname item
		adapter.add(new MemberEditItem(
				getResources().getString(R.string.pp_nickname), 
				myMember.getNickname(),
				UIHelper.REQ_CODE_MEMBER_SET_NICK, true));		
		
		// The nickname row is added for every user type, after the id row when that row exists.
		adapter.notifyDataSetChanged();
		
		roundedListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				MemberEditItem item = adapter.getItem(position);
				// Only the nickname row opens an editor, and its request code is the row's reqKey.
				// A successful return reaches onActivityResult and re-runs init.
				switch (item.reqKey) {
					case UIHelper.REQ_CODE_MEMBER_SET_NICK:
						Intent inputIntent = new Intent(PPMainMe.this, PPMemberSettingInput.class);
						inputIntent.putExtra("ATTR_CODE", item.reqKey);
						inputIntent.putExtra("ATTR_VALUE", item.value);
						startActivityForResult(inputIntent, item.reqKey);				
						break;
				}
			}			
		});
	}

	private void setEula() {
		
		RoundedRectListView  rectLinkList = (RoundedRectListView)findViewById(R.id.pp_list_eula);			
		final PPLabelLinkAdapter<EulaLinkItem> adapter = new PPLabelLinkAdapter<EulaLinkItem>(getApplicationContext());
		rectLinkList.setAdapter(adapter);
		adapter.setListViewHeightAutoChange(rectLinkList);

		// Publisher INT gets its own set of three term links; every other publisher gets the
		// default three.
		if ("INT".equalsIgnoreCase(PPCore.getInstance().getAppPublisher())) {
			adapter.add(new EulaLinkItem(R.string.pp_eula_game_service_title, R.string.pp_eula_publisher_url));
			adapter.add(new EulaLinkItem(R.string.pp_eula_operate, R.string.pp_eula_operate_url));
			adapter.add(new EulaLinkItem(R.string.pp_eula_privacy_int_summary, R.string.pp_eula_publisher_privacy_url));
		} else {
			adapter.add(new EulaLinkItem(R.string.pp_setting_eula_mobile_service, R.string.pp_eula_mobile_service_url));
			adapter.add(new EulaLinkItem(R.string.pp_eula_operate, R.string.pp_eula_operate_url));
	        adapter.add(new EulaLinkItem(R.string.pp_eula_privacy_non_summary, R.string.pp_eula_privacy_non_summary_url));
		}

		adapter.notifyDataSetChanged();
		
		rectLinkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIHelper.showEula(PPMainMe.this, adapter.getItem(position));
			}
		});
	}
	
	private void setPublisherInfo() {
		TextView publisher = (TextView)findViewById(R.id.pp_publisher_info);
		TextView link = (TextView)findViewById(R.id.pp_publisher_info_link);
		if ("INT".equalsIgnoreCase(PPCore.getInstance().getAppPublisher()))
			publisher.setText(R.string.pp_publisher_int);
		else if ("NPS".equalsIgnoreCase(PPCore.getInstance().getAppPublisher()))
			publisher.setText(R.string.pp_publisher_nps);
		else
			publisher.setText(R.string.pp_publisher_gms);
		
		link.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {			
				String url = "";
				// The link URL is chosen again on each click, using the same publisher codes as
				// the label above.
				if (PPCore.getInstance().getAppPublisher().equalsIgnoreCase("INT")) {
					url = getApplicationContext().getString(R.string.pp_publisher_int_url);
				} else if (PPCore.getInstance().getAppPublisher().equalsIgnoreCase("NPS")) {
					url = getApplicationContext().getString(R.string.pp_publisher_nps_url);
				} else {
					url = getApplicationContext().getString(R.string.pp_publisher_gms_url);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});
	}

	final void settingContacts() {
		Contact contact = PPCore.getInstance().getContact();
		// The whole contacts section appears only when a contact is present; otherwise it stays as
		// the layout defines it.
		if(contact != null) {
			String contactNumber = contact.getPhoneNumber();

			findViewById(R.id.pp_setting_contacts).setVisibility(View.VISIBLE);

			LinearLayout phoneLayout =  (LinearLayout)findViewById(R.id.pp_setting_contact_phone);
			phoneLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(), PPMemberSettingPhoneAuth.class);
					startActivityForResult(intent, ACTIVITY_CONTACT_PHONENUMBER_CHANGE);				
				}
			});	

			TextView myNumber =  (TextView)findViewById(R.id.pp_setting_contact_txt_mynumber);
			myNumber.setText(contactNumber);

			final Button refreshAll = (Button)findViewById(R.id.pp_setting_friends_refresh_all_btn);
			final Button deleteContactFriend = (Button)findViewById(R.id.pp_setting_friends_delete_contact_friend_btn);
			final Button deleteGameFriend = (Button)findViewById(R.id.pp_setting_friends_delete_game_friend_btn);
			final Button refreshContact = (Button)findViewById(R.id.pp_setting_contacts_recent_refresh_btn);

			// The contact button stays enabled in both states but changes role. With contact
			// friends it deletes them; without them, changeContactsFriendsFunction(true) relabels
			// it to restore them.
			if (existContactFriends) {
				deleteContactFriend.setEnabled(true);
				changeContactsFriendsFunction(false);
				refreshAll.setEnabled(true);
			} else {
				deleteContactFriend.setEnabled(true);
				changeContactsFriendsFunction(true);
				// Refresh-all is disabled only when there are neither contact friends nor game
				// friends.
				if (!existPpFriends)
					refreshAll.setEnabled(false);
			}

			if (existPpFriends) {
				deleteGameFriend.setEnabled(true);
			} else {
				deleteGameFriend.setEnabled(false);
			}

			refreshAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Going by what each success handler resets, the first flag covers
							// game friends and the second covers contact friends; this call clears
							// both.
							PPCore.getInstance().deleteFriendsByType(new ApiCallbackAdapter<String>() {

								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onSuccess(String result) {
									refreshAll.setEnabled(false);
									deleteGameFriend.setEnabled(false);
									refreshContact.setEnabled(false);
									existPpFriends = false;
									changeContactsFriendsFunction(true);
								}
							}, true, true);
						}
					};
					UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_setting_friends_alert_refresh_all),
							true, clickOk, R.string.pp_confirm, true);
				}
			});

			deleteContactFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the flag at click time, so it follows any state change since setup.
					if (existContactFriends) {
						DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PPCore.getInstance().deleteFriendsByType(new ApiCallbackAdapter<String>() {

									@Override
									public void onError(Throwable e) {

									}

									@Override
									public void onSuccess(String result) {
										changeContactsFriendsFunction(true);
										if (!existPpFriends)
											refreshAll.setEnabled(false);
									}
								}, false, true);
							}
						};
						UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_setting_friends_alert_delete_contact_friend),
								true, clickOk, R.string.pp_confirm, true);	
					} else {
						DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Restoring contacts flips the section back to delete mode and
								// re-enables refresh-all. It then exports contacts so the refresh
								// text shows as updated.
								PPCore.getInstance().restorePhoneContact(new ApiCallbackAdapter<String>() {

									@Override
									public void onError(Throwable e) {
										PPLog.e("restorePhoneContact error: ", e);
									}

									@Override
									public void onSuccess(String result) {
										changeContactsFriendsFunction(false);
										refreshAll.setEnabled(true);

										PPCore.getInstance().exportContacts(new ApiCallbackAdapter<Long>() {

											@Override
											public void onError(Throwable e) {

											}

											@Override
											public void onSuccess(Long result) {
												contactsRefreshed = true;
												setContactRefreshText();
											}
										});
									}
								});
							}
						};
						UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_setting_friends_alert_research_contact_friend),
								true, clickOk, R.string.pp_confirm, true);	
					}
					
				}
			});

			deleteGameFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PPCore.getInstance().deleteFriendsByType(new ApiCallbackAdapter<String>() {

								
								@Override
								public void onError(Throwable e) {

								}

								@Override
								public void onSuccess(String result) {
									deleteGameFriend.setEnabled(false);
									existPpFriends = false;
								}
							}, true, false);
						}
					};
					UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_setting_friends_alert_delete_game_friend),
							true, clickOk, R.string.pp_confirm, true);	
					
				}
			});

			refreshContact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On success, setContactRefreshText swaps the timestamp for the fixed updated
					// text.
					PPCore.getInstance().exportContacts(new ApiCallbackAdapter<Long>() {

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onSuccess(Long result) {
							contactsRefreshed = true;
							setContactRefreshText();	
						}
					});
					
				}
			});
		}
	}

	/**
	 * Keeps the contact-delete title, its button text, existContactFriends and the refresh-contact
	 * button in step. isDeleted true means there are no contact friends, so the button offers
	 * restore.
	 */
	final void changeContactsFriendsFunction(boolean isDeleted) {
		TextView deleteContactTitle = (TextView)findViewById(R.id.pp_setting_friends_delete_contact_friend);
		Button deleteContactBtn = (Button)findViewById(R.id.pp_setting_friends_delete_contact_friend_btn);
		Button refreshContact = (Button)findViewById(R.id.pp_setting_contacts_recent_refresh_btn);
		if (isDeleted) {
			deleteContactTitle.setText(R.string.pp_setting_friends_recovery_contact_friend);
			deleteContactBtn.setText(R.string.pp_research);
			existContactFriends = false;
			refreshContact.setEnabled(false);
		} else {
			deleteContactTitle.setText(R.string.pp_setting_friends_delete_contact_friend);
			deleteContactBtn.setText(R.string.pp_delete);
			existContactFriends = true;
			refreshContact.setEnabled(true);
		}
	}

	private Dialog createLogoutDialog() {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// logout !!
					showDialog(DIAG_LOGOUT_PROGRESS);

					// The progress dialog is shown before the call so the user cannot act while
					// logout runs.
					PPCore.getInstance().logoutForDashboard(new ApiCallbackAdapter<Boolean>() {
						@Override
						public void onError(Throwable e) {							
							// dismissDialog throws when no dialog with that id was shown, so the
							// failure is logged and the error dialog still appears.
							try { dismissDialog(DIAG_LOGOUT_PROGRESS); } catch (Throwable t) { PPLog.w("pplus", "progress diag dismiss failed in PPMemberSetting", t); }
							showDialog(DIAG_LOGOUT_ERROR);
						}

						@Override
						public void onSuccess(Boolean successObj) {
							// On success the progress dialog is removed entirely, not only hidden,
							// before leaving for the game.
							removeDialog(DIAG_LOGOUT_PROGRESS);							
							UIHelper.exitToGame(PPMainMe.this);
						}
					});
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};	
		// The confirmation message is formatted with the current nickname when the dialog is
		// built.
		String confirmMessage = getString(R.string.pp_logout_confirm, PPCore.getInstance().getLoginMember().getNickname());
		return UIHelper.makeConfirmDiag(PPMainMe.this, confirmMessage, true, onClickListener, R.string.pp_logout);
	}

	private void getMyMemberInfo(){
		// Fetches the member through the core API, shows the loading splash while preparing, and
		// refreshes the cached nickname and feeling before filling the views. On error the views
		// are filled from cached data and a network dialog is shown.
		PPCore.getInstance().getMember(new ApiCallbackAdapter<MemberInfo>() {
			
			@Override
			public void onError(Throwable e) {
				setMyInfo();
				setLogout();
				stopLoadingSplash();
				UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_error_network_diag));
			}

			@Override
			public void onPrepare() {
				showLoadingSplash();				
			}

			@Override
			public void onSuccess(MemberInfo member) {
				// reset member's information
				Member info = PPCore.getInstance().getLoginMember();
				info.setFeeling(member.getFeeling());
				info.setNickname(member.getNickname());
				
				setMyInfo();
				settingContacts();
				setLogout();
				setAnonyMemberId();

				stopLoadingSplash();
			}
		}, 0L);
	}
	
	final void executeCompositeReq() {   
		
		// The response map is keyed by reqKeyMember and reqKeySns from makeRequest.
		PPCore.getInstance().executeCompositeReq(
			new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {

				@Override
				public void onError(Throwable e) {
					PPLog.d("pplus", "dashboard composite error " + e);
					// A failed composite request leaves the screen for the error path; none of the
					// view setters run.
					gotoError(e);
				}

				@SuppressWarnings({ "unchecked" })
				@Override
				public void onSuccess(Map<String, CompositeRespItem> result) {
					PPLog.d("pplus", "composite req success : " + result);

					try {
						info = (MemberInfo)result.get(reqKeyMember).getResultObject();
						// The contact is stored in the core before settingContacts runs, because
						// that method reads it from there.
						PPCore.getInstance().setContact(info.getContact());
						
						Member me = PPCore.getInstance().getLoginMember();
						me.setFeeling(info.getFeeling());
						me.setNickname(info.getNickname());

						SnsSsoResult snsSso = (SnsSsoResult)result.get(reqKeySns).getResultObject();
						// Find-password is hidden only when the account is SSO-linked and the link
						// cannot be disconnected.
						if (snsSso.getSsoYn() == YN.Y) {
							if (!snsSso.getIsAbleToDisconnect()) {
								disableFindPw = true;
							}
						}

						setMyInfo();
						settingContacts();
						setLogout();
						setAnonyMemberId();
						setBlockPush();
					} catch (Throwable t) {
						PPLog.w("pplus", "exception : " + t);

						setMyInfo();
						settingContacts();
						setLogout();
						setAnonyMemberId();
						setBlockPush();

						UIHelper.showConfirmDiag(PPMainMe.this, getString(R.string.pp_error_network_diag));
					}

					stopLoadingSplash();
				}

		}, makeRequest(), null);
	}
	
	final int DIAG_PROFILE 		= 901;
	final int DIAG_FEELING 		= 902;
	final int DIAG_ERROR         = 920;
	final int DIAG_PROGRESS      = 922;
	final int DIAG_LOGOUT_CONFIRM   = 931;
	final int DIAG_LOGOUT_ERROR     = 932;
	final int DIAG_LOGOUT_PROGRESS  = 933;
	final int DIAG_SEND_PASSWORD_RESET_EMAIL = 936;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids 1 and 4 are built by the player-info widget; other known ids map to this class's
		// dialog constants, and unknown ids go to the superclass.
		if (id == 1) {
			dialog = playerInfo.makeProfileEditDialog();
		} else if (id == 4) {
			dialog = playerInfo.makeFeelingEditDialog(this);
		} else if (id == DIAG_ERROR) {
			dialog = UIHelper.makeConfirmDiag(PPMainMe.this, getString(R.string.pp_err_message_fail));
		} else if (id == DIAG_PROGRESS) {
			dialog = UIHelper.getLoadingDiag(PPMainMe.this, R.string.pp_progress);
		} else if (id == DIAG_LOGOUT_CONFIRM) {	// Logout - Confirm 
			dialog = createLogoutDialog();
		} else if (id == DIAG_LOGOUT_ERROR) {	// Logout - Error
			dialog = UIHelper.makeConfirmDiag(this, getString(R.string.pp_err_logout));
		} else if (id == DIAG_LOGOUT_PROGRESS) {
			dialog = UIHelper.getLoadingDiag(this, R.string.pp_process_logout);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;		    	
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// onPrepareDialog runs on every showDialog, so the feeling dialog is reset each time
		// before it appears.
		if (id == 4) {
			playerInfo.prepareEditFeelingDialog(dialog);
		}
	}

	/**
	 * One row of the member-info list. reqKey serves as both the switch key in the click handler
	 * and the activity request code.
	 */
	class MemberEditItem implements PPLabelValueItem {

		String label;
		String value;
		int reqKey;
		boolean showArrow = true;
		
		public MemberEditItem(String label, String value, int reqKey, boolean showArrow) {
			super();
			this.label = label;
			this.value = value;
			this.reqKey = reqKey;
			this.showArrow = showArrow;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getValue() {
			return value;
		}
		
		@Override
		public boolean showArrow() {
			return this.showArrow;
		}
	}

	protected void setMemberProfileInfo() {
		Member loginMember = PPCore.getInstance().getLoginMember();
		if (playerInfo.getImage() != null){				
			// The drawable from getIcon is set as the background at once. The callback replaces it
			// with the loaded image later.
			final Drawable friendProfileBmp = new PPUrlImage(
					Utility.getBitmapDrawable(R.drawable.pp_loading_icon_default, getResources()),
					Utility.getBitmapDrawable(R.drawable.pp_user_icon_default, getResources()), 
					loginMember.getProfileImgUrl()).setCustomImageCoord(Utility.getBigProfileImageCoord(getResources())).getIcon(new PPImageCallback() {
						@Override
						public void onImageLoaded(BitmapDrawable image) {
							playerInfo.getImage().setBackgroundDrawable(image);
						}
					});
			
			playerInfo.getImage().setBackgroundDrawable(friendProfileBmp);				
		}
		
		// Each widget part is null-checked on its own, so a layout without an image, nick or
		// feeling view still fills the parts it has.
		if (playerInfo.getNick() != null){				
			String hint = loginMember.getNickname();
			
			playerInfo.getNick().setText(hint);				
		}
		
		if (playerInfo.getFeeling() != null){				
			String hint = loginMember.getFeeling();
			
			playerInfo.getFeeling().setText(hint);			
		}
	}

}
