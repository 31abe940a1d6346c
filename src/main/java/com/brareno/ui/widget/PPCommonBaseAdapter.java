package com.brareno.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * List adapter whose rows are inflated from one layout and filled by setItemContent.
 */
public abstract class PPCommonBaseAdapter<T> extends PPListAdapter<T> {
    private final int layoutRes;
    private ListView adapterView;

    public PPCommonBaseAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.layoutRes = layoutRes;
    }

    protected abstract void setItemContent(int position, View row, T item);

    @Override
    View getItemView(int index, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : layoutInflater.inflate(layoutRes, parent, false);
        setItemContent(index, row, getItem(index));
        return row;
    }

    @Override
    public void setListViewHeightAutoChange(ListView listView) {
        adapterView = listView;
        super.setListViewHeightAutoChange(listView);
    }

    /** The list this adapter fills, once setListViewHeightAutoChange has named it. */
    public ListView getAdapterView() {
        return adapterView;
    }

    /** Replaces the rows. */
    @SuppressWarnings("unchecked")
    public void setList(List<?> items) {
        clear();
        addAll((List<T>) items);
        notifyDataSetChanged();
    }
}
