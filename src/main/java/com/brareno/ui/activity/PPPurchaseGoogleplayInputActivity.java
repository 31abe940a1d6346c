/*
 * Runs one Google Play in-app purchase for a product id passed in the starting intent, reports the
 * outcome through JSONManager callbacks, and then finishes. onCreate shows a centered spinner and
 * calls initExtraAndGoogleIAP, which chains asynchronous steps: helper setup, an inventory query
 * that stops if the item is already held, a server request for a developer payload, and then the
 * consumable or subscription purchase flow. A successful purchase goes to verifyPurchaseToServer,
 * which registers the order with the server and reports each returned result. storeInAppId,
 * userPayload and mProductType are set once from the extras and read by every later callback.
 */
package com.brareno.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.ui.PPImpl;
import com.brareno.ui.R;
import com.brareno.ui.billing.googleplay.IabHelper;
import com.brareno.ui.billing.googleplay.IabResult;
import com.brareno.ui.billing.googleplay.Inventory;
import com.brareno.ui.billing.googleplay.Purchase;
import com.brareno.ui.internal.GoogleplayUtil;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

import java.util.List;

public class PPPurchaseGoogleplayInputActivity extends PPBaseActivity {
	private final String TAG = "pplus_gg_payment";
	/**
	 * Request code given to both purchase flows; onActivityResult matches it to pass the result on
	 * to mHelper.
	 */
	private final int REQ_PURCHASE = 100;
	/**
	 * Request code for PPPurchasePopActivity; when that activity returns, this one simply
	 * finishes.
	 */
	private final int REQ_INCOMPLETE = 101;
	/**
	 * Only PRODUCT_CUNS is compared against mProductType, so any other value is treated as a
	 * subscription.
	 */
	private final String PRODUCT_SUBS = "SUBSCRIPTION";
	private final String PRODUCT_CUNS = "CONSUMABLE";

	/**
	 * Created only after the extras checks pass, so it stays null when the activity finishes
	 * early; onActivityResult checks for that.
	 */
	IabHelper mHelper;
	String mProductType;

	String storeInAppId;
	String userPayload;

	private ProgressBar mProgressBar;

