package com.brareno.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Array adapter that appends one extra "more" row after the items while another page exists.
 * Subclasses render items through getItemView.
 */
public abstract class PPListAdapter<T> extends ArrayAdapter<T> {

    /**
     * callback for paging.
     */
    public abstract class MoreApiCallback<Result> extends ApiCallbackAdapter<PagingList<Result>> {
        /**
         * addItem
         *
         * @param objsModels
         */
        public abstract void addItem(List<Result> objsModels);

        @Override
        public void onError(Throwable e) {
            // Releases the click guard so the more row can be tapped again. nextPaging is
            // unchanged, so a retry asks for the same page.
            isLoadingMore.set(false);
            stopMoreLoading();
        }

        @Override
        public void onPrepare() {
            showMoreLoading();
        }

        @Override
        public void onSuccess(PagingList<Result> result) {
            isLoadingMore.set(false);
            // ArrayAdapter resets this flag to true in notifyDataSetChanged below. Until then,
            // adds inside addItem do not redraw the list one by one.
            setNotifyOnChange(false);
            addItem(result.getList());
            // Updated before notifying, so the more row appears or disappears in the same refresh.
            setPagingParam(result.nextPageParam());

            stopMoreLoading();

            notifyDataSetChanged();
        }
    }

    /**
     * Whether getCount includes the trailing more row.
     */
    private AtomicBoolean haveMore = new AtomicBoolean(false);

    OnMoreListener onMoreListener = null;

    final LayoutInflater layoutInflater;

    List<View> emptyGoneViews = Util.newList();

    /**
     * For Paging. Paging : viewMore with click listener. This listener will
     * operate when viewMore is clicked.
     */
    PagingParam nextPaging = null;

    /**
     * for viewMore.
     */
    private View viewMore;

    /**
     * For Paging. Paging : Prevent multi clicks. Release it when loading next
     * api is done.
     */
    AtomicBoolean isLoadingMore = new AtomicBoolean(false);

    public PPListAdapter(Context context, int resource) {
        super(context, resource, new ArrayList<T>());
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * initViewMore
     * 
     * @param parent
     */
    private void initViewMore(ViewGroup parent) {
        viewMore = layoutInflater.inflate(R.layout.pp_row_more, parent, false);

        viewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getAndSet lets only one page request run at a time. The flag is cleared by
                // MoreApiCallback's success or error. With no listener set, the flag is never
                // taken.
                if (onMoreListener != null && !isLoadingMore.getAndSet(true)) {
                    onMoreListener.onMore(nextPaging);
                }
            }
        });
    }

    /**
     * addEmptyGoneView
     * 
     * @param emptyGoneView
     */
    public void addEmptyGoneView(View emptyGoneView) {
        emptyGoneViews.add(emptyGoneView);
    }
    
    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, 20 items with another page reports 21, and the last position is the more
        // row.
        return count + (haveMore.get() ? 1 : 0);
    }
    
    public int getItemCount() {
        return super.getCount();
    }
    
    /**
     * getItemView
     * 
     * @param index
     * @param convertView
     * @param parent
     * @return
     */
    abstract View getItemView(int index, View convertView, ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        // -1 is ITEM_VIEW_TYPE_IGNORE, so ListView never recycles the more row into an item
        // position.
        return (position == super.getCount()) ? -1 : super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        if (position == super.getCount() && haveMore.get()) {
            if (viewMore == null) {
                initViewMore(parent);
            }
            view = viewMore;
        } else {
            // The more row must never reach subclasses as a reusable view.
            view = getItemView(position, (viewMore == convertView) ? null : convertView, parent);
        }
        return view;
    }

    /**
     * getViewMore
     * 
     * @return
     */
    public View getViewMore() {
        return viewMore;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type is reserved for the more row.
        return super.getViewTypeCount() + 1;
    }

    /**
     * isRowHasSameHeight
     * 
     * @return
     */
    public boolean isRowHasSameHeight() {
        return true;
    }

    /**
     * Moves the start of the next page back by one, since an item was removed.
     */
    @Override
    public void remove(T object) {
        super.remove(object);

        if (nextPaging != null) {
            // The next page starts one earlier after a removal. For example, start 21 becomes 20,
            // so the item that shifted into the loaded range is not skipped.
            nextPaging = new PagingParam(nextPaging.start - 1, nextPaging.size);

            // A count of 1 with paging still open means no items remain, only the more row. The
            // next page is requested at once, bypassing isLoadingMore, and onMoreListener must
            // already be set.
            if (getCount() == 1) {
                onMoreListener.onMore(nextPaging);
            }
        }
    }

    public void setListViewHeightAutoChange(final ListView fri) {
        setNotifyOnChange(false);
        // getCount here includes the more row, so a list holding only that row counts as
        // non-empty.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                int count = PPListAdapter.this.getCount();
                if (count == 0) {
                    for (View emptyGoneView : emptyGoneViews) {
                        emptyGoneView.setVisibility(View.VISIBLE);
                    }
                    fri.setEnabled(false);
                } else {
                    for (View emptyGoneView : emptyGoneViews) {
                        emptyGoneView.setVisibility(View.GONE);
                    }
                    fri.setEnabled(true);
                    // The list sits in a scroll view, which gives it no height of its own, so it
                    // is made as tall as its rows and the dividers between them. It may have no
                    // width yet, so rows are measured at most as wide as the screen.
                    int height = fri.getDividerHeight() * (count - 1);
                    int width = View.MeasureSpec.makeMeasureSpec(fri.getResources().getDisplayMetrics().widthPixels,
                            View.MeasureSpec.AT_MOST);
                    for (int i = 0; i < count; i++) {
                        View row = getView(i, null, fri);
                        row.measure(width, 0);
                        height += row.getMeasuredHeight();
                    }
                    fri.getLayoutParams().height = height;
                    fri.requestLayout();
                }
            }
        });
    }

    /**
     * setOnMoreListener
     * 
     * @param moreListener
     */
    public void setOnMoreListener(OnMoreListener moreListener) {
        onMoreListener = moreListener;
    }

    /**
     * Setup next page parameters.
     * 
     * @param paging information. Assume that paging information is changed due
     *            to some reason, eg, delete item.
     */
    public void setPagingParam(PagingParam paging) {
        // A null param, or a start above 1000, ends paging and drops the more row. For example,
        // start 1001 gives null.
        this.nextPaging = (paging != null && 1000L < paging.start) ? null : paging;
        haveMore.set(nextPaging != null);
    }

    /**
     * setViewMore
     * 
     * @param setVisibleToMore
     */
    public void setViewMore(View setVisibleToMore) {
        // A replacement view gets no click listener from this class. It must contain
        // pp_row_more_tv and pp_row_more_loading, because the loading methods look both up.
        viewMore = setVisibleToMore;
    }

    public void showMoreLoading() {
        // Does nothing until the more row has been created or set.
        if (getViewMore() != null) {
            getViewMore().findViewById(R.id.pp_row_more_tv).setVisibility(View.GONE);
            getViewMore().findViewById(R.id.pp_row_more_loading).setVisibility(View.VISIBLE);
        }
    }

    public void stopMoreLoading() {
        if (getViewMore() != null) {
            getViewMore().findViewById(R.id.pp_row_more_tv).setVisibility(View.VISIBLE);
            getViewMore().findViewById(R.id.pp_row_more_loading).setVisibility(View.GONE);
        }
    }

}
