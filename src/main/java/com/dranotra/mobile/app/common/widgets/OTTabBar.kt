/*
 * Wraps a Material TabLayout inflated from a binding, styles it with an accent color, and offers
 * two ways to fill it: plain named tabs, or tabs driven by a ViewPager2 through TabLayoutMediator.
 * The constructor's init reads XML attributes for mode, gravity and tab margins before any caller
 * adds tabs. Callers then attach listeners and read the selected position through the wrapped
 * TabLayout.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.OtTabBarLayoutBinding
import com.google.android.material.tabs.TabItem
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class OTTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * In the layout editor a fixed resource color is used; at runtime the color comes from
     * ColorUtil. It tints both the indicator and the selected tab text.
     */
    private var accentColor = if (isInEditMode) ContextCompat.getColor(context, R.color.colorButton) else ColorUtil.getBindedButtonColor()

    private lateinit var binding: OtTabBarLayoutBinding

    init {
        init(context, attrs)
    }

    /**
     * Empty defaults let a subclass override only the callbacks it needs.
     */
    abstract class TabSelectedListener: TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
        override fun onTabSelected(tab: TabLayout.Tab?) {
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this with attachToParent true makes the inflated layout a child of this
        // LinearLayout.
        binding = OtTabBarLayoutBinding.inflate(inflater, this, true)

        attrs?.let {
            val attributes = context.obtainStyledAttributes(it, R.styleable.OTTabBar)

            // An unset attribute reads as 0, so the defaults are scrollable mode and start
            // gravity.
            val tabMode = attributes.getInt(R.styleable.OTTabBar_tabMode, 0)
            val tabGravity = attributes.getInt(R.styleable.OTTabBar_tabGravity, 0)
            // The dimension is read in pixels and applied as tab margins.
            val tabPaddingHorizontally = attributes.getDimensionPixelSize(R.styleable.OTTabBar_tabPaddingHorizontally, 0)

            // Any value other than 0 or 1 falls to the else branch, e.g. tabMode 2 gives
            // MODE_AUTO.
            when (tabMode) {
                TAB_MODE_SCROLLABLE -> binding.tabs.tabMode = TabLayout.MODE_SCROLLABLE
                TAB_MODE_FIXED -> binding.tabs.tabMode = TabLayout.MODE_FIXED
                else -> binding.tabs.tabMode = TabLayout.MODE_AUTO
            }

            when (tabGravity) {
                TAB_GRAVITY_START -> binding.tabs.tabGravity = TabLayout.GRAVITY_START
                TAB_GRAVITY_CENTER -> binding.tabs.tabGravity = TabLayout.GRAVITY_CENTER
                else -> binding.tabs.tabGravity = TabLayout.GRAVITY_FILL
            }

            // Only tab views already in the strip at this moment get the margins; tabs added later
            // by addTabsWithoutPager or a mediator are not adjusted here.
            binding.tabs.reduceMarginsInTabs(tabPaddingHorizontally)
            attributes.recycle()
        }

        binding.tabs.setSelectedTabIndicatorColor(accentColor)
        binding.tabs.setTabTextColors(ContextCompat.getColor(context, R.color.gray), accentColor)

        // Sample tabs for the layout preview
        if (isInEditMode) {
            // getTabAt(i) assumes the layout held no tabs before the loop, so the i-th added item
            // is tab i.
            for (i in 0 until 3) {
                val item = TabItem(context)
                binding.tabs.addView(item)
                binding.tabs.getTabAt(i)?.text = "Tab${i + 1}"
                if (i == 0) {
                    binding.tabs.getTabAt(i)?.select()
                }
            }
        }
    }

    fun addOnTabSelectedListener(listener: TabLayout.OnTabSelectedListener){
        binding.tabs.addOnTabSelectedListener(listener)
    }

    /**
     * TabLayout reports -1 when no tab is selected.
     */
    fun getSelectedTabPosition() = binding.tabs.selectedTabPosition

    fun addTabsWithoutPager(vararg tabNames: String) {
        // The index is used as the tab position, so this assumes the bar starts with no tabs;
        // otherwise getTabAt(index) names an earlier tab.
        tabNames.forEachIndexed { index, tabName ->
            val item = TabItem(context)
            binding.tabs.addView(item)
            binding.tabs.getTabAt(index)?.text = tabName
        }
    }

    fun updateTabsWithPager(viewPager: ViewPager2, vararg tabNames: String) {
        // The mediator makes one tab per pager item and needs the pager's adapter already set when
        // attach runs. With 3 pages and 2 names, the third tab keeps empty text; extra names are
        // ignored.
        TabLayoutMediator(binding.tabs, viewPager) { tab, position ->
            if (position < tabNames.size)
                tab.text = tabNames[position]
        }.attach()
    }

    fun updateTabsWithPager(viewPager: ViewPager2, tabNames: List<String>) {
        // Same mapping as the vararg overload, taking the names as a list.
        TabLayoutMediator(binding.tabs, viewPager) { tab, position ->
            if (position < tabNames.size)
                tab.text = tabNames[position]
        }.attach()
    }

    companion object {
        /**
         * These values are the integers the tabMode and tabGravity attributes are compared
         * against.
         */
        private const val TAB_MODE_SCROLLABLE = 0
        private const val TAB_MODE_FIXED = 1

        private const val TAB_GRAVITY_START = 0
        private const val TAB_GRAVITY_CENTER = 1
    }

}
