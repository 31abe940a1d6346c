/*
 * Receives the result of the publisher policy check SplashScene starts. On success it runs the
 * same login steps as SplashScene.advance (video completion, promotion banner, releasing the
 * splash images, scene id 10, SNS auto-login) and, when READ_EXTERNAL_STORAGE is not denied,
 * starts IgawCommon with a deferred-link listener. On error it shuts the game down.
 */
package com.obreto.ms.battle;

import android.support.v4.app.ActivityCompat;

import com.igaworks.IgawCommon;
import com.brareno.core.PPCallback;

class PermissionCallback implements PPCallback {
    final SplashScene owner;

    PermissionCallback(SplashScene scene) {
        owner = scene;
    }

    @Override
    public void onSuccess(String response) {
        if (GameView.saveData.runeValues[0] == 0 && owner.game.videoState < 2 && owner.game.videoState == 0) {
            owner.game.onVideoComplete();
        }
        GameView.purchaseService.openPromotionBanner(GameView.activity, null, null);
        owner.releaseImages();
        GameView.sceneId = 10;
        GameView.purchaseService.autologinWithSNS(GameView.activity, owner.game.loginCallback);
        if (ActivityCompat.checkSelfPermission(GameView.appContext, "android.permission.READ_EXTERNAL_STORAGE") != -1) {
            IgawCommon.startApplication(GameView.activity);
            IgawCommon.setDeferredLinkListener(GameView.activity, new DeferredLinkListener(this));
        }
    }

    @Override
    public void onError(String response) {
        GameView.shutdownGame();
    }
}
