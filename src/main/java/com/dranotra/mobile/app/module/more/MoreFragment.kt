/*
 * Shows the app's "More" tab as one vertical list of cells and carries out the navigation, dialogs
 * and list edits that the MVP presenter asks for. The presenter is created and attached when the
 * fragment attaches and detached when it detaches. It pushes whole item lists or single cell
 * changes back through the View methods. Those calls go to the adapter, directly or through the
 * private adapter extensions at the bottom, which find cells by their class and swap, insert or
 * remove them in place. View binding lives only between onCreateView and onDestroyView, so every
 * binding access is null-safe.
 */
package com.dranotra.mobile.app.module.more

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.databinding.FragmentMorePageBinding
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.colleague.list.UserListFragment
import com.dranotra.mobile.app.module.documents.DocumentsFragment
import com.dranotra.mobile.app.module.events.list.EventListFragment
import com.dranotra.mobile.app.module.forms.list.FormsListFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.access_requests.list.AccessRequestsListFragment
import com.dranotra.mobile.app.module.more.access_requests.new_user.NewUserFormActivity
import com.dranotra.mobile.app.module.more.networks.SwitchNetworksFragment
import com.dranotra.mobile.app.module.more.organisation.SwitchOrganisationFragment
import com.dranotra.mobile.app.module.more.status_settings.StatusSettingsFragment
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.SettingsPrimaryFragment
import com.dranotra.mobile.app.module.surveys.list.SurveyListActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

import io.intercom.android.sdk.Intercom

class MoreFragment : FAMainPageFragment(), MoreMVPInterfaces.View {

    /**
     * Kept as a field rather than in the binding, so the list items outlive a destroyed view and
     * are reattached in onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Set in onAttach and released in onDetach, so it can be null before attach; every call
     * through it uses a safe call and is skipped then.
     */
    private var presenter: MoreMVPInterfaces.Presenter? = null
    private var binding: FragmentMorePageBinding? = null
    /**
     * Created lazily on the first startLoadingDialog and reused after that, so repeated start/stop
     * pairs show and dismiss the same dialog.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.isValid()
    }

    /**
     * Inflates with the fragment's own layoutInflater and does not attach to container, leaving
     * the fragment manager to add the root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMorePageBinding.inflate(layoutInflater)
        return binding?.root
    }

    /**
     * Clearing binding here prevents the fragment from holding the destroyed view hierarchy; later
     * view calls such as startLoading then do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager =
            LinearLayoutManager(binding?.recyclerView?.context, LinearLayoutManager.VERTICAL, false)

        // Pull-to-refresh only asks the presenter to reload; the spinner is turned off again
        // through stopLoading when the presenter calls it.
        binding?.refreshLayout?.setOnRefreshListener {
            presenter?.refresh()
        }
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // The presenter gets its dependencies from model, so model must already be usable at
        // attach time.
        presenter = MorePresenter(
            model.userDataManager,
            model.networkClient,
            model.eventBus,
            model.analytics
        )

        presenter?.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    /**
     * Initial data load is started by the presenter's created() rather than in onViewCreated.
     */
    override fun onInitialLoad() {
        presenter?.created()
    }

