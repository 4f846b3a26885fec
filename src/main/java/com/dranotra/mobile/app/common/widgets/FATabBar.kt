/*
 * Shows a horizontal, scrollable row of text tabs, backed by a RecyclerView and a
 * BasicRecyclerAdapter of FATabCell items, and reports the chosen label to one listener. Each cell
 * looks up its own position when clicked and calls setSelected. setSelected asks the adapter
 * extension to clear the old cell's highlight and mark the new one, then scrolls to the new cell
 * and notifies the listener. currentlySelectedIndex mirrors the cell whose selected flag is true,
 * and it must be kept in step with that flag when tabs are rebuilt or removed. createTabs installs
 * the adapter and layout manager, so selection and removal only take effect after it has run.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CustomTabBarLayoutBinding
import com.dranotra.mobile.app.databinding.TabCellLayoutBinding
import java.util.Locale

class FATabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: CustomTabBarLayoutBinding
    private var tabListener: ((String) -> Unit)? = null
    private var tabAdapter: BasicRecyclerAdapter<FATabCell> = BasicRecyclerAdapter()
    /**
     * Read whenever cells are bound or highlighted, so a change only shows on cells as they are
     * rebound or reselected. The editor preview uses a resource colour instead of ColorUtil.
     */
    var highlightColor: Int = if (isInEditMode) {
        ContextCompat.getColor(context, R.color.colorAccent)
    } else {
        ColorUtil.getButtonColor()
    }
    /**
     * -1 means no tab is selected. setSelected compares against this value to detect re-selection.
     */
    private var currentlySelectedIndex = -1

    init {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = CustomTabBarLayoutBinding.inflate(inflater, this, true)
        if (isInEditMode) {
            // Gives the layout editor a sample bar with the first tab highlighted.
            createTabs("tab1", "tab2", "tab3")
            setSelected(0, false)
        }
    }

    fun createTabs(vararg tabs: String) {
        tabAdapter.replaceItems(getTabViews(tabs.toList()))
        binding.tabList.adapter = tabAdapter
        binding.tabList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Rebuilding the tabs selects index 0 silently. The stored index belongs to the old
        // cells, so it is reset first and the new cell 0 is highlighted.
        currentlySelectedIndex = -1
        setSelected(0, false)
    }

    fun addTab(tab: String) {
        // The comparison is case-sensitive, while labels are shown upper-cased, so "home" and
        // "Home" become two tabs that look the same.
        if (tabAdapter.items.firstOrNull { (it as FATabCell).label == tab } == null) {
            // We do not have a tab with this label currently
            tabAdapter.addAll(mutableListOf(createTabView(tab, tabAdapter.itemCount)))
        }
    }

    fun removeTab(tab: String) {
        tabAdapter.removeItem(tab)
        // Re-derived from the selected flags because removal shifts later cells down. With A, B
        // and C, and C selected, removing A leaves the index at 1. Removing the selected tab
        // leaves no flag set, so the index becomes -1 and no tab is highlighted.
        currentlySelectedIndex = tabAdapter.items.indexOfFirst { it.selected }
    }

    private fun getTabViews(tabsArray: List<String>): List<FATabCell> {
        val list = mutableListOf<FATabCell>()
        tabsArray.forEach {
            // indexOf returns the first match, so duplicate labels share one index; clicks
            // look up each cell's own position instead.
            list.add(createTabView(it, tabsArray.indexOf(it)))
        }
        return list
    }

    private fun createTabView(tab: String, index: Int): FATabCell {
        // The position is looked up when the cell is clicked, so items shifted by removeTab
        // still select their own position.
        lateinit var cell: FATabCell
        // The cell is lateinit so that the click lambda can refer to the cell it belongs to.
        cell = FATabCell(tab) {
            setSelected(tabAdapter.items.indexOf(cell))
        }
        return cell
    }

    fun setSelected(index: Int, withCallback: Boolean = true) {
        // This early return also fires when withCallback is false, so a silent re-selection of the
        // current index still sends the empty label.
        if (currentlySelectedIndex == index) {
            //Re-selecting the current tab notifies the listener with an empty label
            tabListener?.invoke("")
            return
        }
        // An out-of-range index returns null, which leaves both the stored index and the highlight
        // unchanged and sends no callback.
        val tabLabel = tabAdapter.setSelected(currentlySelectedIndex, index)
        if (tabLabel != null) {
            currentlySelectedIndex = index

            // Scroll into view
            binding.tabList.smoothScrollToPosition(currentlySelectedIndex)

            //Notify of the change
            if (withCallback) {
                tabListener?.invoke(tabLabel)
            }
        }
    }

    fun animateTabLabel(index: Int) {
        tabAdapter.animateItem(index)
    }

    fun setOnTabSelectedListener(tabListener: (String) -> Unit) {
        this.tabListener = tabListener
    }

    fun getCurrentTab(): String? {
        return tabAdapter.getCurrentTab()
    }

    /**
     * The cell is inner so that it reads the bar's highlightColor at bind time. The selected flag
     * survives rebinding and decides the highlight each time the view is bound.
     */
    inner class FATabCell(var label : String, var selected: Boolean = false, val action: () -> Unit) : ViewItem(R.layout.tab_cell_layout) {

        private var binding: TabCellLayoutBinding? = null

        override fun bind(view: View) {
            // Reuses a binding already attached to a recycled view instead of binding it again.
            binding = DataBindingUtil.findBinding(view) ?: TabCellLayoutBinding.bind(view)
            view.setOnClickListener {
                action()
            }
            binding?.tabLabel?.text = label.toUpperCase(Locale.getDefault())
            binding?.tabIndicator?.backgroundTintList = ColorStateList.valueOf(highlightColor)
            setHighlighted(selected)
        }

        fun setHighlighted(selected: Boolean) {
            // Does nothing until the cell has been bound, so for unbound cells the selected flag
            // alone carries the state.
            binding?.let { binding ->
                binding.tabLabel.setTextColor(if (selected) {
                    highlightColor
                } else {
                    ContextCompat.getColor(binding.tabLabel.context, R.color.gray)
                })
                showIndicator(binding.tabIndicator, selected)
            }
        }

        fun animateItem() {
            binding?.let { binding ->
                binding.tabLabel.animate().scaleX(1.2f).scaleY(1.2f).setDuration(250).withEndAction {
                    binding.tabLabel.animate().scaleX(1f).scaleY(1f).setDuration(250).start()
                }.start()
            }
        }

        private fun showIndicator(indicator: View, show: Boolean) {
            // Fades over 250 ms. The view becomes visible before fading in and turns INVISIBLE
            // only after fading out, so it keeps its layout space and the fade-out can be seen.
            indicator.animate().alpha(if (show) {
                1f
            } else {
                0f
            }).setDuration(250)
                    .withStartAction { if (show) { indicator.visibility = View.VISIBLE } }
                    .withEndAction {if (show == false) { indicator.visibility = View.INVISIBLE } }
                    .start()
        }
    }

    private fun BasicRecyclerAdapter<FATabCell>.setSelected(oldIndex: Int, newIndex: Int) : String? {
        if (newIndex < 0 || newIndex >= itemCount) {
            return null
        }
        // An old index of -1, or one past the end after removals, is skipped. For example, with
        // three tabs, old index 1 and new index 2 unhighlight cell 1, highlight cell 2 and return
        // cell 2's label.
        if (oldIndex != -1 && oldIndex < items.size) {
            items[oldIndex].selected = false
            items[oldIndex].setHighlighted(false)
        }
        if (newIndex < items.size) {
            items[newIndex].selected = true
            items[newIndex].setHighlighted(true)
            return items[newIndex].label
        }
        return null
    }

    private fun BasicRecyclerAdapter<FATabCell>.getCurrentTab(): String? {
        // Null when no cell is flagged, such as after the selected tab has been removed.
        return items.firstOrNull { it.selected }?.label
    }

    private fun BasicRecyclerAdapter<FATabCell>.animateItem(index: Int) {
        if (index < 0 || index >= itemCount) {
            return
        }
        items[index].animateItem()
    }
}

private fun BasicRecyclerAdapter<FATabBar.FATabCell>.removeItem(tabLabel: String) {
    // Only the first cell with the label is removed. notifyItemRemoved lets the list animate that
    // single removal rather than redraw every item.
    val index = items.indexOfFirst { it.label == tabLabel }
    if (index == -1) {
        return
    }
    items.removeAt(index)
    notifyItemRemoved(index)
}
