/*
 * Dialog button listener that dismisses whichever dialog sent the click, for any button.
 */
package com.brareno.ui.internal;

import android.content.DialogInterface;

final class CloseOnClick implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
