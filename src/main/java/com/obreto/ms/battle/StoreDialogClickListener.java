/*
 * Handles the update-required dialog's button: it launches a view intent for the store page,
 * closes the dialog and ends the game.
 */
package com.obreto.ms.battle;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class StoreDialogClickListener implements DialogInterface.OnClickListener {
    final UpdateRequiredRunnable owner;

    StoreDialogClickListener(UpdateRequiredRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        // Values 0 and 1 of marketType get their own URI; any other value uses the last one.
        if (GameView.marketType == 0)
            viewIntent.setData(Uri.parse("market://details?id=com.obreto.ms.kr"));
        else if (GameView.marketType == 1)
            viewIntent.setData(Uri.parse("http://onesto.re/0000702498"));
        else
            viewIntent.setData(Uri.parse("market://details?id=com.obreto.ms.gl"));
        GameView.activity.startActivity(viewIntent);
        dialog.dismiss();
        GameView.shutdownGame();
    }
}