    override fun willAppear() {
        super.willAppear()

        (activity as? MainActivity)?.let {
            it.bottomBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Both a tab selection and a lifecycle resume report the tab as viewed, so the presenter may
     * get this more than once for one visit.
     */
    override fun onTabSelected() {
        super.onTabSelected()
        presenter?.moreTabViewed()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.moreTabViewed()
    }

    override fun startLoading() {
        binding?.refreshLayout?.isRefreshing = true
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
    }

    /**
     * The loader and the shortcut cells use the same anchor, the account header, so they end up in
     * the same part of the list.
     */
    override fun startShortcutsLoading() {
        adapter.addShortcutsLoader()
    }

    override fun stopShortcutsLoading() {
        adapter.removeShortcutsLoader()
    }

    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(R.string.dialog_msg_saving)
            }
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun replaceItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun openProfilePage(id: String) {
        fragmentNavigation.pushFragment(
            ProfileFragment.newInstance(
                id
            )
        )
    }

    override fun openStatusSettings() {
        fragmentNavigation.pushFragment(StatusSettingsFragment.newInstance())
    }

    override fun openColleaguesPage() {
        fragmentNavigation.pushFragment(
            UserListFragment()
        )
    }

    override fun openAccessRequests() {
        fragmentNavigation.pushFragment(AccessRequestsListFragment())
    }

    /**
     * Returns silently when detached; the slide-up enter animation is applied to the host activity
     * right after the new activity starts.
     */
    override fun openNewUserForm() {
        val localContext = context ?: return

        startActivity(Intent(localContext, NewUserFormActivity::class.java))
        activity?.overridePendingTransition(
            R.anim.enter_slide_up,
            R.anim.remain_anim
        )
    }

    override fun openSurveys() {
        context?.let {
            startActivity(SurveyListActivity.newIntent(it))
            activity?.overridePendingTransition(
                R.anim.slide_in_from_right_anim,
                R.anim.remain_anim
            )
        }
    }

    override fun openForms() {
        fragmentNavigation.pushFragment(FormsListFragment.newInstance())
    }

    override fun openEvents() {
        fragmentNavigation.pushFragment(EventListFragment.newInstance(EventDataManager.EventsFilter.UPCOMING))
    }

    override fun openDocuments() {
        fragmentNavigation.pushFragment(DocumentsFragment())
    }

    override fun openAppSupportPage() {
        Intercom.client().displayMessenger()
    }

    override fun openSettingsPage() {
        fragmentNavigation.pushFragment(SettingsPrimaryFragment())
    }

    override fun openChangeOrganisationPage() {
        fragmentNavigation.pushFragment(SwitchOrganisationFragment())
    }

    override fun openChangeNetworkPage() {
        fragmentNavigation.pushFragment(SwitchNetworksFragment())
    }

    /**
     * The dialog's negative button has an empty handler, so "no" only closes it.
     */
    override fun requestLogout() {
        val localContext = context ?: return

        AlertDialog.Builder(localContext, R.style.AlertDialogDeleteTheme)
            .setTitle(localContext.getString(R.string.dialog_logout_title))
            .setMessage(localContext.getString(R.string.dialog_logout_msg))
            .setNegativeButton(localContext.getString(R.string.no)) { _, _ -> }
            .setPositiveButton(localContext.getString(R.string.yes)) { _, _ ->

                model.logOut()

                // After logout the splash screen is started and the host activity finished, so
                // back navigation cannot return to the logged-in screens.
                activity?.let {
                    val intent = Intent(it, SplashScreenActivity::class.java)
                    it.startActivity(intent)
                    it.finish()
                }
            }.show()
    }

    /**
     * Lets the user choose how to open a shortcut: the negative button opens the web URL and the
     * positive one opens the store listing.
     */
    override fun showShortcutChooser(playStoreUrl: String, url: String) {
        val localContext = context ?: return

        AlertDialog.Builder(localContext, R.style.AlertDialogTheme)
            .setTitle(localContext.getString(R.string.shortcut_open_error_title))
            .setMessage(localContext.getString(R.string.shortcut_open_error_description))
            .setNegativeButton(localContext.getString(R.string.shortcut_open_error_web_button)) { _, _ ->
                openShortcutWebPage(
                    url
                )
            }
            .setPositiveButton(localContext.getString(R.string.shortcut_open_error_play_store_button)) { _, _ ->
                openShortcutPlayStorePage(playStoreUrl)
            }.show()
    }

    /**
     * getLaunchIntentForPackage returns null when no launchable app with that id is installed, and
     * then the caller's fallback action runs instead. NEW_TASK starts the other app in its own
     * task.
     */
    override fun openShortcutApp(applicationId: String, action: () -> Unit) {
        val intent = context?.packageManager?.getLaunchIntentForPackage(applicationId)
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            action()
        }
    }

    override fun openShortcutWebPage(url: String) {
        // Invalid urls that already carry a scheme are ignored; scheme-less ones get "http://"
        val target = if (URLUtil.isValidUrl(url)) {
            url

        } else {
            if (url.startsWith("http")) {
                return
            }
            "http://$url"
        }

        // The Custom Tab toolbar takes the app's main color. The animations are only set when a
        // context is available, and without one the tab is not launched at all.
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ColorUtil.getMainColor())
        context?.let {
            builder.setStartAnimations(it, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
            builder.setExitAnimations(it, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
        }
        val customTabsIntent = builder.build()
        context?.let { customTabsIntent.launchUrl(it, Uri.parse(target)) }
    }

    override fun showShortcutError() {
        val localContext = context ?: return

        AlertDialog.Builder(localContext, R.style.AlertDialogTheme)
            .setTitle(localContext.getString(R.string.shortcut_open_error_title))
            .setMessage(localContext.getString(R.string.shortcut_open_error_description))
            .setPositiveButton(localContext.getString(R.string.ok)) { _, _ -> }
            .show()
    }

    /**
     * Uses a plain ACTION_VIEW intent, so whichever app handles the URI opens it.
     */
    override fun openShortcutPlayStorePage(playStoreUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl))
        startActivity(intent)
    }

    override fun updateProfileCell(viewItem: ViewItem) {
        adapter.updateProfileCell(viewItem)
    }

    override fun updateUserStatusCell(newUserStatusCell: ViewItem) {
        adapter.updateUserStatusCell(newUserStatusCell)
    }

    override fun updatePauseNotificationsCell(newPauseNotificationsCell: ViewItem) {
        adapter.updatePauseNotificationsCell(newPauseNotificationsCell)
    }

    override fun updateShortcuts(headerViewItem: ViewItem, shortcutGridViewItem: ViewItem) {
        adapter.replaceShortcuts(headerViewItem, shortcutGridViewItem)
    }

    override fun removeShortcuts() {
        adapter.removeShortcuts()
    }

    override fun updateAccessRequestsCell(accessRequestsCell: AccessRequestsCell) {
        adapter.updateAccessRequestsCell(accessRequestsCell)
    }

    override fun showMoreBadgeNumber(number: Int) {
        fragmentNavigation.showMoreBadgeNumber(number)
    }

    override fun openDoNotDisturbPage() {
        fragmentNavigation.pushFragment(TimeIntervalPresetsFragment.newInstance(TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB))
    }

    /**
     * Uses requireContext, so unlike the other dialogs it throws instead of returning silently
     * when the fragment is not attached.
     */
    override fun showUnknownErrorDialog() {
        val localContext = requireContext()

        AlertDialog.Builder(localContext, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
    }

    companion object {

        /**
         * Stores the given instance number in the arguments under a fixed string key, where the
         * base class or navigation can read it.
         */
        fun newInstance(instance: Int): MoreFragment {

            val args = Bundle()
            args.putInt("com.flex-appeal.argsInstance", instance)

            val fragment = MoreFragment().apply {
                arguments = args
            }
            return fragment
        }
    }
}

