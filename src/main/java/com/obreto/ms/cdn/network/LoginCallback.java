/*
 * Handles the result of a PPCallback operation. An error shows a notice in the current language
 * with mode 1, and success shuts the game down through GameView.
 */
package com.obreto.ms.cdn.network;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.brareno.core.PPCallback;

class LoginCallback implements PPCallback {
    final LoginResponseHandler loginProcess;

    LoginCallback(LoginResponseHandler handler) {
        super();
        this.loginProcess = handler;
        return;
    }

    @Override
    public void onError(String message) {
        // Languages other than 0 and 1 get no notice, so the error passes silently.
        switch(GameView.language) {
            case 0: {
                GameScene.showNotice(Messages.getMessage("NR_LoginProcess.182"), 1);
                break;
            }
            case 1: {
                GameScene.showNotice(Messages.getMessage("NR_LoginProcess.183"), 1);
                break;
            }
        }

        return;
    }

    @Override
    public void onSuccess(String message) {
        GameView.shutdownGame();

        return;
    }
}
