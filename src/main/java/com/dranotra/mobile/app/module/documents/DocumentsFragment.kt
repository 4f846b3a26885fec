package com.dranotra.mobile.app.module.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.OTTabBar
import com.dranotra.mobile.app.databinding.DocumentsFragmentBinding
import com.dranotra.mobile.app.module.documents.page.DocumentsPageFragment
import com.dranotra.mobile.app.module.events.guestlist.GenericStatePagerAdapter
import com.dranotra.mobile.app.module.events.guestlist.getCurrentFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.ncapdevi.fragnav.FragNavTransactionOptions

class DocumentsFragment : FAFragment() {

	private var binding: DocumentsFragmentBinding? = null

	private lateinit var pagerAdapter: GenericStatePagerAdapter<DocumentsPageFragment>

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = DocumentsFragmentBinding.inflate(layoutInflater)
		return binding?.root
	}

	override fun onDestroy() {
		super.onDestroy()

		// The binding is cleared only in onDestroy, so after the view is destroyed it still points
		// at the old views until the fragment itself goes.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)

		binding?.apply {
			toolbar.setNavigationOnClickListener {
				activity?.onBackPressed()
			}

			// NOTE: When adding or removing a tab, make sure to update the offscreenPageLimit value.
			viewPager.offscreenPageLimit = 2
			viewPager.adapter = pagerAdapter
			viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
				/**
				 * Dismiss the keyboard when the pager starts settling to a page.
				 * @see ViewPager2.SCROLL_STATE_IDLE: Indicates that the pager is in an idle, settled state.
				 * @see ViewPager2.SCROLL_STATE_DRAGGING: Indicates that the pager is currently being dragged by the user.
				 * @see ViewPager2.SCROLL_STATE_SETTLING: Indicates that the pager is in the process of settling to a final position.
				 */
				override fun onPageScrollStateChanged(state: Int) {
					// Dismissing on SETTLING rather than IDLE hides the keyboard as soon as a
					// swipe commits, before the new page is fully shown.
					if (state == ViewPager2.SCROLL_STATE_SETTLING) dismissKeyboard()
				}

				/**
				 * This method will be invoked when a new page becomes selected.
				 * Animation is not necessarily complete.
				 */
				override fun onPageSelected(position: Int) {
					viewPager.getCurrentFragment(childFragmentManager)?.onPageSelected()
				}
			})

			// Add pages to the view pager
			pagerAdapter.addPages(
				mutableListOf(
					DocumentsPageFragment.newInstance(DocumentsPageFragment.DocumentPageFilter.All),
					DocumentsPageFragment.newInstance(DocumentsPageFragment.DocumentPageFilter.Recent),
					DocumentsPageFragment.newInstance(DocumentsPageFragment.DocumentPageFilter.Favorites)
				)
			)

			// Titles must follow the same order as the pages added above, or tabs will open the
			// wrong filter.
			tabs.updateTabsWithPager(viewPager, *arrayOf(
				getString(R.string.tab_documents_all),
				getString(R.string.tab_documents_recent),
				getString(R.string.tab_documents_favorites)
			))
			tabs.addOnTabSelectedListener(object : OTTabBar.TabSelectedListener() {
				override fun onTabReselected(tab: TabLayout.Tab?) {
					// Reselecting a tab does not fire onPageSelected, so the current page is told
					// separately, for example to scroll back to the top.
					viewPager.getCurrentFragment(childFragmentManager)?.onPageReselected()
				}
			})

			// Page 0 is the All tab, since pages are added in the order All, Recent, Favorites.
			viewPager.currentItem = 0

			searchView.setOnClickListener {
				val options = FragNavTransactionOptions.newBuilder()
					.customAnimations(
						R.anim.fade_in_anim, R.anim.remain_anim, R.anim.remain_anim, R.anim.fade_out_anim
					)
					.build()
				// Search is pushed as its own screen through the fragment navigator, not as a
				// pager page, so it has its own back-stack entry.
				fragmentNavigation.pushFragment(
					DocumentsPageFragment.newInstance(DocumentsPageFragment.DocumentPageFilter.Search),
					options
				)
			}
		}
	}

	override fun resumeFragmentLifecycleEvent() {
		binding?.apply {
			// Only the visible page is resumed; offscreen pages stay untouched until selected.
			viewPager.getCurrentFragment(childFragmentManager)?.resumeFragmentLifecycleEvent()
		}
	}

	override fun onStart() {
		super.onStart()

		// Hide the bottom bar while this screen is shown.
		(activity as? MainActivity)?.bottomBar?.visibility = View.GONE
	}
}
