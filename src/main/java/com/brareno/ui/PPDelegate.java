/*
 * Declares the callbacks a UI client implements to receive results. Most operations report through
 * a pair of methods, a success one and a matching Fail one, each carrying a JSON string (or reason
 * text for login). It extends PPStatusListener and re-declares two of its methods here.
 */
package com.brareno.ui;

import com.brareno.core.PPStatusListener;

/**
 * UI 컴포넌트 제어를 위한 Callback 인터페이스
 */
public interface PPDelegate extends PPStatusListener {

    /**
     * Tells apart UI raised for dashboard services from UI raised by the market during payment.
     */
    public enum UIType {
        /** 대시보드에 구현된 서비스에 관련한 UI를 호출 */
        DASHBOARD,
        /** 결제 중 마켓에 관련한 UI를 호출 */
        PAYMENT
    }

    void onLogin(String json);

    void onLoginFail(String reason);

    /**
     * Re-declared from PPStatusListener, so it sits beside the other profile callbacks.
     */
    @Override
    void onProfileChange(String json);


    void onRetryPurchase(String json);

    /**
     * The only callback here whose payload is a number rather than a string.
     */
    void onUnfinishedPurchaseItemCount(long itemCount);

    void onIncompletePurchase(String itemId);

    /**
     * Takes no payload and pairs with onRetryUnfinishedPurchaseEnd to mark the two ends of a retry
     * run.
     */
    void onRetryUnfinishedPurchaseStart();

    void onRetryUnfinishedPurchaseEnd();

    void onMemberApproved(String json);

    void onMemberApprovedFail(String json);

    void onProfile(String json);

    void onProfileFail(String json);

    void onProfileAll(String json);

    void onProfileAllFail(String json);

    void onShareInvitation(String json);

    void onShareInvitationFail(String json);

    void onSendInvitation(String json);

    void onSendInvitationFail(String json);

    /**
     * 로그아웃을 최종 종료
     */
    @Override
    void onLogout(String json);

    void onLogoutFail(String json);

    void onRequest(String json);

    void onRequestFail(String json);

    void onPurchase(String json);

    void onPurchaseFail(String json);

    void onViewClose(String json);

    void onExportContacts(String json);

    void onExportContactsFail(String json);

    void onCheckDeviceContacts(String json);

    void onCheckDeviceContactsFail(String json);

}
