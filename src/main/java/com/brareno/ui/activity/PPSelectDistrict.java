/*
 * Lets the user pick a district and returns it to the caller as the "county" extra of an OK
 * result. Three lists are filled: a one-row "current position" list, a one-row worldwide list with
 * serial 0, and the district list fetched from the server behind a loading splash. Rows that need
 * a further choice open PPSelectCounty for a result, and its OK result is passed back through
 * finishSelect. Every adapter and PPSelectCounty get the county serial from the launch intent, so
 * the earlier choice shows a check mark.
 */
package com.brareno.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.PPApiCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.District;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonBaseAdapter;
import com.brareno.ui.widget.PPTitle;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.List;

public class PPSelectDistrict extends PPWhiteLabelSupportingActivity {

	DistrictAdapter adapter;
	RoundedRectListView districtLv;

	/**
	 * County serial of the earlier selection, read from the launch extras in init. Rows whose
	 * county serial equals it get the check icon.
	 */
	int previousSelectedCountySrl;

	/**
	 * Both direct picks and results from PPSelectCounty end here.
	 */
	final void finishSelect(District district) {
		Intent intent = new Intent();
		intent.putExtra("county", district);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	int getContentId() {
		return R.layout.pp_select_district;
	}

	@Override
	void init() {
		districtLv = (RoundedRectListView) findViewById(R.id.pp_select_dist_list);
		PPTitle title = (PPTitle) findViewById(R.id.pp_title);
		title.setText(getString(R.string.pp_tab_game_area));

		RoundedRectListView currentPositionListView = (RoundedRectListView) findViewById(R.id.pp_select_dist_curr);
		RoundedRectListView globalListView = (RoundedRectListView) findViewById(R.id.pp_select_dist_global);

		// This is read before the three lists are built, because setListView passes it to each new
		// adapter.
		previousSelectedCountySrl = getIntent().getExtras().getInt("county_srl");

		// -100 marks the "current position" entry
		District zeroDistrict = new District();
		zeroDistrict.setDistrictName(getString(R.string.pp_district_current_position_f, Utility.getAreaNameTxt(getResources())));
		// The shared click listener below looks for this serial and opens the county screen
		// instead of returning this row.
		zeroDistrict.setDistrictSrl(-100);

		District worldwide = new District();
		// Serial 0 stands for the worldwide choice. Picking it returns this built-in district
		// unchanged.
		worldwide.setDistrictSrl(0);
		worldwide.setDistrictName(getString(R.string.pp_district_global));

		setListView(currentPositionListView, Util.newList(new District[] { zeroDistrict }));
		setListView(globalListView, Util.newList(new District[] { worldwide }));

		// Shared by the two one-row lists. The current-position row opens the county screen with
		// an empty District, and any other row (the worldwide one) is returned at once.
		OnItemClickListener l = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the tapped list's own adapter, so one listener serves both
				// one-row lists.
				District district = DistrictAdapter.class.cast(parent.getAdapter()).getItem(position);
				if (district.getDistrictSrl() == -100) {
					openSelectCountyActivity(new District());
				} else {
					finishSelect(district);
				}
			}
		};

		currentPositionListView.setOnItemClickListener(l);
		globalListView.setOnItemClickListener(l);

		districtLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				District district = DistrictAdapter.class.cast(parent.getAdapter()).getItem(position);

