/*
 * Handles the button of the English download-failure dialog by dismissing the dialog and then
 * calling GameView.shutdownGame, ending the game.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;

class DownloadFailEndListener implements DialogInterface.OnClickListener {
    final DownloadFailDialogRunnable parent;

    DownloadFailEndListener(DownloadFailDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GameView.shutdownGame();
    }
}
