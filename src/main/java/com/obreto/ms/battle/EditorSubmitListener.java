/*
 * Tells the game scene that a text entry is finished when the soft keyboard's Done or Next action
 * fires.
 */
package com.obreto.ms.battle;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorSubmitListener implements TextView.OnEditorActionListener {
	GameView game;
	/**
	 * Scene-side id sent to sendSceneMessage; the onEditorAction parameter of the same name is the
	 * keyboard action instead.
	 */
	int actionId;
	public EditorSubmitListener(GameView game, int actionId) {
		this.game = game;
		this.actionId = actionId;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

	    if (actionId == EditorInfo.IME_ACTION_DONE ||
	            actionId == EditorInfo.IME_ACTION_NEXT) {
	    	// 2: text input finished
	    	this.game.sendSceneMessage(this.actionId, 2);
	    }
	    // Returning false leaves the action unconsumed, so the keyboard's default handling still
	    // runs.
	    return false;
	}
}
