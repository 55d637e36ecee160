/*
 * Base adapter that owns its rows in a private list and routes RecyclerView's create and bind
 * calls to creatingViewHolder and bindingViewHolder. Each row gets one click listener when its
 * holder is created, and that listener reads the current item listener on every tap. So
 * setOnItemClickListener can be called before or after rows exist. The data methods change the
 * list and then notify the view.
 */
package com.selnono.orangecredit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items it owns; subclasses only create and bind the rows.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder);
    }

    private final Context context;
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public RecyclerBaseAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract RecyclerView.ViewHolder creatingViewHolder(ViewGroup parent, int viewType);

    public abstract void bindingViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = creatingViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder whose row is being removed reports NO_POSITION; such taps are dropped,
                // so listeners can always call getItem with the holder's position.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindingViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces the rows with the given list.
     */
    public void setData(List<T> list) {
        // Copies the elements, so later changes to the caller's list are not shown; null empties
        // the adapter.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        // position may run from 0 to the current size; any other value makes List.add throw.
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
