/*
 * Shows a searchable, paginated list of colleagues with a birthday summary at the top. Refresh,
 * scroll-to-end, search and the birthday tap are passed to UserListPresenter, which onViewCreated
 * creates. The presenter answers through ViewInterface: it adds or replaces rows, toggles the
 * refresh spinner, adds or removes a loading row and opens other screens. attachView in onStart
 * and detachView in onStop limit these callbacks to while the fragment is started. The binding is
 * cleared in onDestroyView, and every use of it goes through safe calls.
 */
package com.dranotra.mobile.app.module.colleague.list

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentColleaguesListBinding
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

class UserListFragment : FAFragment(), UserListPresenter.ViewInterface {

    /**
     * Holds both colleague rows and the LoadingCard placeholder, so helpers below filter by type
     * before touching items.
     */
    private var adapter = BasicRecyclerAdapter<ViewItem>()

    private var binding: FragmentColleaguesListBinding? = null
    /**
     * Set in onViewCreated and cleared in onDestroy, so calls made outside that span are skipped
     * by the safe calls.
     */
    private var presenter: UserListPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentColleaguesListBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        // Pull-to-refresh calls fetchUsers(true) and also empties the search text.
        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.fetchUsers(true)
            binding?.searchBar?.setText("")
        }

        binding?.collegauesBirthdaysView?.setOnClickListener {
            presenter!!.didClickBirthdays()
        }

        // Load more items if user reaches end of recycler view
        val paginate =
            object : OTPaginationScrollListener(binding?.recyclerView?.layoutManager as LinearLayoutManager) {

                override fun reachedEndOfList() {
                    // Further pages are requested only while the search text is blank, so
                    // scrolling a search result list does not fetch more.
                    if (binding?.searchBar?.getText()?.isBlank() == true) {
                        presenter?.fetchUsers()
                    }
                }

                // Any change of scroll state hides the keyboard and takes focus off the search
                // bar.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    (activity as? BaseActivity)?.hideKeyboard()
                    binding?.searchBar?.focus(false)
                }
            }

        binding?.recyclerView?.addOnScrollListener(paginate)

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {

            override fun onSearchClicked(searchQuery: String) {
            }

            override fun onSearch(searchQuery: String) {
                presenter?.onTextChanged(searchQuery)
            }

            override fun onClear() {
                presenter?.onTextChanged("")
            }

        })

        // created() runs only after all listeners above are set, so its first callbacks find a
        // wired-up view.
        presenter = UserListPresenter(model)
        presenter!!.created()

    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        presenter?.attachView(this)
    }

    override fun onStop() {
        presenter?.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    /**
     * Adapter changes go through runOnUiThread; if the fragment has no activity, the items are not
     * added.
     */
    override fun addUsers(items: List<UserListViewItem>) {
        activity?.runOnUiThread {
            addUsers(adapter, items)
        }
    }

    override fun replaceUserList(items: List<UserListViewItem>) {
        activity?.runOnUiThread {
            adapter.replaceItems(items)
        }
    }

    /**
     * Only a positive count updates the label; zero or a negative value leaves the current text
     * and color unchanged.
     */
    override fun setBirthdayHeader(numberOfBirthdays: Int) {
        if (numberOfBirthdays > 0) {
            val birthdaysTodayCount = numberOfBirthdays

            val textColor = Color.BLACK
            val text = getString(R.string.number_of_birthdays_today, birthdaysTodayCount)
            binding?.numberOfBirthdaysToday?.setTextColor(textColor)
            binding?.numberOfBirthdaysToday?.text = text

        }
    }

    /**
     * Clears any inherited menu items so this screen shows no options.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    /**
     * post defers the change to the view's message queue instead of setting it at once.
     */
    override fun setRefreshing(shouldStartRefresh: Boolean) {
        binding?.refreshLayout?.apply {

            post { isRefreshing = shouldStartRefresh }

        }
    }

    /**
     * Hides the keyboard first so it does not stay open over the pushed profile screen.
     */
    override fun openProfile(userId: String, currentUserId: String) {

        if (activity != null)
            (activity as BaseActivity).hideKeyboard()

        val fragment = ProfileFragment.newInstance(userId)
        fragmentNavigation.pushFragment(fragment)

    }

    override fun openBirthdays() {
        if (activity != null)
            (activity as BaseActivity).hideKeyboard()

        val fragment = BirthdayListFragment()
        fragmentNavigation.pushFragment(fragment)
    }

    override fun addListLoader() {
        // Create progress bar loader
        addListLoader(adapter)
    }

    override fun removeListLoader() {
        removeListLoader(adapter)
    }

    /**
     * Moves the last flag to the new final user row; e.g. rows A,B (B last) plus C,D leaves B
     * false and D true. filterIsInstance skips the LoadingCard.
     */
    private fun addUsers(targetAdapter: BasicRecyclerAdapter<ViewItem>, users: List<UserListViewItem>) {
        targetAdapter.items.filterIsInstance<UserListViewItem>().lastOrNull()?.last = false

        users.lastOrNull()?.last = true

        targetAdapter.addAll(users)
    }

    /**
     * Marks the final incoming row as last before it replaces all current items.
     */
    private fun replaceUsers(targetAdapter: BasicRecyclerAdapter<ViewItem>, users: List<UserListViewItem>) {
        users.lastOrNull()?.last = true

        targetAdapter.replaceItems(users)
    }

    /**
     * Appends one LoadingCard at the end of the list.
     */
    private fun addListLoader(targetAdapter: BasicRecyclerAdapter<ViewItem>) {
        val loaderViewItemList = mutableListOf<ViewItem>()
        loaderViewItemList.add(LoadingCard())
        targetAdapter.addAll(loaderViewItemList)
    }

    /**
     * Removes only the first LoadingCard and does nothing if none is present. notifyItemRemoved
     * uses the same index so the RecyclerView stays in sync.
     */
    private fun removeListLoader(targetAdapter: BasicRecyclerAdapter<ViewItem>) {
        val index = targetAdapter.items.indexOfFirst { it is LoadingCard }
        if (index == -1) return
        targetAdapter.items.removeAt(index)
        targetAdapter.notifyItemRemoved(index)
    }

}
