/*
 * Gates an in-app purchase on a server pay-limit check before handing off to a store-specific
 * input screen. onCreate reads the product id, the first-pay flag, the payload and optional ci
 * values from the launching intent, then picks either the ci request or the plain pay-limit
 * request. Each callback either reports a failure through JSONManager and finishes, opens member
 * approval, or stores the product type and calls showPurchaseView, which starts the activity for
 * the configured store and finishes this one. When approval is needed on the plain path,
 * onActivityResult repeats the check using the fields saved in onCreate.
 */
package com.brareno.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.exception.MarketFailException;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.model.ErrorCode;
import com.brareno.core.model.YN;
import com.brareno.ui.activity.login.PPMemberApprove;
import com.brareno.ui.internal.JSONManager;
import com.brareno.ui.internal.Utility;

public class PPPurchaseActivity extends PPBaseActivity {
  /**
   * Request code for the member approval screen; onActivityResult matches on it to resume the
   * purchase.
   */
  public static final int REQUIRE_MEMBER_CONFIRM = 1;

  /**
   * Set in onCreate from INAPP_ID and read again by onActivityResult and showPurchaseView, which
   * do not receive the id as a parameter.
   */
  String storeInAppId = "";
  boolean isFirstPay;
  /**
   * Filled from the server result just before showPurchaseView, which forwards it as PRODUCT_TYPE.
   */
  String productType = "";
  private String userPayload = "";

