/*
 * Generic RecyclerView adapter base that holds items in an ArrayList and offers helpers to clear,
 * inspect and add them. addAll and addToHead ignore null input and refresh the whole list with
 * notifyDataSetChanged. Subclasses supply view holders, binding and the item count.
 */
package com.lanvaria.library.common.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter<M> extends RecyclerView.Adapter {
    protected List<M> mData;
    protected Context mContext;


    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<M>();
    }


    /**
     * Does not notify the adapter; callers must call notifyDataSetChanged themselves.
     */
    public void clear() {
        mData.clear();
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * Returns the live list rather than a copy, so direct changes also need a manual notify.
     */
    public List<M> getData() {
        return mData;
    }

    public void addAll(List<M> ls) {
        if (ls != null) {
            mData.addAll(ls);
            notifyDataSetChanged();
        }
    }

    public void addToHead(M m) {
        if (m != null) {
            // Inserting at index 0 shifts every existing item down by one position.
            mData.add(0, m);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

}
