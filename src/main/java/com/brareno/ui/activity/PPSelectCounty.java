/*
 * Shows a list of counties for a district chosen earlier, with the previous choice passed to the
 * shared district adapter, and returns the tapped row to the caller. init reads the district and
 * previous srl from the intent, sets up the list and title, and then calls reloadData. reloadData
 * fetches the counties for the district's srl behind a loading splash.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.County;
import com.brareno.core.model.District;
import com.brareno.ui.R;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.RoundedRectListView;

import java.util.List;

public class PPSelectCounty extends PPWhiteLabelSupportingActivity {
    RoundedRectListView lv;
    PPSelectDistrict.DistrictAdapter adapter;
    District district;
    String districtName = null;
    /**
     * Read from the "county_srl" extra and handed to the adapter together with true.
     */
    int previousSelectedCountySrl;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes the activity when the SDK instance check fails.
        if (Utility.checkValidInstance(true) == false) {
            finish();
        }
    }

    @Override
    protected void reloadData() {
        showLoadingSplash();
        PPCore.getInstance().listCounty(new ApiCallbackAdapter<List<County>>() {
            @Override
            public void onSuccess(List<County> result) {
                adapter.setList(result);
                setEmptyTextView(PPSelectCounty.this, getString(R.string.pp_no_result), lv);
                destroyLoadingSplash();
            }

            @Override
            public void onError(Throwable e) {
                showRetryDialog(e);
            }
        }, district.getDistrictSrl());
    }

    @Override
    int getContentId() {
        return R.layout.pp_select_county;
    }

    @Override
    boolean isTopOfWhiteLabeling() {
        return false;
    }

    @Override
    void init() {
        // The "county" extra is read as a District; getExtras() must not be null here.
        District selectedDistrict = getIntent().getExtras().getParcelable("county");
        
        this.district = selectedDistrict;
        this.previousSelectedCountySrl = getIntent().getExtras().getInt("county_srl");
        
        lv = (RoundedRectListView) findViewById(R.id.countylist);

        adapter = new PPSelectDistrict.DistrictAdapter(getApplicationContext(), previousSelectedCountySrl, true);
        lv.setAdapter(adapter);
        // The list height is set to follow its content.
        adapter.setListViewHeightAutoChange(lv);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // set result intent
                Intent intent = new Intent();
                
                // The district name goes out under "selected_country_name", next to the county srl
                // and its list position; the chosen row itself goes under "county", which
                // PPSelectDistrict returns to its caller.
                intent.putExtra("selected_country_name", districtName);
                
                // The tapped row's county srl and list position go out next to it. RESULT_OK and
                // finish then return the intent to the caller.
                District selectedCountry = adapter.getItem(position);
                intent.putExtra("selected_country_srl", selectedCountry.getCountySrl());
                intent.putExtra("selected_country_position", position);
                intent.putExtra(UIHelper.BUNDLE_KEY_COUNTY, selectedCountry);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Set before any tap can happen, so the result intent and the title both carry the
        // district name.
        districtName = district.getDistrictName();
        
        setTitle(districtName);

        // Called last, because the request and its callback need district, lv and adapter to be
        // set.
        reloadData();
    }

}
