/*
 * Lets the user pick a profile area in two levels shown in a grid, then stores it and reports the
 * result. Loading starts at level 1 with parent 0. Tapping an item keeps it in selected0DepthItem
 * and loads level 2 under its srl, and tapping a level-2 item saves the pair. If level 2 comes
 * back empty, the first-level item is saved with county 0 at once. Back returns from level 2 to
 * level 1, the close button and back at level 1 report a cancel, and a failed list load or save
 * ends the dialog with a failure report.
 */
package com.brareno.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.AreaItem;
import com.brareno.core.internal.model.MyArea;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.R;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.List;

public class PPSetProfileArea extends PPWhiteBaseDialog {

	/**
	 * Debounce flag, set by the first grid tap and cleared 300 ms later by btnRelease, so fast
	 * repeated taps start only one request.
	 */
	boolean btnClickedFlag = false;

	/**
	 * Posting on titleView runs the reset after the delay on the UI thread, the same thread that
	 * reads the flag in the click handler.
	 */
	final void btnRelease() {
		titleView
			.postDelayed(new Runnable() {
				@Override
				public void run() {
					btnClickedFlag = false;
				}
			}, 300);
	}

	/**
	 * Null while level 1 is shown and holds the tapped first-level item while its children are
	 * shown; it decides the title, the back button's visibility, what back does and what a tap
	 * does.
	 */
	AreaItem selected0DepthItem = null;

	/**
	 * The field is cleared before the load because setContent reads it to choose the title when
	 * the result arrives.
	 */
	final void goto1Depth() {
		selected0DepthItem = null;
		requestData(1, 0);
	}
	
