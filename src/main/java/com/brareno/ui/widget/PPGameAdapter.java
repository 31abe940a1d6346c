package com.brareno.ui.widget;

import android.content.Context;

/**
 * Rows of games (title and last played); a game row opens nothing.
 */
public class PPGameAdapter extends PPCommonAdapter<PPGameItem> {
    public PPGameAdapter(Context context) {
        super(context);
    }

    public PPGameAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    protected boolean showArrow() {
        return false;
    }
}
