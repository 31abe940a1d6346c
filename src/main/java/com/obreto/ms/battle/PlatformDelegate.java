/*
 * Receives callbacks from the platform login and purchase layer through PPDelegate. Purchase and
 * retried-purchase results are forwarded unchanged to GameView.handleInAppResult. A closed view of
 * kind 2 sets a close flag and queues scene 1000, and login failures are printed to standard
 * error. Every other callback does nothing.
 */
package com.obreto.ms.battle;

import com.brareno.core.model.SnsService;
import com.brareno.ui.PPDelegate;

import org.json.JSONObject;

public class PlatformDelegate implements PPDelegate {
     
    @Override
    public void onPurchase(String json) {
        // The JSON is passed on as the raw string, with no parsing or checking here.
        GameView.handleInAppResult(json);
    }

    @Override
    public void onLogin(String val) {
    }

    @Override
    public void onLogout(String jsonString){
    }

    @Override
    public void onSendInvitation(String json){
    }

    @Override
    public void onSendInvitationFail(String jsonString){
    }

    @Override
    public void onShareInvitation(String jsonString){
    }

    @Override
    public void onShareInvitationFail(String jsonString){
    }

    @Override
    public void onViewClose(String jsonString){
        // Malformed JSON, a missing value object or view_kind key, or a kind that can't be read as
        // an int throws an exception that is swallowed, so nothing changes.
        try {
            final JSONObject json = new JSONObject(jsonString);
            final JSONObject value = json.getJSONObject("value");
            final int view_kind = value.getInt("view_kind");
            // Example: {"value":{"view_kind":2}} sets closeRequested and calls
            // setPendingScene(1000), while view_kind 1 or 3 falls to default and is ignored.
            switch (view_kind)
            {
                case 2:
                    GameView.closeRequested = true;
                    GameView.setPendingScene(1000);
                    break;
                default: break;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onLoginFail(String jsonString) {
        // This is the only failure callback that reports anything, and it writes to standard error
        // rather than the Android log.
        System.err.println("onLoginFail = "+jsonString );
    }

    @Override
    public void onLogoutFail(String jsonString) {
    }

    @Override
    public void onProfileAll(String jsonString){
    }

    @Override
    public void onProfileAllFail(String jsonString){
    }

    @Override
    public void onExportContacts(String jsonString){
    }

    @Override
    public void onExportContactsFail(String jsonString){
    }

    @Override
    public void onMemberApproved(String jsonString){
    }

    @Override
    public void onMemberApprovedFail(String jsonString){
    }

    @Override
    public void onProfile(String jsonString) {
    }
    
    @Override
    public void onProfileChange(String jsonString){
    }

    @Override
    public void onProfileFail(String jsonString) {
    }

    @Override
    public void onPurchaseFail(String jsonString) {
    }

    @Override
    public void onRequest(String jsonString) {
    }

    @Override
    public void onRequestFail(String jsonString) {
    }

    @Override
    public void onSnsConnectStatusChanged(SnsService service, boolean registeredMember) {
    }

    @Override
    public void onCheckDeviceContacts(String jsonString) {
    }

    @Override
    public void onCheckDeviceContactsFail(String jsonString){
    }

    @Override
    public void onIncompletePurchase(String jsonString){
    }

    @Override
    public void onRetryPurchase(String json) {
        // Retries share the purchase handler, so handleInAppResult cannot tell which callback
        // delivered the JSON.
        GameView.handleInAppResult(json);
    }

    @Override
    public void onRetryUnfinishedPurchaseStart() {
    }

    @Override
    public void onRetryUnfinishedPurchaseEnd() {
    }

    @Override
    public void onUnfinishedPurchaseItemCount(long count){
    }
}
