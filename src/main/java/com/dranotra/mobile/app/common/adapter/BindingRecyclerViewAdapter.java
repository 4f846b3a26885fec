/*
 * Shows a list of items as RecyclerView rows by inflating one data-binding layout per row and
 * passing each binding, its item and its position to the subclass's bind and recycle hooks. The
 * adapter keeps its own ArrayList of items, which onBindViewHolder reads by position and
 * getItemCount sizes. setItems refills that list in place and then calls notifyDataSetChanged.
 * Each ViewHolder handles clicks and long clicks on its root view and forwards its current adapter
 * position to whichever listener is set when the click happens.
 */
package com.dranotra.mobile.app.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Generic simple {@link RecyclerView.Adapter} implementation. Does not support {@link android.view.View.OnFocusChangeListener}s currently.
 */
public abstract class BindingRecyclerViewAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<BindingRecyclerViewAdapter<T, B>.ViewHolder> {
    private final int layoutRes;
    private List<T> items;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BindingRecyclerViewAdapter(int layoutRes) {
        this(layoutRes, null, null);
    }

    public BindingRecyclerViewAdapter(int layoutRes, Collection<T> items) {
        this(layoutRes, items, null);
    }

    public BindingRecyclerViewAdapter(int layoutRes, Collection<T> items, OnItemClickListener onItemClickListener) {
        this.layoutRes = layoutRes;
        // Copies the given collection, so later changes to the caller's collection do not reach
        // the adapter; null gives an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public BindingRecyclerViewAdapter<T, B>.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToParent is false because RecyclerView adds the row view itself; the cast to B
        // holds only if layoutRes generates a binding of type B.
        ViewDataBinding b = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), this.layoutRes, viewGroup, false);
        return new ViewHolder((B) b);
    }

    @SuppressWarnings({"SuspiciousMethodCalls", "unchecked"})
    @Override
    public void onBindViewHolder(@NonNull BindingRecyclerViewAdapter<T, B>.ViewHolder viewHolder, int i) {
        T item = items.get(i);
        bind(viewHolder.binding, item, i);
    }

    @Override
    public void onViewRecycled(@NonNull BindingRecyclerViewAdapter<T, B>.ViewHolder holder) {
        // Lets the subclass undo what bind set up before the holder is reused for another
        // position.
        recycle(holder.binding);
    }

    protected abstract void bind(B b, T item, int position);

    protected abstract void recycle(B b);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public List<T> getItems() {
        // Returns the internal list itself; changes made through it are not shown until the caller
        // calls a notify method.
        return items;
    }

    @SuppressWarnings("unused")
    public void setItems(Collection<T> items) {
        // A null argument is ignored: the current items stay and no refresh happens.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final B binding;

        public ViewHolder(B viewBinding) {
            super(viewBinding.getRoot());
            this.binding = viewBinding;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(@NonNull View v) {
            if (onItemClickListener != null) {
                // While the holder is removed or its layout is pending this is NO_POSITION, and
                // the click is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        }

        @Override
        public boolean onLongClick(@NonNull View v) {
            if (onItemLongClickListener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClickListener.onItemClick(v, position);
                }
            }
            // Returns true even with no listener set, so every long press is consumed and no
            // ordinary click follows it.
            return true;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemClick(View view, int position);
    }
}
