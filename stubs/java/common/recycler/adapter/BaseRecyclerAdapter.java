/*
 * Stand-in for the outside recycler-adapter library the app was built with (not served by any
 * registry): a RecyclerView adapter over one item layout, holding the caller's own list.
 */
package common.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import common.recycler.adapter.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context mContext;
    protected final int mItemResId;
    protected List<T> mItems = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, Class<T> cls, int itemResId) {
        this.mContext = context;
        this.mItemResId = itemResId;
    }

    /**
     * Shows this list (kept by reference: the caller may fill it later and notify).
     */
    public void setItems(List<T> items) {
        mItems = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mItemResId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);
}