  /**
   * Plain pay-limit check with three outcomes. If certification is required, PPMemberApprove is
   * started for a result. If payment is possible, the flow either fails on a first-pay mismatch or
   * opens the store screen. Otherwise it reports the limit and the remaining amount. Any request
   * error is reported as an internal server error.
   */
  private void onPaylimit(final String inAppId, final boolean isFirstPay) {
    PPCore.getInstance().getPayLimit(new ApiCallbackAdapter<PayLimitResult>() {
      @Override
      public void onSuccess(PayLimitResult result) {
        PPLog.d("pplus_iap", " Recv Result : " + result.toString());

        //일반회원 -> 성인인증 ( 성인인증절차가 필요한지를 서버에서 받아서 판단!)
        if (result.isRequireCert() == YN.Y) {
          PPLog.d("pplus_iap", "Require member approve...");
          // need member approve !!
          Intent intent = new Intent(PPPurchaseActivity.this, PPMemberApprove.class);
          intent.putExtra("state", "pay");
          intent.putExtra("certUrl", result.getCertUrl());
          // This activity stays open here; onActivityResult continues the flow once approval
          // returns.
          startActivityForResult(intent, REQUIRE_MEMBER_CONFIRM);

        } else { //성인이거나 결제가능

          PPLog.d("pplus_iap", "don't need member approve!!! ");
          // true -> 결제가능
          // false -> 결제하지 않고, 실패를 알리고 종료!
          // 첫 결제일 경우
          if (result.isPossiblePay() == YN.Y) {
            // Fails only when the caller asked for a first purchase and the server says it is not
            // the first. With isFirstPay false, the server's flag is ignored.
            if (isFirstPay && result.isFirstPay() == YN.N) { // 처음결제가 아닐 경우
              PPLog.d("pplus_iap", "no first pay, fail to purchase! storeId:" + inAppId);
              long requestTime = System.currentTimeMillis();
              // requestTime is taken when the failure is reported, not when the request was sent.
              JSONManager.invokeOnPurchaseFail(inAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_NOT_FIRST));
              finish();
            } else {
              productType = result.getProductType();
              showPurchaseView();
            }

          } else {
            PPLog.i("pplus_iap", "Purchase limit exceed!!!");
            long requestTime = System.currentTimeMillis();
            JSONManager.invokeOnPurchaseFailPayLimit(inAppId, requestTime, result.getPayLimitAmount(),result.getRemainingAmount(), new MarketFailException(ErrorCode.API_ERR_PAY_LIMIT_EXCEED));
            finish();
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        PPLog.d("pplus_iap", "PayLimitRequest onError... :" + e);
        long requestTime = System.currentTimeMillis();
        JSONManager.invokeOnPurchaseFail(inAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
        finish();
      }
    }, inAppId, isFirstPay);
  }

  /**
   * Same decision tree as onPaylimit, but it also sends ci and ciIssueDate. Here a required
   * certification fails at once with API_ERR_NEED_PERSON_CERT instead of opening the approval
   * screen, so this path never reaches onActivityResult.
   */
  private void onPaylimitCi(final String inAppId, final boolean isFirstPay, final String ci, final String ciIssueDate) {
    PPCore.getInstance().getPayLimitCi(new ApiCallbackAdapter<PayLimitResult>() {
      @Override
      public void onSuccess(PayLimitResult result) {
        PPLog.d("pplus_iap", " Recv Result : " + result.toString());

        // 일반회원 -> 성인인증 ( 성인인증이 필요한지를 서버에서 받아서 판단!)
        if (result.isRequireCert() == YN.Y) {
          PPLog.d("pplus_iap", "Require member approve...");
          long requestTime = System.currentTimeMillis();
          JSONManager.invokeOnPurchaseFail(inAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_NEED_PERSON_CERT));
          finish();
        } else { //성인이거나 결제가능

          PPLog.d("pplus_iap", "don't need member approve!!! ");
          // true -> 결제가능
          // false -> 결제하지 않고, 실패를 알리고 종료!
          // 첫 결제일 경우
          if (result.isPossiblePay() == YN.Y) {
            if (isFirstPay && result.isFirstPay() == YN.N) { // 처음결제가 아닐 경우
              PPLog.d("pplus_iap", "no first pay, fail to purchase! storeId:" + inAppId);
              long requestTime = System.currentTimeMillis();
              JSONManager.invokeOnPurchaseFail(inAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_NOT_FIRST));
              finish();
            } else {
              productType = result.getProductType();
              showPurchaseView();
            }
          } else {
            PPLog.i("pplus_iap", "Purchase limit exceed!!!");
            long requestTime = System.currentTimeMillis();
            JSONManager.invokeOnPurchaseFailPayLimit(inAppId, requestTime,result.getPayLimitAmount(),result.getRemainingAmount(),new MarketFailException(ErrorCode.API_ERR_PAY_LIMIT_EXCEED));
            finish();
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        PPLog.d("pplus_iap", "PayLimitRequest onError... :" + e);
        long requestTime = System.currentTimeMillis();
        JSONManager.invokeOnPurchaseFail(inAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
        finish();
      }
    }, inAppId, isFirstPay, ci, ciIssueDate);
  }

  /**
   * Picks the input activity by class name from the configured pg value, so a store's classes are
   * needed only when that store is selected. A pg value not listed leaves cls null, and the
   * activity finishes without any failure callback.
   */
  final void showPurchaseView() {
    Class cls = null;
    try {
      switch (PPCore.getInstance().getConfig().optionalConfig.pg) {
        case OZMARKET:
          cls = Class.forName("com.brareno.ui.activity.PPPurchaseOzStoreInputActivity");
          break;
        case TSTORE:
          cls = Class.forName("com.brareno.ui.activity.PPPurchaseTstoreInputActivity");
          break;
        case OLLEHMARKET:
          cls = Class.forName("com.brareno.ui.activity.PPPurchaseOllehInputActivity");
          break;
        case GOOGLEPLAY:
          cls = Class.forName("com.brareno.ui.activity.PPPurchaseGoogleplayInputActivity");
          break;
      }
    } catch (ClassNotFoundException ex) {
      // The jar name is used only in the log message that follows.
      String jar;
      switch (PPCore.getInstance().getConfig().optionalConfig.pg) {
        case OZMARKET:
          jar = "pp_ozPayment.jar";
          break;
        case TSTORE:
          jar = "pp_tstorePayment.jar";
          break;
        case OLLEHMARKET:
          jar = "pp_ollehPayment.jar";
          break;
        case GOOGLEPLAY:
          jar = "pp_googlePayment.jar";
          break;
        default:
          jar = "Purchase jar";
      }
      Log.e("pplus_iap",
          "Failed to load " + jar + " file. Do you include this file to the project classpath?");
      // Only the activity result is set here; no JSONManager failure callback is sent for a
      // missing store class.
      setResult(Activity.RESULT_CANCELED);
      finish();
      return;
    } catch (IllegalStateException e) {
      // Unlike the class-not-found case, this returns without setting a result or finishing.
      Log.w("pplus_iap", "onCreate_ISE! in Unity, there is a starnge phenomenon, when memory leak..");
      return;
    }

    if (cls == null) {
      finish();
      return;
    }

    // Hands the saved id, the product type and the payload to the store screen. This activity
    // finishes right after, so the store screen's result never comes back here.
    Intent intent = new Intent(PPPurchaseActivity.this, cls);
    intent.putExtra("INAPP_ID", storeInAppId);
    intent.putExtra("PRODUCT_TYPE", productType);
    intent.putExtra("USER_PAYLOAD", userPayload);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    PPLog.d("pplus_iap", "activity result... requestCode:" + requestCode + ". resultCode:" + resultCode);

    // Results for any other request code are ignored.
    if (requestCode == REQUIRE_MEMBER_CONFIRM) {

      // 성인인증을 하지않고, 유저가 취소한 경우,
      if (resultCode == 1123899) {
        PPLog.d("pplus_iap", "Purchae User Cancel...");
        // Passes 0L as the request time, where the other failure paths pass the current time.
        JSONManager.invokeOnPurchaseFail(storeInAppId, 0L, new MarketFailException(ErrorCode.API_ERR_PAY_USER_CANCEL));
        finish();

      } else {

        PPLog.d("pplus_iap", "Purchae Next Working...");
        // Repeats the plain pay-limit request with the saved id and flag. If certification is
        // still required, the flow fails instead of reopening approval, so it cannot loop.
        PPCore.getInstance().getPayLimit(new ApiCallbackAdapter<PayLimitResult>() {
          @Override
          public void onSuccess(PayLimitResult result) {
            PPLog.d("pplus_iap", " Recv Result2 : " + result.toString());
            // 일반회원 -> 성인인증 ( 성인인증절차가 필요한지를 서버에서 받아서 판단!)

            if (result.isRequireCert() == YN.Y) {
              // Reported below as an internal server error, not as a certification failure.
              PPLog.e("pplus_iap", " member approve success... but, require_cert=Y again!!!...");
              long requestTime = System.currentTimeMillis();
              JSONManager.invokeOnPurchaseFail(storeInAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
              finish();
              return;
            } else {
              PPLog.d("pplus_iap", "don't need member approve!!! ");
              if (result.isPossiblePay() == YN.Y) { // true -> 결제가능
                // 첫 결제일 경우
                if (isFirstPay && result.isFirstPay() == YN.N) { // 처음결제가 아닐 경우
                  PPLog.d("pplus_iap", "no first pay, fail to purchase! storeId:" + storeInAppId);
                  long requestTime = System.currentTimeMillis();
                  JSONManager.invokeOnPurchaseFail(storeInAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_NOT_FIRST));
                  finish();
                  return;
                }
                productType = result.getProductType();
                showPurchaseView();
              } else {   // false -> 결제하지 않고, 실패를 알리고 종료!
                PPLog.i("pplus_iap", "Purchase limit exceed!!!");
                long requestTime = System.currentTimeMillis();
                JSONManager.invokeOnPurchaseFailPayLimit(storeInAppId, requestTime, result.getPayLimitAmount(),result.getRemainingAmount(), new MarketFailException(ErrorCode.API_ERR_PAY_LIMIT_EXCEED));
                finish();
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            PPLog.d("pplus_iap", "PayLimitRequest2 onError... :" + e);
            long requestTime = System.currentTimeMillis();
            JSONManager.invokeOnPurchaseFail(storeInAppId, requestTime, new MarketFailException(ErrorCode.API_ERR_PAY_PPSVR_INTERNAL_ERROR));
            finish();
          }
        }, storeInAppId, isFirstPay);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Finishes without any purchase callback when this check returns false.
    if (Utility.checkValidInstance(true) == false) {
      finish();
      return;
    }

    PPLog.d("pplus_iap", "PPPurchaseActivity!!");

    Intent intent = getIntent();
    storeInAppId = intent.getStringExtra("INAPP_ID");
    // A missing extra defaults to false, which turns off the first-pay check.
    isFirstPay = intent.getBooleanExtra("FIRST_PAY_YN", false);
    userPayload = intent.getStringExtra("USER_PAYLOAD");

    String ci = intent.getStringExtra("ci");
    String ciIssueDate = intent.getStringExtra("ci_issue_date");

    PPLog.d("pplus_iap", "storeInAppID : " + storeInAppId);

    //Ci 를 넘길경우
    if (TextUtils.isEmpty(ci) == false || TextUtils.isEmpty(ciIssueDate) == false) {
      onPaylimitCi(storeInAppId, isFirstPay, ci, ciIssueDate);
    } else {
      onPaylimit(storeInAppId, isFirstPay);
    }

    // Only logged; the value does not affect which request was made above.
    PPLog.d("pplus_iap", "isRequireAdultAuth : " + PPCore.getInstance().isRequireAdultAuth());
  }

}
