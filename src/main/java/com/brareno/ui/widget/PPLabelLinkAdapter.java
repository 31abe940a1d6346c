/*
 * Fills each pp_row_label row with its item's label, which is read as a string resource id, so the
 * id must name a string.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Rows of link labels.
 */
public class PPLabelLinkAdapter<T extends PPLabelLinkItem> extends PPCommonBaseAdapter<T> {
    public PPLabelLinkAdapter(Context context) {
        super(context, R.layout.pp_row_label);
    }

    /**
     * The base getItemView reuses recycled rows, so the text is set again on every call.
     */
    @Override
    protected void setItemContent(int position, View row, T item) {
        ((TextView) row.findViewById(R.id.pp_row_label)).setText(item.getLabelRes());
    }
}
