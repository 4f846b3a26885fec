/*
 * Hosts a tabbed pager of guest list pages for one event. newInstance puts the event id and the
 * list types into arguments, and onViewCreated reads them back, creates one GuestListPageFragment
 * per type and appends them to the adapter. Tabs first show zero counts; updateTabs relabels them
 * later and reads types[0] and types[1], so it needs at least two types. Page changes dismiss the
 * keyboard and tell the newly shown page it was selected.
 */
package com.dranotra.mobile.app.module.events.guestlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.GuestListFragmentBinding
import java.io.Serializable

class GuestListFragment : FAFragment() {
    /**
     * value is handed to each page fragment as its type string; stringRes is a format string
     * filled with that tab's count.
     */
    enum class GuestListType(val value: String, val stringRes: Int) : Serializable {
        Going("GOING", R.string.goint_label),
        NotGoing("NOT_GOING", R.string.not_going_label)
    }

    private var binding: GuestListFragmentBinding? = null

    private lateinit var pagerAdapter: GenericStatePagerAdapter<GuestListPageFragment>

    /**
     * Null until onViewCreated reads the arguments, so updateTabs does nothing before then.
     */
    private var types : List<GuestListType>? = null

    companion object {
        private const val EVENT_ID_EXTRA = "EVENT_ID_EXTRA"
        private const val GUEST_LIST_TYPES_EXTRA = "GUEST_LIST_TYPES_EXTRA"

        fun newInstance(eventId: String, guestListTypes : List<GuestListType>): GuestListFragment {
            val fragment = GuestListFragment()
            val args = Bundle().apply {
                putString(EVENT_ID_EXTRA, eventId)
                // Wrapped in an ArrayList so it can be stored as Serializable, which onViewCreated
                // casts back to ArrayList.
                putSerializable(GUEST_LIST_TYPES_EXTRA, ArrayList(guestListTypes))
            }
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GuestListFragmentBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)

        binding?.apply {
            // With two pages, a limit of 2 keeps both page fragments alive while either is shown.
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = pagerAdapter

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    // SETTLING follows a released swipe heading to a page, so the keyboard closes
                    // before the page changes.
                    if (state == ViewPager2.SCROLL_STATE_SETTLING) {
                        dismissKeyboard()
                    }
                }

                override fun onPageSelected(position: Int) {
                    // The tag lookup works because the adapter's default item id equals the
                    // position.
                    viewPager.getCurrentFragment(childFragmentManager)?.onPageSelected()
                }
            })

            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

            arguments?.apply {
                // The !! throws if the fragment was not built through newInstance.
                val eventId = getString(EVENT_ID_EXTRA)!!
                types = getSerializable(GUEST_LIST_TYPES_EXTRA) as ArrayList<GuestListType>

                val startData = types!!.map { type ->
                    GuestListPageFragment.newInstance(eventId, type.value)
                }

                pagerAdapter.addPages(startData)
            }

            binding?.viewPager?.currentItem = 0
            // Labels start at zero until a caller passes real counts to updateTabs.
            updateTabs(0, 0)
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        super.resumeFragmentLifecycleEvent()
        binding?.apply {
            // Passes the resume on to the visible page only.
            viewPager.getCurrentFragment(childFragmentManager)?.resumeFragmentLifecycleEvent()
        }
    }

    fun updateTabs(going : Int, notGoing : Int) {
        types?.let { types ->
            binding?.tabs?.updateTabsWithPager(
                viewPager = binding!!.viewPager,
                tabNames = listOf(getString(types[0].stringRes, going), getString(types[1].stringRes, notGoing))
            )
        }
    }
}
