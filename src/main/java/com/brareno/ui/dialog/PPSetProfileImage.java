/*
 * Lets the user choose a profile image from a grid of built-in drawables, or from the album or
 * camera when that option is enabled, and uploads the choice. A grid tap decodes the drawable,
 * writes it to a temporary PNG and passes it to uploadImage. Album and camera picks come back
 * through onActivityResult and reach the same method. Closing, going back, a failed upload and a
 * successful upload all finish the screen, take the OPEN_PROFILE callback from CallbackManager to
 * report to JSONManager, then call invokeOnViewClose(5). All click handlers share btnClickedFlag
 * to ignore repeated taps.
 */
package com.brareno.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.ImageGetter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.ImageLibraryItem;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.CallbackManager;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;
import com.brareno.ui.internal.Utility;

import java.io.IOException;

public class PPSetProfileImage extends PPWhiteBaseDialog {

	/**
	 * Assigned in onCreate before consistGridView sets its adapter; both width helpers read it.
	 */
	GridView gvImage;
	
	// 버튼 연속 클릭 방지
	boolean btnClickedFlag = false;

	// 300ms 후 버튼 클릭을 다시 허용한다.
	final void btnRelease() {
		// Posting through titleView runs the reset on the UI thread, the same thread the click
		// handlers use to set the flag.
		titleView.postDelayed(new Runnable(){
			public void run()
			{
				btnClickedFlag = false;
			}

		}, 300);
	}

	/**
	 * On API 16 and later the grid reports its own column width. Older versions derive it: a
	 * 1000px grid with 10px spacing and 4 columns gives (1000 - 3*10) / 4 = 242px.
	 */
	@SuppressLint("NewApi")
	final int calculateColumnWidth()
	{
		int extra = 0;

		if (Build.VERSION.SDK_INT >= 16)
			extra = gvImage.getColumnWidth();
		else
		{
			// A width of 0 means the grid is not laid out yet; -1 tells getView to leave the item
			// height alone.
			if (gvImage.getWidth() == 0)
				extra = -1;
			else
			{
				int space = getResources().getDimensionPixelSize(R.dimen.pp_white_base_grid_hspace);
				int cntColumn = getNumGridColumns();

				extra = (gvImage.getWidth() - (space * (cntColumn - 1))) / cntColumn;
			}
		}

		return extra;
	}

	/**
	 * Builds 40 names, the large user icon followed by pp_emoticon01 to pp_emoticon39, and binds
	 * them to the grid.
	 */
	private void consistGridView()
	{
		final java.util.ArrayList<String> Images = new java.util.ArrayList<String>();
		Images.add(String.format("pp_user_icon_large"));
		for (int i = 1; i < 40; ++i)
			Images.add(String.format("pp_emoticon%02d", i));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				PPSetProfileImage.this, R.layout.pp_white_diag_set_profile_image_item, Images) {
			// Cached per adapter. Any value of 0 or less, including the -1 "not measured" result,
			// is recomputed on the next getView.
			private int columnWidth = 0;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = null;
				// A recycled row is reused as is, and only its image and height are updated.
				if (convertView == null)
					row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pp_white_diag_set_profile_image_item, parent, false);
				else
					row = convertView;

				ImageView iv = (ImageView) row.findViewById(R.id.row_item);
				String res = getItem(position);
				// Names are turned into drawable ids at run time, so every name in Images must
				// exist as a drawable in this package.
				iv.setImageResource(getResources().getIdentifier(res, "drawable", getApplicationContext().getPackageName()));

				// 열 너비를 아직 얻지 못했으면 다시 계산한다.
				if (columnWidth <= 0)
					columnWidth = calculateColumnWidth();

				if (columnWidth != -1)
				{
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
					// Setting the height to the column width makes each cell square; the cast
					// requires the item's ImageView to sit in a LinearLayout.
					params.height = columnWidth;
					iv.setLayoutParams(params);
				}