	/**
	 * Left empty so the back key cannot close the screen mid-flow; the activity ends only through
	 * its own finish calls.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PPLog.d(TAG, "onCreate");
		// When this check fails, the activity closes without sending any purchase callback.
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

		// The spinner is set up before the asynchronous chain starts, so it stays visible while
		// each step waits.
		setWidget();
		initExtraAndGoogleIAP();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PPLog.d(TAG, "onDestroy");
	}

	/**
	 * Every path reports failure with purchase time 0 and then finishes. With isDiag set, a user
	 * cancel skips the dialog, while other codes show a non-cancelable dialog and report only
	 * after the user confirms.
	 */
	final void callDelegateAndFinish(final MarketFailException exception, boolean isDiag) {
		if (isDiag) {
			if (exception.resultCode.equals(ErrorCode.API_ERR_PAY_USER_CANCEL.code)) {
				JSONManager.invokeOnPurchaseFail(storeInAppId, 0, exception);
				finish();
			} else {
				String diagMsg;
				// The unsupported message and the generic fallback message both embed the result
				// code.
				if (exception.resultCode.equals(ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED.code))
					diagMsg = getString(R.string.pp_googleplay_iab_unsupported, exception.resultCode);
				else if (exception.resultCode.equals(ErrorCode.API_ERR_PAY_NEED_VERIFY.code))
					diagMsg = getString(R.string.pp_googleplay_iab_not_effectuate);
				else if (exception.resultCode.equals(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED.code))
					diagMsg = getString(R.string.pp_googleplay_iab_already_owned_subs_item);
				else
					diagMsg = getString(R.string.pp_googleplay_iab_errcode, exception.resultCode);

				showDiag(diagMsg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONManager.invokeOnPurchaseFail(storeInAppId, 0, exception);
						finish();
					}
				});
			}
		} else {
			JSONManager.invokeOnPurchaseFail(storeInAppId, 0, exception);
			finish();
		}
	}

	/**
	 * Maps a helper response code to a failure. For example, 1 or -1005 becomes USER_CANCEL, so
	 * callDelegateAndFinish skips the dialog; 7 becomes ALREADY_OWNED; an unlisted code such as 2
	 * falls to GOOGLE_UNKNOWN.
	 */
	final MarketFailException createMarketException(int resultCode) {
		MarketFailException marketFailException;

		// maps Google Play billing response codes to PPlus error codes
		switch(resultCode) {
			case -1005:
			case 1:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL);
				break;
			case 3:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_NOT_SUPPORTED);
				break;
			case 4:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ITEM_UNAVAILABLE);
				break;
			case 5:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_DEVELOPER);
				break;
			case 6:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ERROR);
				break;
			case 7:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED);
				break;
			case 8:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_ITEM_NOT_OWNED);
				break;
			default:
				marketFailException = new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLE_UNKNOWN);
				break;
		}

		return marketFailException;
	}

	private void initExtraAndGoogleIAP() {
		Bundle inAppInfo = getIntent().getExtras();
		final PPImpl pplusInstance = (PPImpl)PPImpl.getInstanceIfValid();
		// Missing extras or no valid PPImpl instance ends the activity without a failure callback.
		if (inAppInfo == null || pplusInstance == null) {
			finish();
			return;
		}

		storeInAppId = inAppInfo.getString("INAPP_ID");
		mProductType = inAppInfo.getString("PRODUCT_TYPE");
		userPayload = inAppInfo.getString("USER_PAYLOAD");

		// A null or empty PRODUCT_TYPE defaults to consumable.
		if (mProductType == null || TextUtils.isEmpty(mProductType)) {
			mProductType = PRODUCT_CUNS;
		}

		// Generated once and captured by every later callback, so the payload request, the server
		// registration and the retry popup all share the same transaction id.
		final String tid = pplusInstance.generateTransactionID();

		// A missing product id also finishes silently, with no failure callback.
		if (storeInAppId == null || storeInAppId.length() == 0) {
			PPLog.d(TAG, "[initExtraAndGoogleIAP] storeInAppId is invalid");
			finish();
			return;
		}

		PPLog.d(TAG, "[initExtraAndGoogleIAP] storeInAppId:" + storeInAppId);
		mHelper = new IabHelper(PPPurchaseGoogleplayInputActivity.this);
		// Helper debug logging follows the core DEBUG log level.
		mHelper.enableDebugLogging(PPCore.isLoggable(LogLevel.DEBUG));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				PPLog.d(TAG, "startSetup onIabSetupFinished : " + result);
				if (!result.isSuccess()) {
					PPLog.e(TAG, "startSetup error : " + result);
					callDelegateAndFinish(createMarketException(result.getResponse()), true);
					return;
				}

				// Inventory is queried before buying so that an existing purchase with the same id
				// stops the flow instead of starting a new one.
				mHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						if (!result.isSuccess()) {
							PPLog.e(TAG, "queryInventoryAsync error : " + result);
							callDelegateAndFinish(createMarketException(result.getResponse()), true);
							return;
						}

						Purchase purchase = inv.getPurchase(storeInAppId);
						if (purchase != null) {
							PPLog.d(TAG, "google purchase info: storeInAppId:" + storeInAppId + ", purchase:" + purchase);
							// An existing "inapp" purchase is reported as needing verification;
							// any other item type is reported as already owned. Both cases show a
							// dialog.
							if (purchase.getItemType().equals("inapp")) {
								callDelegateAndFinish(new MarketFailException(ErrorCode.API_ERR_PAY_NEED_VERIFY), true);
							} else  {
								callDelegateAndFinish(new MarketFailException(ErrorCode.API_ERR_PAY_GOOGLEITEM_ALREADY_OWNED), true);
							}
						} else {
							// The server builds the developer payload from the product id, tid and
							// user payload; that payload is handed to the purchase flow.
							PPCore.getInstance().getGoogleIAPRequestInfoV3(storeInAppId, tid, userPayload
									, new ApiCallbackAdapter<GoogleIAPRequest>(){
										@Override
										public void onError(Throwable e) {
											super.onError(e);
											PPLog.e(TAG, "pp payload error : " + e.toString());
											// A server failure here is reported directly, without
											// a dialog.
											JSONManager.invokeOnPurchaseFail(storeInAppId, 0, e);
											finish();
										}

										@Override
										public void onSuccess(GoogleIAPRequest result) {
											super.onSuccess(result);
											String payload = result.getDeveloperPayload();
											PPLog.d(TAG, "payload : " + payload);
											// Only "CONSUMABLE" uses the regular purchase flow;
											// "SUBSCRIPTION" and any unrecognized value use the
											// subscription flow.
											if (mProductType.equals(PRODUCT_CUNS)) {
												mHelper.launchPurchaseFlow(PPPurchaseGoogleplayInputActivity.this
														, storeInAppId, REQ_PURCHASE
														, new IabHelper.OnIabPurchaseFinishedListener() {
													@Override
													public void onIabPurchaseFinished(IabResult result, Purchase info) {
														if (!result.isSuccess()) {
															PPLog.e(TAG, "launchPurchaseFlow error : " + result);
															callDelegateAndFinish(createMarketException(result.getResponse()), true);
														} else {
															PPLog.d(TAG, "launchPurchaseFlow success.");
															// Both flows converge here on success, passing the
															// same tid.
															verifyPurchaseToServer(info, tid);
														}
													}
												}, payload);
											} else {
												mHelper.launchSubscriptionPurchaseFlow(PPPurchaseGoogleplayInputActivity.this
														, storeInAppId, REQ_PURCHASE
														, new IabHelper.OnIabPurchaseFinishedListener() {
													@Override
													public void onIabPurchaseFinished(IabResult result, Purchase info) {
														if (!result.isSuccess()) {
															PPLog.e(TAG, "launchSubscriptionPurchaseFlow error : " + result);
															callDelegateAndFinish(createMarketException(result.getResponse()), true);
														} else {
															PPLog.d(TAG, "launchSubscriptionPurchaseFlow success.");
															verifyPurchaseToServer(info, tid);
														}
													}
												}, payload);
											}

										}
									});
						}
					}
				});
			}
		});
	}

	/**
	 * The whole content view is a FrameLayout holding one centered spinner; no other UI is shown
	 * during the purchase.
	 */
	private void setWidget() {
		FrameLayout frameLayout = new FrameLayout(this);
		mProgressBar = new ProgressBar(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		frameLayout.addView(mProgressBar, params);
		setContentView(frameLayout);
	}

	/**
	 * The dialog cannot be cancelled, so the positive button's listener is the only way onward.
	 */
	private void showDiag(String msg, DialogInterface.OnClickListener positiveListener) {
		new AlertDialog.Builder(PPPurchaseGoogleplayInputActivity.this).setMessage(msg)
				.setTitle(R.string.pp_alert).setCancelable(false)
				.setPositiveButton(R.string.pp_confirm, positiveListener).show();
	}

	/**
	 * An empty string from convertToGoogleOrder marks a conversion failure, which is reported with
	 * the purchase's own time rather than 0.
	 */
	final void verifyPurchaseToServer(final Purchase purchase, final String tid) {
		String googleOrder = Utility.convertToGoogleOrder(purchase.getOriginalJson(), purchase.getSignature());
		if (googleOrder.length() == 0) {
			PPLog.e(TAG, "convertToGoogleOrder error.");
			JSONManager.invokeOnPurchaseFail(storeInAppId, purchase.getPurchaseTime(), new MarketFailException(ErrorCode.API_ERR_UNKNOWN));
			finish();
		} else {
			PPCore.getInstance().registerProductOfGooglePlayMarketV3(googleOrder, new ApiCallbackAdapter<List<GoogleIAPResult>>() {
				@Override
				public void onError(Throwable e) {
					super.onError(e);

					// On a timeout or request failure, the purchase JSON, signature, id, time, tid
					// and user payload are passed to PPPurchasePopActivity. This activity then
					// waits for the REQ_INCOMPLETE result before finishing. Any other error is
					// reported as a failure immediately.
					if (e instanceof TimeoutException || e instanceof RequestFailException) {
						Intent intent = new Intent(PPPurchaseGoogleplayInputActivity.this, PPPurchasePopActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("purchase_data", purchase.getOriginalJson());
						intent.putExtra("signature", purchase.getSignature());
						intent.putExtra("inapp_id", storeInAppId);
						intent.putExtra("time", purchase.getPurchaseTime());
						intent.putExtra("transaction_id", tid);
						intent.putExtra("user_payload", userPayload);
						startActivityForResult(intent, REQ_INCOMPLETE);

					} else {
						PPLog.d(TAG, "pp registerMarketV3 error : " + e.toString());
						JSONManager.invokeOnPurchaseFail(storeInAppId, purchase.getPurchaseTime(), e);
						finish();
					}
				}

				@Override
				public void onSuccess(List<GoogleIAPResult> result) {
					super.onSuccess(result);
					// The server can return several results, and each one is handled on its own. A
					// single call can therefore report several purchases and failures, while
					// entries already marked as applied are only logged.
					for (GoogleIAPResult info : result) {
						if (info.getIsEffected()){
							PPLog.d(TAG, "pp registerMarketV3 result: already item effectuate! product_id:" + info.getProductId());
						}else {
							if (info.getResult()) {
								// The purchase token is stored in the shared map under the pay id
								// before the success callback fires.
								GoogleplayUtil.purchaseTokenMap.put(info.getPayId(), info.getGooglePurchaseToken());
								JSONManager.invokeOnPurchase(info.getProductId(), info.getOrderId(), info.getProductType()
										, info.getPayId(), info.getDeveloperPayload(), info.getUserPayload(), info.getPurchaseToken()
										, info.getTime(), false);
							} else {
								PPLog.d(TAG, "pp registerMarketV3 result error");
								JSONManager.invokeOnPurchaseFail(storeInAppId, purchase.getPurchaseTime()
										, new MarketFailException(ErrorCode.API_ERR_PAY_VERIFY));
							}
						}
					}
					// Finishes after the loop in every case, so an empty result list ends the
					// activity with no callback at all.
					finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mHelper is null when the activity closed before setup; any returning result then just
		// finishes the activity.
		if (mHelper == null) {
			PPLog.e(TAG, "onActivityResult : helper is null.");
			finish();
		} else {
			switch (requestCode) {
				case REQ_PURCHASE:
					// When the helper consumes the result, it invokes the purchase-finished
					// listener registered in initExtraAndGoogleIAP.
					if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
						super.onActivityResult(requestCode, resultCode, data);
					} else {
						Log.d(TAG, "onActivityResult handled by IABUtil.");
					}
					break;
				// The retry popup has returned; its outcome is not read here. Other request codes
				// are ignored.
				case REQ_INCOMPLETE:
					finish();
					break;
			}
		}
	}
}