/**
 * Replaces the first UserProfileCell in place and refreshes only that row; if no such cell exists
 * the update is dropped, not appended.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateProfileCell(viewItem: ViewItem) {
    val updateIndex = items.indexOfFirst { it is UserProfileCell }
    if (updateIndex == -1) return
    items[updateIndex] = viewItem
    notifyItemChanged(updateIndex)
}


/**
 * Same find-replace-notify pattern as updateProfileCell, keyed on UserStatusCell.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateUserStatusCell(viewItem: ViewItem) {
    // Replace old cell
    val updateIndex = items.indexOfFirst { it is UserStatusCell }
    if (updateIndex == -1) return
    items[updateIndex] = viewItem
    notifyItemChanged(updateIndex)
}

/**
 * Same pattern keyed on PauseNotificationsCell; no-op when the list has no such cell.
 */
private fun BasicRecyclerAdapter<ViewItem>.updatePauseNotificationsCell(viewItem: ViewItem) {
    // Replace old cell
    val updateIndex = items.indexOfFirst { it is PauseNotificationsCell }
    if (updateIndex == -1) return
    items[updateIndex] = viewItem
    notifyItemChanged(updateIndex)
}


/**
 * On first load no ShortcutsGridCell exists, so the header and grid are inserted together at the
 * account header's index. Later calls replace only the grid, and the header already in place is
 * kept. If the account header is missing too, nothing is added.
 */
private fun BasicRecyclerAdapter<ViewItem>.replaceShortcuts(headerViewItem: ViewItem, shortcutGridViewItem: ViewItem) {
    val updateIndex = items.indexOfFirst { it is ShortcutsGridCell }
    if (updateIndex == -1) {
        // The anchor is matched by the header's string resource, so a header with a different
        // title is never used.
        val insertAfterIndex = items.indexOfFirst { it is HeaderCell && it.title == R.string.account_menu_account_title }
        if (insertAfterIndex == -1) return
        insertAll(mutableListOf(headerViewItem, shortcutGridViewItem), insertAfterIndex)
        return
    }
    items[updateIndex] = shortcutGridViewItem
    notifyItemChanged(updateIndex)
}

/**
 * Removes the ShortcutsGridCell and the item directly before it, which replaceShortcuts inserted
 * as its header. Example: grid at index 5 removes items 5 and 4. The grid is removed first so the
 * index of the earlier item does not shift.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeShortcuts() {
    val headerIndex = items.indexOfFirst { it is ShortcutsGridCell  }
    val gridIndex = headerIndex - 1
    // The second check covers a grid at index 0, where no earlier item exists.
    if (headerIndex == -1 || gridIndex == -1) return
    remove(items[headerIndex])
    remove(items[gridIndex])
}

/**
 * Uses the same account-header anchor as replaceShortcuts, so the loader appears in the same place
 * as the shortcuts.
 */
private fun BasicRecyclerAdapter<ViewItem>.addShortcutsLoader() {
    val insertAfterIndex = items.indexOfFirst { it is HeaderCell && it.title == R.string.account_menu_account_title }
    if (insertAfterIndex == -1) return
    insertAll(mutableListOf(LoadingCard()), insertAfterIndex)
}

/**
 * Removes only the first LoadingCard, so each add needs its own remove.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeShortcutsLoader() {
    val updateIndex = items.indexOfFirst { it is LoadingCard }
    if (updateIndex == -1) return
    remove(items[updateIndex])
}

/**
 * Same replace-in-place pattern keyed on AccessRequestsCell; no-op when absent.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateAccessRequestsCell(accessRequestsCell: AccessRequestsCell) {
    // Replace old cell
    val updateIndex = items.indexOfFirst { it is AccessRequestsCell }
    if (updateIndex == -1) return
    items[updateIndex] = accessRequestsCell
    notifyItemChanged(updateIndex)
}
