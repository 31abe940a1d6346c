/*
 * A profile header widget that inflates its own layout and shows a player's image, nickname and
 * short "feeling" text. Tapping the chatbox opens a text dialog for the feeling, and tapping the
 * image or its edit button opens an action sheet for camera, gallery or avatar. Confirming the
 * dialog sends the text through PPCore.updateFeeling, shows a progress dialog while it runs, and
 * reports to the optional listener. Only on success is the new text written into the feeling view
 * and passed to JSONManager. The click handlers cast mContext to Activity, so the widget must sit
 * in an Activity or be given one through setContext.
 */
package com.brareno.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.UIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PPPlayerInfo extends RelativeLayout {

	ImageView image;
	TextView nick;
	TextView feeling;
	Button imageEditBtn;
	LinearLayout chatbox;
	/**
	 * Set from the constructor's context or replaced by setContext; a null value makes the click
	 * handlers log an error instead of opening a dialog.
	 */
	Context mContext;
	/**
	 * View id given to the dialog's EditText so prepareEditFeelingDialog can find it again with
	 * findViewById.
	 */
	private int FEELING_TEXT_ID = 666 + 222;
	/**
	 * Once setUsingDialog is called, prepareEditFeelingDialog leaves the edit field empty instead
	 * of preloading the current feeling.
	 */
	private boolean usingDialog = false;
	/**
	 * Optional; every callback site checks it for null first.
	 */
	PlayerFeelingUpdateListener listener = null;
	/**
	 * Applied through a LengthFilter, so typed or appended text beyond 28 characters is cut off.
	 */
	private final int MAX_FEELING_LENGTH = 28;

	public PPPlayerInfo(Context context) {
		this(context, null);
	}

	public PPPlayerInfo(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PPPlayerInfo(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);

		this.mContext = context;

		LayoutInflater.from(context).inflate(R.layout.pp_widget_player_info, this);

		image = (ImageView) findViewById(R.id.pp_player_image);
		nick = (TextView) findViewById(R.id.pp_player_nick);
		feeling = (TextView) findViewById(R.id.pp_player_feeling);

		imageEditBtn = (Button) findViewById(R.id.pp_player_image_btn);

		chatbox = (LinearLayout) findViewById(R.id.pp_player_chatbox);

		// Listeners are attached only after the findViewById calls, because they reference
		// chatbox, image and imageEditBtn.
		setListener();

		// The feeling text stays read-only here; editing goes through the dialog opened from the
		// chatbox.
		feeling.setEnabled(false);
		feeling.setFocusable(false);
	}

	private void setListener() {
		chatbox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mContext != null) {
					// The dialog is shown before prepareEditFeelingDialog runs because an
					// AlertDialog installs its content view on first show, and only then can
					// findViewById locate the EditText.
					Dialog diag = makeFeelingEditDialog((Activity)mContext);
					diag.show();
					prepareEditFeelingDialog(diag);
				} else {
					PPLog.e("context not set.");
				}
			}
		});
		
		OnClickListener photoOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext != null) {
					Dialog diag = makeProfileEditDialog();
					diag.show();
				} else {
					PPLog.e("context not set.");
				}
			}
		};
		
		// The image and the edit button share one handler, so both open the same action sheet.
		image.setOnClickListener(photoOnClick);
		imageEditBtn.setOnClickListener(photoOnClick);
	}

	public TextView getFeeling() {
		return feeling;
	}

	public PlayerFeelingUpdateListener getFeelingUpdateListener() {
		return listener;
	}

	public ImageView getImage() {
		return image;
	}

	public TextView getNick() {
		return nick;
	}

	public Dialog makeFeelingEditDialog(final Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();

		dialog.setTitle(activity.getString(R.string.pp_request_feeling));
		final EditText editText = new EditText(activity);
		editText.setId(FEELING_TEXT_ID);

		editText.append(getFeeling().getText().toString());

		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_FEELING_LENGTH) });
		// The IME Done key only hides the keyboard and dismisses the dialog, so nothing is saved
		// that way; only the confirm button sends an update.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

		editText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					UIHelper.hideKeyboard(PPPlayerInfo.this.getContext(), v.getWindowToken());
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});

		dialog.setView(editText);
		// The confirm button hands the EditText to FeelingUpdateListener, which reads the text
		// when clicked and sends it.
		dialog.setButton(activity.getString(R.string.pp_confirm), new FeelingUpdateListener(editText, activity));
		dialog.setButton2(activity.getString(R.string.pp_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UIHelper.hideKeyboard(PPPlayerInfo.this.getContext(), getWindowToken());
			}
		});
		return dialog;
	}

	public Dialog makeProfileEditDialog() {
		final String cameraItem = mContext.getResources().getString(R.string.profile_change_camera);
		final String galleryItem = mContext.getResources().getString(R.string.profile_change_gallery);
		String avatarItem = mContext.getResources().getString(R.string.profile_change_avatar);

		List<String> selectArray = new ArrayList<String>();

		final PPImpl pp = (PPImpl) PPImpl.getInstanceIfValid();

		// Example: with the flag on, the CAMERA permission declared and a camera present, the list
		// is camera, gallery, avatar; if either check fails it is gallery, avatar; with the flag
		// off it is avatar alone.
		if (PPImpl.enableCameraGalleryProfile == false) {
			selectArray.add(avatarItem);
		} else {
			boolean cameraAvailable = UIHelper.checkManifestPermission(PPCore.getInstance().getCtx(), Manifest.permission.CAMERA)
					&& UIHelper.checkSystemFeature(PPCore.getInstance().getCtx(), PackageManager.FEATURE_CAMERA);
			if (cameraAvailable == true) {
				selectArray.add(cameraItem);
				selectArray.add(galleryItem);
				selectArray.add(avatarItem);
			} else {
				selectArray.add(galleryItem);
				selectArray.add(avatarItem);
			}
		}

        final String[] items = new String[selectArray.size()];
        selectArray.toArray(items);
		
		return UIHelper.makeActionSheet(mContext, R.string.pp_profile_image_title, items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				// The choice is matched by label text rather than by index, because the same
				// position means different actions in the three list shapes; any other label falls
				// through to openEmoticon.
				if (i < items.length) {
					if (items[i].equals(cameraItem)) {
						try {
							UIHelper.openCamera((Activity) mContext);
						} catch (IOException e) {
							// camera error
							UIHelper.showConfirmDiag(mContext, mContext.getText(R.string.pp_err_camera).toString(), false, null);
						}
					} else if (items[i].equals(galleryItem)) {
						UIHelper.openImageLibrary((Activity) mContext);
					} else {
						UIHelper.openEmoticon((Activity) mContext);
					}
				}
			}
		});
	}

	/**
	 * Requires a dialog built by makeFeelingEditDialog and already shown. It pins the window to
	 * the top with a dimension offset, asks for the keyboard with resize, and resets the field.
	 */
	public void prepareEditFeelingDialog(Dialog diag) {
		final WindowManager.LayoutParams p = diag.getWindow().getAttributes();
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		p.gravity = Gravity.TOP;
		p.y = getResources().getDimensionPixelOffset(R.dimen.pp_diag_margin_top);

		EditText et = (EditText) diag.findViewById(FEELING_TEXT_ID);
		// Clearing first keeps the text prefilled by makeFeelingEditDialog from being appended
		// twice.
		et.setText("");

		if (!usingDialog) {
			et.append(getFeeling().getText().toString());
		}
		diag.getWindow().setAttributes(p);
	}

	public void setContext(Activity context) {
		this.mContext = context;
	}

	/**
	 * The setters only replace the references the widget writes to and reads from; the inflated
	 * views stay where they are in the layout.
	 */
	public void setFeeling(EditText feeling) {
		this.feeling = feeling;
	}

	public void setFeelingUpdateListener(PlayerFeelingUpdateListener listener) {
		this.listener = listener;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public void setNick(TextView nick) {
		this.nick = nick;
	}

	/**
	 * Hides the edit button and drops the image and chatbox click handlers. imageEditBtn keeps its
	 * listener but is no longer visible.
	 */
	public void setNonEditable() {
		imageEditBtn.setVisibility(View.GONE);
		image.setFocusable(false);
		this.setFocusable(false);
		image.setOnClickListener(null);
		chatbox.setOnClickListener(null);
	}

	public void setUsingDialog() {
		usingDialog = true;
	}

	class FeelingUpdateListener implements DialogInterface.OnClickListener {
		EditText editText;
		Activity activity;

		public FeelingUpdateListener(EditText editText, Activity activity) {
			this.editText = editText;
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The progress dialog is created in onPrepare and dismissed in both onSuccess and
			// onError, so it closes whichever way the request ends.
			PPCore.getInstance().updateFeeling(new ApiCallbackAdapter<Boolean>() {
				ProgressDialog diag;

				@Override
				public void onError(Throwable e) {
					UIHelper.dismissDialogSafely(diag);
					if (listener != null)
						listener.onFeelingUpdateFail(e);

					UIHelper.hideKeyboard(PPPlayerInfo.this.getContext(), getWindowToken()); // will hide the keyboard
				}

				@Override
				public void onPrepare() {
					diag = UIHelper.getLoadingDiag(activity, R.string.pp_progress);
					diag.show();
					if (listener != null)
						listener.prepareFeelingUpdate();
				}

				@Override
				public void onSuccess(Boolean data) {
					UIHelper.dismissDialogSafely(diag);
					String feelingMsg = editText.getText().toString();
					if (listener != null)
						listener.onFeelingUpdate(feelingMsg);
					// The visible feeling changes only after the server reports success, so a
					// failed update leaves the old text shown.
					feeling.setText(feelingMsg);
					UIHelper.hideKeyboard(PPPlayerInfo.this.getContext(), getWindowToken()); // will hide the keyboard
					
					JSONManager.invokeOnProfileChange(null, feelingMsg, false);
				}

			}, editText.getText().toString());
		}

	}

	/**
	 * Its methods are called from onSuccess, onPrepare and onError of the update request.
	 */
	public interface PlayerFeelingUpdateListener {
		public void onFeelingUpdate(String feeling);

		public void prepareFeelingUpdate();

		public void onFeelingUpdateFail(Throwable e);
	}
}
