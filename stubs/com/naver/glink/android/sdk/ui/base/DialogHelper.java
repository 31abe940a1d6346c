package com.naver.glink.android.sdk.ui.base;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;

import com.naver.glink.android.sdk.ui.tabs.TabNavigator;

/**
 * Stand-in for the outside community SDK's DialogHelper, which can't be had: the base of its screens, which shows
 * a screen's load error in a dialog. Only the members this project calls.
 */
public abstract class DialogHelper extends Fragment {

  private AlertDialog errorDialog;

  public abstract void reload();

  public void showError(int messageId) {
    hideError();
    errorDialog = new AlertDialog.Builder(getActivity()).setMessage(messageId)
        .setPositiveButton(android.R.string.ok, null).show();
  }

  public void hideError() {
    if (errorDialog != null) {
      errorDialog.dismiss();
      errorDialog = null;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    TabNavigator.setHost(getActivity());
  }
}
