/*
 * Backs a RecyclerView with a mutable list of ViewItem rows. Each mutating method changes the list
 * and sends the matching fine-grained notify call, so positions stay in step with what is shown.
 * Items are matched by reference, by runtime type or by id().
 */
package com.dranotra.mobile.app.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import kotlinx.android.extensions.LayoutContainer

class BasicRecyclerAdapter<Item : ViewItem> :
    androidx.recyclerview.widget.RecyclerView.Adapter<BasicRecyclerAdapter<Item>.ViewHolder>() {
    var items: MutableList<Item> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long = (super.getItemId(position)).hashCode().toLong()

    /**
     * The view type is the item's layout resource, so onCreateViewHolder inflates that id
     * directly, and rows with the same layout share recycled holders.
     */
    override fun getItemViewType(position: Int): Int = items[position].resource

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val v = layoutInflater.inflate(viewType, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Leaves the holder unbound if the position is out of range instead of throwing.
        items.getOrNull(position)?.bind(holder.itemView)
    }

    fun remove(item: Item) {
        // The index must be found before removal shifts later positions; if the item is not in the
        // list by reference, no notification is sent.
        runForItem(item) { notifyItemRemoved(it) }
        items.remove(item)
    }

    /**
     * Calls run with the first index holding this exact instance (===), or not at all.
     */
    private fun runForItem(item: Item, run: (Int) -> Unit) {
        var index = -1

        for (i in items.indices) {
            val element = items[i]
            if (element === item) {
                index = i
                break
            }
        }

        if (index >= 0) {
            run(index)
        }
    }

    /**
     * Passes the first position whose item is an R, already cast; does nothing if there is none.
     */
    inline fun <reified R> runForFirstItemOfType(run: ((Int, R) -> Unit)) {
        var index = -1

        for (i in items.indices) {
            val element = items[i]
            if (element is R) {
                index = i
                break
            }
        }

        if (index >= 0) {
            run(index, items[index] as R)
        }
    }

    /**
     * Collects position-to-item pairs for every R and calls run even when the map is empty.
     */
    inline fun <reified R> runForAllItemsOfType(run: ((HashMap<Int, R>) -> Unit)) {
        val items = HashMap<Int, R>()
        for (i in this.items.indices) {
            val element = this.items[i]
            if (element is R) {
                items[i] = element
            }
        }
        run(items)
    }

    fun update(item: Item) {
        runForItem(item) { notifyItemChanged(it) }
    }

    fun insertAll(
        items: List<Item>,
        index: Int
    ) {
        this.items.addAll(index, items)
        notifyItemRangeInserted(index, items.size)
    }

    fun insertAll(
        items: List<Item>,
        id: String
    ) {
        // The index returned is one past the matching item, so a match at position 2 inserts at 3;
        // no match means nothing is inserted.
        val index = this.getIndexFromId(id)

        index?.run {
            this@BasicRecyclerAdapter.items.addAll(this, items)

            notifyItemRangeInserted(index, items.size)
        }
    }

    fun removeAll(itemsToRemove: List<Item>) {
        for (item in itemsToRemove) {
            runForItem(item) { notifyItemRemoved(it) }
            this.items.remove(item)
        }
    }

    fun addAll(items: List<Item>) {
        val itemCount = this.items.size

        this.items.addAll(items)
        notifyItemRangeInserted(itemCount, items.size)
    }

    fun replaceItems(items: List<Item>) {
        // Copies the incoming list, so later changes to the caller's list do not reach the
        // adapter.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    // Returns the position just after the item with the given id
    private fun getIndexFromId(id: String): Int? {

        var index = 0
        for (item in items) {
            index += 1
            // Items whose id() is null never match.
            if (item.id() == id) {
                return index
            }
        }
        return null
    }

    inner class ViewHolder(override val containerView: android.view.View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView),
        LayoutContainer
}