	final  void requestData(final int depth, long parent) {
		// Emptying the old list first means stale items can't be tapped while the next level
		// loads.
		if (areaAdapter != null) {
			areaAdapter.clear();
			areaAdapter.notifyDataSetChanged();
		}
		showDialog(914);
		// load the area list for the given depth
		PPCore.getInstance().listProfileArea(new ApiCallbackAdapter<List<AreaItem>>() {

			@Override
			public void onSuccess(List<AreaItem> result) {
				dismissDialogSafe(914);
				// The tap handler sets selected0DepthItem before calling requestData(2, ...), so
				// it is non-null here; an empty level 2 saves that item as district with county 0
				// and shows no grid.
				if (2 == depth && result.size() == 0) {
					saveProfileArea(selected0DepthItem.getSrl(), 0);
				} else {
					setContent(result);
				}
			}

			@Override
			public void onError(Throwable e) {
				dismissDialogSafe(914);
				PPLog.d("0depth onError:" + e);
				finish();
				// The false flag and the exception mark a failure, while the close and back
				// handlers pass true and null for a cancel.
				JSONManager.invokeOnProfileFail("area", false, e, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
				JSONManager.invokeOnViewClose(5);
			}
		}, depth, parent);
	}

	/**
	 * After the save succeeds the stored area is read back and sent to invokeOnProfile as Gson
	 * JSON, so the caller gets the server's record, not just the ids sent; each failure path
	 * closes the dialog and reports failure.
	 */
	final void saveProfileArea(long district, long county) {
		PPCore.getInstance().setProfileArea(new ApiCallbackAdapter<Boolean>() {

			@Override
			public void onError(Throwable e) {
				finish();
				JSONManager.invokeOnProfileFail("area", false, e,  CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
				JSONManager.invokeOnViewClose(5);
			}

			@Override
			public void onSuccess(Boolean result) {
				PPCore.getInstance().getProfileArea(new ApiCallbackAdapter<MyArea>() {
					@Override
					public void onError(Throwable e) {
						finish();
						JSONManager.invokeOnProfileFail("area", false, e, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
						JSONManager.invokeOnViewClose(5);
					}

					@Override
					public void onSuccess(MyArea result) {
						finish();
						JSONManager.invokeOnProfile("area", Util.getGson().toJson(result), CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
						JSONManager.invokeOnViewClose(5);
					}
				});
			}
		}, district, county);
	}

	/**
	 * Each load gets a new adapter; level 1 shows the generic area title with back hidden, level 2
	 * shows the parent item's name with back visible.
	 */
	final void setContent(List<AreaItem> result) {
		areaAdapter = new AreaAdapter(result);
		gvArea.setAdapter(areaAdapter);
		if (selected0DepthItem == null) {
			setTitle(getString(R.string.pp_profile_area));
			titleView.setBackVisible(View.INVISIBLE);
		} else {
			setTitle(selected0DepthItem.getName());
			titleView.setBackVisible(View.VISIBLE);
		}
	}

	/**
	 * Srls of the user's current district and county, used by AreaAdapter for highlighting; if
	 * loading them fails, onError is empty and the initial 1000000 stays.
	 */
	long userDistrictSrl = 1000000;
	long userCountySrl = 1000000;

	GridView gvArea;
	AreaAdapter areaAdapter =null;
	@Override
	protected void init() {
		layoutId = R.layout.pp_white_base_noscroll_screen;
		// This request runs alongside the first list load; if the list is already shown when it
		// returns, notifyDataSetChanged redraws it so the highlight appears, otherwise
		// setContent's later adapter reads the updated fields.
		PPCore.getInstance().getProfileArea(new ApiCallbackAdapter<MyArea>() {

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onSuccess(MyArea result) {
				userDistrictSrl = result.getDistrictSrl();
				userCountySrl = result.getCountySrl();
				if (areaAdapter != null) {
					areaAdapter.notifyDataSetChanged();
				}

			}
		});
	}
	
	@Override
	protected int getContentId() {
		return R.layout.pp_white_diag_set_profile_area;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if( !Utility.checkValidInstance(true)) {
			finish();
			return;
		}
		setTitle(getString(R.string.pp_profile_area));
		titleView.setBackImageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( selected0DepthItem != null) {
					goto1Depth();
				}

			}
		});
		titleView.setCloseImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				JSONManager.invokeOnProfileFail("area", true, null,  CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
				JSONManager.invokeOnViewClose(5);
			}
		});
		gvArea = (GridView) findViewById(R.id.profile_area);
		gvArea.requestFocusFromTouch();
		gvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if( btnClickedFlag == false) {
					btnClickedFlag = true;
					btnRelease();

					PPLog.d("PPSetProfileArea click: " + position);
					// At level 1 a tap drills down; at level 2 it saves the parent's srl as
					// district and the tapped item's srl as county.
					if (selected0DepthItem == null) {
						selected0DepthItem = areaAdapter.getItem(position);
						requestData(2, selected0DepthItem.getSrl());
					} else {
						AreaItem districtData = areaAdapter.getItem(position);
						saveProfileArea(selected0DepthItem.getSrl(), districtData.getSrl());
					}
				}
			}
		});

		requestData(1, 0);

	}     

	class AreaAdapter extends ArrayAdapter<AreaItem> {

		public AreaAdapter(List<AreaItem> rooms) {
			super(PPSetProfileArea.this.getApplicationContext(), R.layout.pp_white_diag_set_profile_area_item, rooms);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view tagged TRUE was highlighted, so a fresh one is inflated instead of reusing
			// it, keeping that colour and background from carrying over to another row.
			if (convertView == null || convertView.getTag() != null) {
				convertView = LayoutInflater.from(PPSetProfileArea.this.getApplicationContext()).inflate(R.layout.pp_white_diag_set_profile_area_item, parent, false);
			}
			TextView tvRoomId = (TextView) convertView.findViewById(R.id.row_item);
			tvRoomId.setText(getItem(position).getName());

			// An item matching either stored srl is highlighted and then tagged so the recycling
			// check above skips it.
			if( userDistrictSrl == getItem(position).getSrl() || userCountySrl == getItem(position).getSrl()) {
				TextView tvWeightColor = (TextView)convertView.findViewById(R.id.row_item);
				tvWeightColor.setTextColor(Color.parseColor("#3b3b3b"));
				tvWeightColor.setBackgroundResource(R.drawable.pp_profile_item_area_selected_bg);
				convertView.setTag(Boolean.TRUE);
			}
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back at level 2 returns to level 1 instead of closing.
		if (selected0DepthItem == null) {
			finish();
			JSONManager.invokeOnProfileFail("area", true, null,  CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
			JSONManager.invokeOnViewClose(5);
		} else {
			goto1Depth();
		}
	}
}
