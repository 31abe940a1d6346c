package com.obreto.ms.battle;

import android.content.DialogInterface;

class NetworkRetryAltListener implements DialogInterface.OnClickListener {
	final NetworkErrorRunnable parent;
	NetworkRetryAltListener(NetworkErrorRunnable p){
		parent = p;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// English retry button; starts the retry, then dismisses, like the Korean one.
		GameView.pendingSceneId = -1; // no dialog up: the next error or notice can show its own
		GameScene.activity.network.retryConnection();
		dialog.dismiss();
	}
}
