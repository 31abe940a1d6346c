package com.obreto.ms.battle;

import android.content.DialogInterface;

class NetworkRetryListener implements DialogInterface.OnClickListener {
	final NetworkErrorRunnable parent;
	NetworkRetryListener(NetworkErrorRunnable p){
		parent = p;
	}			    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Retry is requested before the dialog is dismissed; the game keeps running.
		GameView.pendingSceneId = -1; // no dialog up: the next error or notice can show its own
		GameScene.activity.network.retryConnection();
		dialog.dismiss();
	}
}
