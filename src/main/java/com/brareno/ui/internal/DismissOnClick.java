/*
 * Closes the dialog on any button press, ignoring which button it was.
 */
package com.brareno.ui.internal;

import android.content.DialogInterface;

final class DismissOnClick implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
