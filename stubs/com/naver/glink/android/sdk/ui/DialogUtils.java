package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the outside community SDK's DialogUtils, which can't be had: only the members this project calls.
 */
public class DialogUtils {

  public interface ActionListener {
    void onDialogAction(DialogInterface dialogInterface, int i);
  }

  public static void showAlert(FragmentManager manager, String message) {
    showConfirm(manager, message, null);
  }

  /** With a listener, the dialog asks to confirm and calls it on OK. */
  public static void showConfirm(FragmentManager manager, String message, ActionListener listener) {
    MessageDialog dialog = new MessageDialog();
    dialog.message = message;
    dialog.listener = listener;
    dialog.show(manager, "message");
  }

  public static class MessageDialog extends DialogFragment {

    String message;

    ActionListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(message);
      if (listener == null) {
        return builder.setPositiveButton(android.R.string.ok, null).create();
      }
      return builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          listener.onDialogAction(dialogInterface, i);
        }
      }).setNegativeButton(android.R.string.cancel, null).create();
    }
  }
}
