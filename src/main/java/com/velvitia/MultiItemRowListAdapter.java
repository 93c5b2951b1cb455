package com.velvitia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the cells of a wrapped adapter out itemsPerRow to a list row. Each row is a horizontal
 * LinearLayout whose children are the wrapped adapter's views, so a cell's grandparent is the
 * ListView; the cells keep their own click listeners (CategoryAdapter's). A short last row is
 * filled up with empty cells.
 */
public class MultiItemRowListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListAdapter mAdapter;
    private final int mItemsPerRow;
    private final int mSpacing;

    public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int spacing) {
        mContext = context;
        mAdapter = adapter;
        mItemsPerRow = itemsPerRow;
        mSpacing = spacing;
    }

    @Override
    public int getCount() {
        return (mAdapter.getCount() + mItemsPerRow - 1) / mItemsPerRow;
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position * mItemsPerRow);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
        }
        row.removeAllViews();

        for (int i = 0; i < mItemsPerRow; i++) {
            int index = position * mItemsPerRow + i;
            View cell = index < mAdapter.getCount() ? mAdapter.getView(index, null, row) : new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(mSpacing, mSpacing, mSpacing, mSpacing);
            row.addView(cell, params);
        }
        return row;
    }
}
