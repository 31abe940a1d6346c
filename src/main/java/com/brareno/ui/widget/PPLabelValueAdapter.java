/*
 * Fills each pp_row_label_and_value row with its item's label and value, and shows or hides the
 * row's arrow for each item.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brareno.ui.R;

/**
 * Rows of a label with its value.
 */
public class PPLabelValueAdapter<T extends PPLabelValueItem> extends PPCommonBaseAdapter<T> {
    public PPLabelValueAdapter(Context context) {
        super(context, R.layout.pp_row_label_and_value);
    }

    @Override
    protected void setItemContent(int position, View row, T item) {
        ((TextView) row.findViewById(R.id.pp_row_label)).setText(item.getLabel());
        ((TextView) row.findViewById(R.id.pp_row_value)).setText(item.getValue());
        // A layout without a pp_row_arrow view still works: the null check skips the arrow step.
        View arrow = row.findViewById(R.id.pp_row_arrow);
        if (arrow != null) {
            // Set both ways because rows are recycled; GONE leaves no gap.
            arrow.setVisibility(item.showArrow() ? View.VISIBLE : View.GONE);
        }
    }
}
