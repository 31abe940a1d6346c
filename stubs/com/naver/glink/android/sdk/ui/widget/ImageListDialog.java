package com.naver.glink.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside community SDK's ImageListDialog, which can't be had: lists an article's images (by
 * address, as the stand-in fetches none) with the chosen one marked. Only the members this project calls.
 */
public class ImageListDialog extends DialogFragment {

  private static final String ARG_SELECTED = "selected";

  private static final String ARG_IMAGES = "images";

  public static ImageListDialog newInstance(int selected, List<String> images) {
    ImageListDialog dialog = new ImageListDialog();
    Bundle args = new Bundle();
    args.putInt(ARG_SELECTED, selected);
    args.putStringArrayList(ARG_IMAGES, new ArrayList<String>(images));
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    List<String> images = getArguments().getStringArrayList(ARG_IMAGES);
    return new AlertDialog.Builder(getActivity())
        .setSingleChoiceItems(images.toArray(new String[0]), getArguments().getInt(ARG_SELECTED), null)
        .setPositiveButton(android.R.string.ok, null).create();
  }
}
