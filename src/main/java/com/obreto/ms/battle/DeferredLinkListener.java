package com.obreto.ms.battle;

/**
 * The analytics SDK's deferred deep-link callback, set by PermissionCallback. The game opens no
 * link from it.
 */
class DeferredLinkListener implements com.igaworks.interfaces.DeferredLinkListener {
    final PermissionCallback owner;

    DeferredLinkListener(PermissionCallback callback) {
        owner = callback;
    }

    @Override
    public void onReceiveDeeplink(String deeplink) {
    }
}
