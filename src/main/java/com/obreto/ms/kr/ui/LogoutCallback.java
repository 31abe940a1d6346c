/*
 * Handles the result of a logout request: on failure it shows a notice in the current language,
 * and on success it shuts the game down.
 */
package com.obreto.ms.kr.ui;

import com.obreto.ms.battle.GameScene;
import com.obreto.ms.battle.GameView;
import com.brareno.core.PPCallback;

class LogoutCallback implements PPCallback {
   final ShopPopup owner;

   LogoutCallback(ShopPopup owner) {
      this.owner = owner;
   }

   @Override
   public void onError(String message) {
	   // language picks which notice text is shown; any other value shows nothing.
	   switch(GameView.language) {
	         case 0:
	            GameScene.showNotice("\ub85c\uadf8\uc544\uc6c3 \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", 1);
	            break;
	         case 1:
	            GameScene.showNotice("Unable to logout.", 1);
	            break;
	      }
   }

   @Override
   public void onSuccess(String message) {
      GameView.shutdownGame();
   }
}
