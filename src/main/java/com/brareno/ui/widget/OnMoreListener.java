package com.brareno.ui.widget;

import com.brareno.core.model.PagingParam;

/**
 * Asked for the next page when the list's "more" row is tapped.
 */
public interface OnMoreListener {
    void onMore(PagingParam pagingParam);
}