				// A special district needs a county chosen inside it, so it is passed on to
				// PPSelectCounty. Plain districts are final picks.
				if (district.isSpecialDistrict()) {
					openSelectCountyActivity(district);
				} else {
					finishSelect(district);
				}
			}
		});

		// The server list starts empty, and reloadData fills districtLv when the request succeeds.
		reloadData();
	}

	final void openSelectCountyActivity(District district) {
		Intent i = new Intent(this, PPSelectCounty.class);
		i.putExtra("county", district);
		// Forwards the earlier serial and the white-label flag, so the next screen marks the same
		// row and keeps the same mode.
		i.putExtra("county_srl", previousSelectedCountySrl);
		i.putExtra("WHITELABEL", isWhiteLabel);
		startActivityForResult(i, UIHelper.REQ_CODE_GET_DISTRICT_CODE);
	}

	/**
	 * Each call builds a fresh adapter and sets it on the list, so a reload replaces the rows
	 * instead of appending to them.
	 */
	final void setListView(ListView listView, List<District> districts) {

		DistrictAdapter adapter = new DistrictAdapter(getApplicationContext(), previousSelectedCountySrl, false);

		listView.setAdapter(adapter);
		adapter.setListViewHeightAutoChange(listView);

		// Rows are added one by one, and a single notifyDataSetChanged after the loop refreshes
		// the list once for the whole batch.
		for (District district : districts) {
			adapter.add(district);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for the district request is handled. A cancelled county screen leaves
		// this screen open so another district can be picked.
		if (resultCode == RESULT_OK && requestCode == UIHelper.REQ_CODE_GET_DISTRICT_CODE) {
			District district = (District) data.getExtras().getParcelable("county");
			finishSelect(district);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!Utility.checkValidInstance(true)) {
			finish();
		}
	}

	@Override
	protected void reloadData() {
		// Both callbacks remove the splash before showing anything else.
		showLoadingSplash();
		PPCore.getInstance().listDistrict(new PPApiCallback<List<District>>() {

			@Override
			public void onSuccess(List<District> successData) {
				removeLoadingSplash();

				// A null or empty list is handled like an error. A dialog explains it, and
				// confirming the dialog also closes this screen.
				if (successData == null || successData.size() == 0) {
					UIHelper.showConfirmDiag(PPSelectDistrict.this, getString(R.string.pp_err_empty_district), false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					return;
				}

				setListView(districtLv, successData);
			}

			@Override
			public void onError(PPApiCallback.ErrorMsg errorMsg) {
				removeLoadingSplash();
				// Shows the server's error message, and confirming it closes the screen without
				// retrying.
				UIHelper.showConfirmDiag(PPSelectDistrict.this, errorMsg.message, false, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
			}
		});
	}

	/**
	 * With isForCounty false a row shows the district name. With true it shows the county name and
	 * always hides the arrow.
	 */
	static class DistrictAdapter extends PPCommonBaseAdapter<District> {

		private int previousSelectCountySrl;
		private boolean isForCounty = false;

		public DistrictAdapter(Context context, int previousSelectCountySrl, boolean isForCounty) {
			super(context, R.layout.pp_row_district);
			this.previousSelectCountySrl = previousSelectCountySrl;
			this.isForCounty = isForCounty;
		}

		@Override
		protected void setItemContent(int position, View row, District item) {
			// Tag caches the row's views and the arrow's layout state on first bind, and recycled
			// rows reuse it.
			Tag tag = (Tag) row.getTag();
			if (tag == null) {
				tag = new Tag(row);
				row.setTag(tag);
			}

			tag.nameTv.setText(isForCounty ? item.getCountyName() : item.getDistrictName());
			// The arrow is reset to its state from the layout first, because a recycled row may
			// still carry a hidden arrow or the check icon from an earlier item.
			tag.arrowImg.setVisibility(tag.arrowVisibility);
			tag.arrowImg.setImageDrawable(tag.arrowDrawable);

			if (item.isSpecialDistrict() || isForCounty) {
				tag.arrowImg.setVisibility(View.GONE);
			}

			// Marks the earlier choice. For example, with a previous serial of 5, a row whose
			// county serial is 5 shows a visible check icon even when the step above hid its
			// arrow.
			if (item.getCountySrl() == previousSelectCountySrl) {
				tag.arrowImg.setVisibility(View.VISIBLE);
				tag.arrowImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.pp_ic_ok_check));
			}
		}

		/**
		 * Holds the looked-up views plus the arrow's visibility and drawable as inflated, which
		 * setItemContent uses as reset values.
		 */
		class Tag {
			final ImageView arrowImg;
			final TextView nameTv;
			final int arrowVisibility;
			final Drawable arrowDrawable;

			Tag(View row) {
				arrowImg = (ImageView) row.findViewById(R.id.pp_district_expand);
				nameTv = (TextView) row.findViewById(R.id.pp_district_name);
				arrowVisibility = arrowImg.getVisibility();
				arrowDrawable = arrowImg.getDrawable();
			}
		}
	}

	/**
	 * Returning false means a back press in white-label mode takes the normal back handling
	 * instead of exit.
	 */
	@Override
	boolean isTopOfWhiteLabeling() {
		return false;
	}

}
