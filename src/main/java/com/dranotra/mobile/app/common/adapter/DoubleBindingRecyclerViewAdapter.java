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
 * Extended {@link RecyclerView.Adapter} implementation that allows for two view types, each
 * with their own bind methods.
 *
 * In order to use this {@link DoubleBindingRecyclerViewAdapter} using {@link DoubleBindingRecyclerViewAdapter#viewTypeForItem(Object, int)}
 * override it to make it return '0' or '1' for the desired objects.
 *
 * @param <T> - the type as contained in the recycler view as list elements.
 * @param <B1> - the type of the first {@link androidx.databinding.ViewDataBinding}
 * @param <B2> - the type of the second {@link androidx.databinding.ViewDataBinding}
 */
public abstract class DoubleBindingRecyclerViewAdapter<T, B1 extends ViewDataBinding, B2 extends ViewDataBinding> extends RecyclerView.Adapter<DoubleBindingRecyclerViewAdapter<T, B1, B2>.ViewHolder> {
    private final int layoutRes1;
    private final int layoutRes2;
    private List<T> items;
    private OnItemClickListener onItemClickListener;

    public DoubleBindingRecyclerViewAdapter(int layoutRes1, int layoutRes2) {
        this(layoutRes1, layoutRes2, null, null);
    }

    public DoubleBindingRecyclerViewAdapter(int layoutRes1, int layoutRes2, Collection<T> items) {
        this(layoutRes1, layoutRes2, items, null);
    }

    public DoubleBindingRecyclerViewAdapter(int layoutRes1, int layoutRes2, Collection<T> items, OnItemClickListener onItemClickListener) {
        this.layoutRes1 = layoutRes1;
        this.layoutRes2 = layoutRes2;
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the subclass. Any value other than 0 is later treated as the second type.
        return viewTypeForItem(items.get(position), position);
    }

    @Override
    public DoubleBindingRecyclerViewAdapter<T, B1, B2>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only view type 0 selects layoutRes1. Every other value falls to layoutRes2, so types
        // like 2 or -1 silently share the second layout.
        int layoutRes = i == 0 ? layoutRes1 : layoutRes2;
        ViewDataBinding b = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), layoutRes, viewGroup, false);
        // The view type is stored in the holder so bind and recycle can pick the matching method
        // without recomputing it from the item.
        return new ViewHolder(b, i);
    }

    @Override
    public void onBindViewHolder(@NonNull DoubleBindingRecyclerViewAdapter<T, B1, B2>.ViewHolder viewHolder, int i) {
        T item = items.get(i);
        // Dispatches on the holder's creation type, not on viewTypeForItem, so the two must agree
        // for each position. If they disagree, the cast in bind1 or bind2 fails.
        if (viewHolder.viewType == 0) {
            bind1((B1) viewHolder.binding, item, i);
        } else {
            bind2((B2) viewHolder.binding, item, i);
        }
    }

    @Override
    public void onViewRecycled(@NonNull DoubleBindingRecyclerViewAdapter<T, B1, B2>.ViewHolder holder) {
        // Uses the same 0-versus-other rule as onCreateViewHolder, so each binding reaches the
        // recycle method of its own type.
        if (holder.viewType == 0) {
            recycle1((B1) holder.binding);
        } else {
            recycle2((B2) holder.binding);
        }
    }

    protected abstract void bind1(B1 b, T item, int position);

    protected abstract void bind2(B2 b, T item, int position);

    protected abstract void recycle1(B1 b);

    protected abstract void recycle2(B2 b);

    /**
     * Override this method to calculate the view type for the given item
     * @param item the item
     * @param position the position of this item in {@link DoubleBindingRecyclerViewAdapter#items}
     * @return view type: 0 or 1
     */
    protected abstract int viewTypeForItem(T item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getItems() {
        // The live backing list. Changes made to it need a manual notify call.
        return items;
    }

    public void setItems(Collection<T> items) {
        // Unlike BindingRecyclerViewAdapter, a null collection here clears the list and still
        // notifies the view.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final int viewType;
        public final ViewDataBinding binding;

        @SuppressWarnings("SameParameterValue")
        public ViewHolder(ViewDataBinding viewBinding, int viewType) {
            super(viewBinding.getRoot());
            this.binding = viewBinding;
            this.viewType = viewType;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(@NonNull View v) {
            if (onItemClickListener != null) {
                // The adapter position is read when clicked. NO_POSITION, seen while the row is
                // being removed, is ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