				return row;
			}
		};
		gvImage.setAdapter(adapter);
	}

	/**
	 * Older than API 11, the count is estimated from an 80dp column: a 500px grid, 160px column
	 * and 10px spacing give (500 - 160) / 170 + 1 = 3 columns.
	 */
	private int getNumGridColumns()
	{
		int extra = 0;

		if (Build.VERSION.SDK_INT >= 11)
			extra = gvImage.getNumColumns();
		else
		{
			// 열 너비를 80dp로 잡았다.
			if (gvImage.getWidth() == 0)
				extra = -1;
			else
			{
				int space = getResources().getDimensionPixelSize(R.dimen.pp_white_base_grid_hspace);
				int line_size = Utility.convertDpToPx(80f, getResources());
				int line_width = gvImage.getWidth() - line_size;
				extra = (line_width / (space + line_size)) + 1;
			}
		}

		return extra;
	}

	/**
	 * A null item shows an error dialog and does not start an upload. onError and onSuccess close
	 * the screen; onFail clears the tap guard so the user can choose again.
	 */
	final void uploadImage(ImageLibraryItem bm)
	{
		if (bm == null)
			UIHelper.showConfirmDiag(this, getString(R.string.pp_err_update_memberprofile));
		else
			UIHelper.uploadImage(bm, this, new ApiCallbackAdapter<Boolean>() {
				@Override
				public void onError(Throwable e) {
					finish();
					JSONManager.invokeOnProfileFail("image", false, e, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
					JSONManager.invokeOnViewClose(5);
				}

				@Override
				public void onFail(Throwable e) {
					// The retry was declined: the screen stays open for another choice.
					btnClickedFlag = false;
				}

				@Override
				public void onSuccess(Boolean res) {
					finish();
					// The new image URL is sent as JSON, with an empty string when no member is
					// logged in.
					JSONManager.invokeOnProfile("image", "{\"profile_img_url\":\"" + (PPCore.getInstance().getLoginMember() != null ? PPCore.getInstance().getLoginMember().getProfileImgUrl() : "") + "\"}",
							CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
					JSONManager.invokeOnViewClose(5);
				}
			});
	}

	@Override
	protected int getContentId() {
		return R.layout.pp_white_diag_set_profile_image;
	}

	@Override
	protected void init() {
		layoutId = R.layout.pp_white_base_noscroll_screen;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and other request codes are left to the superclass.
		if (resultCode == Activity.RESULT_OK &&
				(requestCode == UIHelper.REQ_CODE_GET_IMG_CAM || requestCode == UIHelper.REQ_CODE_GET_IMG_LIBRARY))
		{
			ImageLibraryItem bm = UIHelper.onReturnImageGet(this, data, requestCode);
			uploadImage(bm);
		}
	}

	@Override
	public void onBackPressed() {

		finish();

		// Passes true with no error, unlike the upload error path, which passes false with the
		// exception.
		JSONManager.invokeOnProfileFail("image", true, null, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
		JSONManager.invokeOnViewClose(5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the instance check fails, the screen closes before any view or listener is set up.
		if (!Utility.checkValidInstance(true))
		{
			finish();
			return ;
		}

		// UI 설정.
		{
			setTitle(getString(R.string.pp_profile_image));

			gvImage = (GridView) findViewById(R.id.profile_image);
			gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
					// Stays set while the upload runs; a success closes the screen.
					if (btnClickedFlag)
						return;
					btnClickedFlag = true;
					String res = (String) gvImage.getAdapter().getItem(pos);
					Bitmap bm = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(res, "drawable", getApplicationContext().getPackageName()));

					// Writing the drawable to a temporary PNG gives a grid pick the same form as
					// an album or camera image.
					ImageLibraryItem item = new ImageLibraryItem(bm, ImageGetter.createTempPngFile(bm).getAbsolutePath(), 0);
					uploadImage(item);
				}
			});

			RelativeLayout la_profile_album = (RelativeLayout) findViewById(R.id.la_profile_album);
			RelativeLayout la_profile_camera = (RelativeLayout) findViewById(R.id.la_profile_camera);

			PPImpl impl = (PPImpl)PPImpl.getInstanceIfValid();
				
			// The static switch decides whether the album and camera rows appear; when it is off,
			// only the grid can be used.
			if(!PPImpl.enableCameraGalleryProfile){
				la_profile_album.setVisibility(View.GONE);
				la_profile_camera.setVisibility(View.GONE);
			} else {
				la_profile_album.setOnClickListener(new View.OnClickListener() {
									
					@Override
					public void onClick(View v) {
						if (!btnClickedFlag)
						{
							btnClickedFlag = true;
							// The flag is released on a timer here, since the picked image arrives
							// later through onActivityResult.
							btnRelease();
							UIHelper.openImageLibrary(PPSetProfileImage.this);
						}
					}
				});
									
				la_profile_camera.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!btnClickedFlag)
						{
							btnClickedFlag = true;
							btnRelease();
							
							try {
								UIHelper.openCamera(PPSetProfileImage.this);
							} catch (IOException e) {
								// btnRelease above has already scheduled the flag reset, so the
								// user can try again after this error.
								UIHelper.showConfirmDiag(PPSetProfileImage.this, PPSetProfileImage.this.getText(R.string.pp_err_camera).toString(), false, null);
							}
						}
					}
				});
			}

			titleView.setCloseImageClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();

					JSONManager.invokeOnProfileFail("image", true, null, CallbackManager.getAndRemove(CallbackManager.OPEN_PROFILE));
					JSONManager.invokeOnViewClose(5);
				}

			});

			// Runs last, once gvImage is assigned.
			consistGridView();
		}
	}
}
