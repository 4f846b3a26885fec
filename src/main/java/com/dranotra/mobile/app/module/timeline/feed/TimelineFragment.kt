/*
 * Shows the timeline screen: a collapsing header, a tab bar for messages, important messages,
 * files and an optional members tab, pull-to-refresh, and a list of cards. The fragment is the
 * passive view of a TimelinePresenter, which it builds in onViewCreated; the presenter loads data
 * and calls back into the view methods, and those methods change the list through the private
 * top-level helpers at the end of the file. Those helpers edit the adapter's items list directly
 * and then notify the adapter. The list runs in this order: the cards above the feed, then the
 * important section, the feed header, and the feed cards or an empty state. The binding and the
 * adapter are shared by every method and are nulled in onDestroyView, so each call goes through a
 * null-safe access and does nothing while no view exists. onViewCreated must run before onStart,
 * which attaches the presenter and loads data until timelineFirstLoaded marks the timeline as
 * loaded.
 */
package com.dranotra.mobile.app.module.timeline.feed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.GradientTransformerDrawable
import com.dranotra.mobile.app.common.util.PhoneUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.databinding.FragmentTimelineListv2Binding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.notification.NotificationCenterActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.settings.SettingsPrivacyFragment
import com.dranotra.mobile.app.module.settings.language.LanguageFragment
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ImportantHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.feed.filter.GroupChooserSheetDialog
import com.dranotra.mobile.app.module.timeline.highfive.HighfiveListFragment
import com.dranotra.mobile.app.module.timeline.message.MessageDetailFragment
import com.dranotra.mobile.app.module.timeline.polls.PollSelectedListFragment
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchFragment
import com.dranotra.mobile.app.module.timeline.seenbyusers.SeenListFragment
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.ncapdevi.fragnav.FragNavTransactionOptions
import java.io.Serializable
import org.apache.commons.lang3.StringUtils

class TimelineFragment : FAMainPageFragment(), MVPFeed.View, TimelineMessage.View {


    /**
     * Created in onViewCreated, so it is null before the first view exists; every use is
     * null-safe.
     */
    var presenter: MVPFeed.Presenter? = null
    /**
     * The one list of cards, shared by all the top-level helpers; replaced in each onViewCreated
     * and nulled in onDestroyView.
     */
    private var adapter: BasicRecyclerAdapter<CardViewItem>? = null
    /**
     * Set by timelineFirstLoaded and reset in onDestroyView; while false, onStart asks the
     * presenter for the initial data again.
     */
    private var timelineLoaded: Boolean = false

    // First visible item position of the recycler view
    private var currentRecyclerViewPosition = 0

    /**
     * Last title passed to setTitle; getTitle falls back to a default string while it is null.
     */
    private var title: String? = null
    private var shouldRefresh: Boolean? = true

    /**
     * Holds the views only between onCreateView and onDestroyView; every access is null-safe
     * because view callbacks and presenter calls can arrive outside that window.
     */
    var binding: FragmentTimelineListv2Binding? = null

    /**
     * Each time the page appears, the presenter is told the timeline was opened and the activity's
     * bottom bar is shown again.
     */
    override fun willAppear() {
        presenter?.didOpenTimeline()
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
    }

    /**
     * Resuming and selecting this tab report the same event to the presenter.
     */
    override fun resumeFragmentLifecycleEvent() {
        presenter?.timelineTabViewed()
    }

    override fun onTabSelected() {
        presenter?.timelineTabViewed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without the container, and the root becomes the fragment's view.
        binding = FragmentTimelineListv2Binding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment is passed twice because it implements both the MVPFeed and TimelineMessage
        // view interfaces; the cache directory, the model and the localized default title go with
        // them.
        presenter = TimelinePresenter(
            this,
            this,
            view.context.cacheDir,
            model,
            getString(R.string.timeline_title_my_timeline)
        )

        // The filter button opens the group chooser; see filterTimelineIconClick.
        binding?.filterTimelineButton?.setOnClickListener {
            filterTimelineIconClick()
        }

        adapter = BasicRecyclerAdapter()
        // verticalOffset runs from 0 (expanded) down to -totalScrollRange (collapsed), so light
        // runs from 0 to 1. Both header images get the darker main color laid over them with that
        // much alpha. For example, a range of 400 and an offset of -200 give light 0.5, which is
        // an alpha of 127.
        binding?.appBar?.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val light = -(verticalOffset.toFloat() / appBarLayout.totalScrollRange.toFloat())
            val color = ColorUtil.getDarkerMainColor()

            binding?.expandedImage?.setColorFilter(
                Color.argb(
                    (255 * light).toInt(), Color.red(color), Color.green(
                        color
                    ), Color.blue(color)
                )
            )
            binding?.gradientImage?.setColorFilter(
                Color.argb(
                    (255 * light).toInt(), Color.red(color), Color.green(
                        color
                    ), Color.blue(color)
                )
            )
            // The title fades over the scroll range minus half the sub-toolbar height. With a
            // range of 400 and a height of 100 the divisor is -350, so an offset of -200 gives
            // alpha 0.57 and title alpha 0.43. The title is fully faded at -350.
            val tabHeight = binding?.toolbarSub?.height ?: 0
            val alpha =
                verticalOffset / -(appBarLayout.totalScrollRange - (tabHeight / 2)).toFloat()
            binding?.expandedTitleContent?.alpha = 1 - alpha
        }
        // The adapter is attached, then change animations are turned off, so the notifyItemChanged
        // calls made by the card helpers rebind a card in place instead of cross-fading its old
        // and new views.
        binding?.recyclerView?.adapter = adapter;

        (binding?.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)

        // Keeps currentRecyclerViewPosition up to date; scrollToTop reads it to choose between a
        // smooth scroll and a jump.
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = binding?.recyclerView?.layoutManager
                currentRecyclerViewPosition =
                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        })

        binding?.recyclerView?.addOnScrollListener(
            TimelineScrollListener(
                this,
                binding?.recyclerView?.layoutManager as? LinearLayoutManager
            )
        )

        // The spinner is shown before the presenter has any data, so the first load is visible at
        // once.
        binding?.refreshLayout?.isEnabled = true

        setRefreshing(true, isOrganisation = false)
        // Fills the header and starts the badge count; the results come back through setTitle,
        // setHeaderImages and showNotificationsCount.
        presenter?.setHeaderViews()
        presenter?.fetchNotificationCount()

        binding?.notificationsButton?.setOnClickListener {
            presenter?.didClickNotifications()
        }

        binding?.searchView?.setOnClickListener {
            presenter?.didClickSearchBar()
        }

        // The three fixed tabs; the members tab is added or removed later by showMembersTab.
        binding?.tabBar?.let {
            val tabs = arrayOf(
                getString(R.string.tab_messages_label),
                getString(R.string.tab_important_label),
                getString(R.string.tab_files_label)
            )
            it.createTabs(*tabs)
        }

        // Tabs are matched by their localized label. Each known tab shows the spinner and clears
        // the list before asking the presenter, so cards from the previous tab never stay under
        // the new one.
        binding?.tabBar?.setOnTabSelectedListener { tabLabel ->
            when (tabLabel) {
                getString(R.string.tab_messages_label) -> {
                    setRefreshing(true, isOrganisation = false)
                    setMessages(emptyList())
                    presenter?.selectTimelineTab()
                }
                getString(R.string.tab_important_label) -> {
                    setRefreshing(true, isOrganisation = false)
                    setMessages(emptyList())
                    presenter?.selectImportantMessagesTab()
                }
                getString(R.string.tab_files_label) -> {
                    setRefreshing(true, isOrganisation = false)
                    setMessages(emptyList())
                    presenter?.selectFilesTab()
                }
                getString(R.string.members) -> {
                    setRefreshing(true, isOrganisation = false)
                    setMessages(emptyList())
                    presenter?.selectMembersTab()
                }
                else -> {
                    // Any label that matches none of the tabs just scrolls the list to the top.
                    scrollToTop()
                }
            }
        }

        // Pull-to-refresh reloads whichever tab is current, again matched by its label.
        binding?.refreshLayout?.setOnRefreshListener {
            val selectedTab = binding?.tabBar?.getCurrentTab()
            when (selectedTab) {
                getString(R.string.tab_messages_label) -> {
                    setRefreshing(true, isOrganisation = false)
                    presenter?.refreshTimelineWithNewData()
                }
                getString(R.string.tab_important_label) -> {
                    setRefreshing(true, isOrganisation = false)
                    presenter?.refreshImportantMessages()
                }
                getString(R.string.tab_files_label) -> {
                    setRefreshing(true, isOrganisation = false)
                    presenter?.refreshFiles()
                }
                getString(R.string.members) -> {
                    setRefreshing(true, isOrganisation = false)
                    presenter?.refreshMembers()
                }
                else -> {
                    // With no known tab selected there is nothing to reload, so the spinner is
                    // stopped at once instead of being left running.
                    setRefreshing(false, isOrganisation = false)
                }
            }
        }

        // The presenter checks the language; it may answer with showLanguageUnavailableDialog.
        presenter?.checkCurrentLanguage()
    }

    /**
     * The adapter and binding belong to this view only. timelineLoaded is reset so the next
     * onStart loads the data again into the new view.
     */
    override fun onDestroyView() {
        adapter = null
        binding = null
        timelineLoaded = false
        super.onDestroyView()
    }

    /**
     * The presenter is attached on every start, but the data is loaded only until the timeline has
     * loaded once for the current view.
     */
    override fun onStart() {
        super.onStart()
        presenter?.onAttachView()

        if (!timelineLoaded) {
            setRefreshing(true, isOrganisation = false)
            presenter?.initData()
        }
    }

    /**
     * If a view in the activity has focus, the soft keyboard is hidden before the fragment stops.
     */
    override fun onStop() {
        activity?.currentFocus?.let {

            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
        super.onStop()
    }

    /**
     * The presenter's onDetachView is paired with the onAttachView call made in onStart.
     */
    override fun onDetach() {
        presenter?.onDetachView()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    /**
     * The badge shows the count text the presenter gives; hideNotificationsCount clears the text
     * and hides the badge.
     */
    override fun showNotificationsCount(notificationCount: String) {
        binding?.notificationsBadge?.text = notificationCount
        binding?.notificationsBadge?.visibility = View.VISIBLE
    }

    override fun hideNotificationsCount() {
        binding?.notificationsBadge?.visibility = View.GONE
        binding?.notificationsBadge?.text = ""
    }

    /**
     * Updates the chat and more badges only when the host is a MainActivity.
     */
    override fun updateNavigationBarBadgesCount(chatCount: Int, moreCount: Int) {
        (activity as? MainActivity)?.run {
            updateChatBadge(chatCount)
            updateMoreBadge(moreCount)
        }
    }

    /**
     * Replaces the whole list. The replacement is posted to the UI thread through the activity;
     * without an activity nothing is replaced.
     */
    override fun setMessages(timelineViewModels: List<CardViewItem>) {
        activity?.runOnUiThread { adapter?.replaceItems(timelineViewModels) }
    }

    /**
     * Writes the title into both the collapsed search field and the expanded title.
     */
    override fun setTitle(
        title: String,
        noOfTeamMates: Int?,
        subTitle: String?,
        shouldShowIcon: Boolean
    ) {
        var subTitleValue = subTitle

        this.title = title
        binding?.searchView?.text =
            title
        binding?.expandedTitle?.text =
            title

        // A member count overrides subTitle: 1 picks the singular string, and any other count,
        // including 0, is formatted into the plural string.
        noOfTeamMates?.let {
            subTitleValue = if (it == 1) {
                binding?.locationTitle?.context?.getString(R.string.number_of_members_1)
            } else {
                binding?.locationTitle?.context?.getString(
                    R.string.number_of_members_multiple,
                    it
                )
            }
        }

        // With no subtitle left, the subtitle row is hidden and its text is cleared.
        if (subTitleValue != null) {
            binding?.locationTitle?.text = subTitleValue
            binding?.locationTitleContainer?.visibility = View.VISIBLE
        } else {
            binding?.locationTitle?.text = ""
            binding?.locationTitleContainer?.visibility = View.GONE
        }

        // The users icon goes with a member count; without a count the marker icon is shown.
        if (shouldShowIcon) {
            val icon = if (noOfTeamMates != null) {
                R.drawable.ic_timeline_users
            } else {
                R.drawable.ic_marker_outline
            }

            context?.let {
                binding?.iconSubtitle?.setImageDrawable(ContextCompat.getDrawable(it, icon))
            }
            binding?.iconSubtitle?.visibility = View.VISIBLE
        } else {
            binding?.iconSubtitle?.visibility = View.GONE
        }
    }

    /**
     * The gradient is always set from headerColor; the logo and the header photo each appear only
     * when their URL has text.
     */
    override fun setHeaderImages(iconURL: String?, headerURL: String?, headerColor: Int, initialsTitle: String) {
        binding?.gradientImage?.setImageDrawable(GradientTransformerDrawable(headerColor))

        if (StringUtils.isNotBlank(iconURL)) {
            binding?.headerLogo?.let { headerLogo ->
                headerLogo.visibility = View.VISIBLE
                // The corner radius is 14dp in pixels; the logo is center-cropped, then rounded,
                // and loaded with a 200 ms cross-fade.
                val size = ScreenUtils.dpToPx(14f, headerLogo.context)
                val multi: Transformation<Bitmap> =
                    MultiTransformation(listOf(CenterCrop(), RoundedCorners(size)))

                if (iconURL == null || iconURL.isEmpty()) {
                    headerLogo.visibility = View.GONE
                } else {
                    Glide.with(headerLogo.context)
                        .load(GlideSignedUrl(iconURL))
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .apply(RequestOptions().transform(multi))
                        .into(headerLogo)
                }
            }
        } else {
            binding?.headerLogo?.visibility = View.GONE
        }

        // If the binding is gone, the method stops here without touching the header photo.
        val expandedImage = binding?.expandedImage ?: return
        if (headerURL == null || headerURL.isEmpty()) {
            expandedImage.visibility = View.GONE
        } else {
            expandedImage.visibility = View.VISIBLE
            Glide.with(expandedImage.context)
                .load(GlideSignedUrl(headerURL))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(expandedImage)
        }
    }

    /**
     * Returns the current title, or the default timeline title while none is set, and writes it
     * back into both title views.
     */
    fun getTitle(context: Context): String {
        val title = this.title ?: context.getString(R.string.title_timeline)
        binding?.searchView?.text = title
        binding?.expandedTitle?.text = title
        return title
    }

    override fun openScheduledMessages(count: Int) {
        fragmentNavigation.pushFragment(ScheduledMessagesFragment.newInstance(count))
    }

    /**
     * Search fades in over the timeline and opens with the search field's current text, which
     * setTitle sets to the timeline title.
     */
    override fun openSearchView() {
        val transition = FragNavTransactionOptions
            .newBuilder()
            .customAnimations(
                R.anim.fade_in_anim,
                R.anim.remain_anim,
                R.anim.remain_anim,
                R.anim.fade_out_anim
            )
            .build()
        fragmentNavigation.pushFragment(
            TimelineSearchFragment.newInstance(binding?.searchView?.text.toString()),
            transition
        )
    }

    override fun openNewMessage(timelineFilter: TimelineFilter) {
        openNewMessage(null, false, timelineFilter)
    }

    /**
     * Pressing comment opens the same detail screen, scrolled down to the comments at first.
     */
    override fun handleCommentButtonPressed(timelineViewModel: TimelineViewModel) {
        openMessage(timelineViewModel, true)
    }

    override fun openMessage(timelineViewModel: TimelineViewModel) {
        openMessage(timelineViewModel, false)
    }

    /**
     * Opens a message fetched by id for a push notification or a link to it.
     */
    fun handlePushTimelineNavigation(message: TimelineViewModel) {
        openMessage(message, false)
    }

    /**
     * Every message opening is reported to the presenter before the detail screen is pushed.
     */
    private fun openMessage(timelineViewModel: TimelineViewModel, shouldScrollDownInitially: Boolean) {
        presenter?.didOpenPost(timelineViewModel)
        fragmentNavigation.pushFragment(
            MessageDetailFragment.newInstance(timelineViewModel, shouldScrollDownInitially)
        )
    }

    /**
     * Registered when the fragment is constructed, as the activity result API requires. On
     * success, a new message is handled first, then an updated one, then an upload to start; only
     * one of them is acted on.
     */
    private var attachmentComposerContract = registerForActivityResult(
        AttachmentComposerActivity.Contract()
    ) { result: AttachmentComposerActivity.AttachmentComposerResult ->
        if (result.success) {
            if (result.newMessage != null) {
                presenter?.didPost(result.newMessage)
            } else if (result.updatedMessage != null) {
                presenter?.didPost(result.updatedMessage)
            } else if (result.uploadModel != null) {
                presenter?.startUploadingEvent(result.uploadModel)
            }
        }
    }

    /**
     * A notification picked in the notification center is opened by its type and id, but only when
     * both came back.
     */
    val notificationCenterContract =
        registerForActivityResult(NotificationCenterActivity.Contract()) { result: NotificationCenterActivity.NotificationCenterResult ->
            if (result.success && result.id != null && result.type != null) {
                fragmentNavigation.navigateBasedPushType(result.type, result.id, result.networkId)
            }
        }

    /**
     * Whatever the survey screen returns, the presenter is told so it can refresh the survey card.
     */
    val surveyDetailsContract =
        registerForActivityResult(SurveyDetailActivity.Contract()) { result: SurveyDetailActivity.SurveyDetailResult ->
            presenter?.didReturnFromSurvey()
        }

    /**
     * Opens the composer for the given message and filter with a slide-up transition. The fragment
     * is passed explicitly so the group chooser's callback can use it.
     */
    private fun openNewDefaultComposer(
        timelineFragment: TimelineFragment,
        timelineViewModel: TimelineViewModel?,
        isWelcome: Boolean,
        timelineFilter: TimelineFilter?
    ) {
        timelineFragment.attachmentComposerContract.launch(
            AttachmentComposerActivity.AttachmentComposerConfig(
                timelineViewModel,
                isWelcome,
                timelineFilter
            )
        )
        timelineFragment.activity?.overridePendingTransition(
            R.anim.enter_slide_up,
            R.anim.remain_anim
        )
    }

    override fun openNewMessage(
        timelineViewModel: TimelineViewModel?,
        isWelcome: Boolean,
        timelineFilter: TimelineFilter?
    ) {
        // The branches are checked in order. A welcome post with no message goes to the current
        // network. An existing message is edited without a filter. A default channel filter first
        // asks for a group. Any other filter opens the composer directly. With none of these,
        // nothing opens.
        when {
            isWelcome && timelineViewModel == null -> {
                openNewDefaultComposer(
                    this,
                    timelineViewModel,
                    isWelcome,
                    TimelineFilter(
                        TimelineFilter.Type.NETWORK,
                        model.commonStore.currentNetworkId,
                        null
                    )
                )
            }
            timelineViewModel != null -> {
                attachmentComposerContract.launch(
                    AttachmentComposerActivity.AttachmentComposerConfig(
                        timelineViewModel,
                        isWelcome
                    )
                )
                activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            }
            // For the default channel the user picks a group in a bottom sheet first; closing the
            // sheet without a pick tells the presenter the timeline is open again.
            timelineFilter != null -> {
                if (timelineFilter.isDefaultTimelineChannel()) {
                    val dialog = GroupChooserSheetDialog()
                    dialog.setTitle(R.string.timeline_composer_group_selection_viewcontroller_title)
                    dialog.setActions(object : GroupChooserSheetDialog.FilterActions {
                        override fun success(selectedFilter: TimelineFilter) {
                            openNewDefaultComposer(
                                this@TimelineFragment,
                                timelineViewModel,
                                isWelcome,
                                selectedFilter
                            )
                        }

                        override fun dismissed() {
                            presenter?.didOpenTimeline()
                        }
                    })
                    dialog.show(childFragmentManager, "custombottomsheet")
                } else {
                    openNewDefaultComposer(
                        this,
                        timelineViewModel,
                        isWelcome,
                        timelineFilter
                    )
                }
            }
        }

    }

    /**
     * Each of the adapter-changing methods below hands the adapter to a top-level helper, and each
     * does nothing when the view is gone.
     */
    override fun replaceCard(id: String, newCard: TimelineCardViewItem) {
        adapter?.run {
            replaceCard(this, id, newCard)
        }
    }

    override fun updateCardReadValue(id: String) {
        adapter?.run {
            updateCardReadValue(this, id)
        }
    }

    /**
     * Looks for the id among all cards, whatever their type; with no adapter the answer is false.
     */
    override fun containsCard(id: String): Boolean {
        return adapter?.items?.find {
            it.id == id
        } != null
    }

    override fun showBirthdayDetail(date: String) {
        fragmentNavigation.pushFragment(BirthdayListFragment())
    }

    override fun showPrivacySettingsScreen() {
        fragmentNavigation.pushFragment(SettingsPrivacyFragment())
    }

    override fun openNotifications() {
        notificationCenterContract.launch(NotificationCenterActivity.NotificationCenterConfig())
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * Starting a load hides the new-messages chip, so it cannot offer a reload while one is
     * already running.
     */
    override fun setRefreshing(isLoading: Boolean, isOrganisation: Boolean) {
        if (isLoading) {
            binding?.newMessagesChip?.hide()
        }
        binding?.refreshLayout?.isRefreshing = isLoading
    }

    override fun tabHostTabTouchedWhileAlreadyActive() {
        binding?.appBar?.setExpanded(true, true)
        scrollToTop()
    }

    /**
     * From within the first 15 positions the list scrolls smoothly to the top; from further down
     * it jumps there at once instead of animating through every card in between.
     */
    private fun scrollToTop() {
        if (currentRecyclerViewPosition < 15) {
            binding?.recyclerView?.smoothScrollToPosition(0)
        } else {
            binding?.recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * A timeline change resets the tab bar to the first tab without firing its listener, hides the
     * tabs and empties the list until timelineFirstLoaded shows them again.
     */
    override fun updateTimelineRequested() {
        binding?.tabBar?.setSelected(0, false)
        binding?.tabBar?.visibility = View.GONE
        setRefreshing(true, isOrganisation = false)
        setMessages(emptyList())
    }

    override fun timelineFirstLoaded() {
        binding?.tabBar?.visibility = View.VISIBLE
        timelineLoaded = true
    }

    /**
     * Sorting clears the feed cards below the header and then the header itself. The cards above
     * the feed and the important section stay.
     */
    override fun sortRequested() {
        adapter?.run {
            removeAllFeedItems(this)
        }
        adapter?.run {
            removeFeedHeader(this)
        }
    }

    /**
     * Opens the attachment previewer for the given files, sliding up, only while a context exists.
     */
    override fun showPhotoViewer(attachments: ArrayList<AttachmentFile>) {
        context?.run {
            this@TimelineFragment.startActivity(
                AttachmentPreviewActivity.Contract().createIntent(
                    this,
                    AttachmentPreviewActivity.AttachmentPreviewConfig(attachments)
                )
            )
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    override fun showVideoViewer(videoURL: String) {
        context?.run {
            this@TimelineFragment.startActivity(VideoViewActivity.newIntent(this, videoURL))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    /**
     * Audio plays in the same player activity as video.
     */
    override fun showAudioViewer(audioURL: String) {
        context?.run {
            this@TimelineFragment.startActivity(VideoViewActivity.newIntent(this, audioURL))
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    /**
     * Documents and unknown files go to whichever app handles a view intent for their URL.
     */
    override fun showDocumentViewer(documentURL: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(documentURL)))
    }

    override fun handleUnknownFile(unknownFileUrl: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(unknownFileUrl)))
    }

    /**
     * Opening by id goes through the navigation's own message routing instead of the detail screen
     * pushed for a loaded message.
     */
    override fun openMessage(messageId: String) {
        fragmentNavigation.wrapToMessage(messageId)
    }

    /**
     * The language name fills the placeholder of the translated error string.
     */
    override fun showLanguageUnavailableDialog(languageName: String) {
        val message = getString(R.string.translation_not_available_error)
        val alertMessage = String.format(message, languageName)
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setMessage(alertMessage)
                .setPositiveButton(it.getString(R.string.ok)) { a, _ ->
                    a.dismiss()
                }
                .show()
        }
    }


    override fun openSurvey(surveyId: String) {
        surveyDetailsContract.launch(SurveyDetailActivity.SurveyDetailConfig(surveyId))
        activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun removeSurveyCard() {
        adapter?.run {
            removeSurveyCard(this)
        }
    }

    override fun updateSurveyCard(surveyCard: SurveyTimelineCard) {
        adapter?.run {
            updateSurveyCard(this, surveyCard)
        }
    }

    override fun openEvent(eventViewModel: EventViewModel) {
        fragmentNavigation.pushFragment(EventDetailsFragment.newInstance(eventViewModel))
    }

    override fun removeEventCard() {
        adapter?.run {
            removeEventCard(this)
        }
    }

    override fun updateEventCard(eventCard: EventTimelineCard) {
        adapter?.run {
            updateEventCard(this, eventCard)
        }
    }

    override fun openExchange(exchange: Exchange) {
        fragmentNavigation.warpToExchange(exchange.id, exchange.networkId)
    }

    /**
     * The members tab is added or removed by its label, which is also how the tab listeners
     * recognise it.
     */
    override fun showMembersTab(shouldShow: Boolean) {
        val membersLabel = binding?.tabBar?.context?.getString(R.string.members)
        if (shouldShow) {
            membersLabel?.let {
                binding?.tabBar?.addTab(it)
            }
        } else {
            membersLabel?.let {
                binding?.tabBar?.removeTab(it)
            }
        }
    }

    /**
     * Updating and removing the onboarding and academy cards goes through replaceOrInsertTopCard
     * and removeFirst below.
     */
    override fun updateOnboardingCard(onboardingCardViewItem: OnboardingCardViewItem) {
        adapter?.run {
            updateOnboardingCardView(this, onboardingCardViewItem)
        }
    }

    override fun removeOnboardingCard() {
        adapter?.run {
            removeOnboardingCardView(this)
        }
    }

    override fun updateElearningCard(elearningCard: AcademyStartCourseCard) {
        adapter?.run {
            updateAcademyCardView(this, elearningCard)
        }
    }

    override fun removeElearningCard() {
        adapter?.run {
            removeAcademyCardView(this)
        }
    }

    /**
     * Opens the previewer at the tapped attachment and logs the opening for the message, whether
     * or not a context was there to start the activity.
     */
    override fun showPhotoViewer(
        messageId: String,
        attachments: ArrayList<AttachmentFile>,
        pos: Int
    ) {
        context?.run {
            this@TimelineFragment.startActivity(
                AttachmentPreviewActivity.Contract().createIntent(
                    this,
                    AttachmentPreviewActivity.AttachmentPreviewConfig(attachments, pos = pos)
                )
            )
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }

        model.analytics.logOpenTimelineAttachmentPreviewer(messageId)
    }

    /**
     * Only the delete button calls the presenter; cancel just closes the dialog.
     */
    override fun showDeleteDialog(cardViewItem: TimelineCardViewItem) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                .setMessage(it.getString(R.string.confirm_delete_message))
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter?.didClickDeleteButton(cardViewItem)
                }
                .setNegativeButton(R.string.annuleren) { a, _ ->
                    a.dismiss()
                }
                .show()
        }
    }

    /**
     * Opening the action sheet is logged with the timeline as its source.
     */
    override fun showActionDialog(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
        model.analytics.logOpenMessageActionSheet(OTAnalytics.OpenedSource.Timeline)
    }

    override fun shakeDevice() {
        PhoneUtil.vibrateDevice(10, context)
    }

    override fun removeItem(cardViewItem: CardViewItem) {
        adapter?.run {
            removeCard(this, cardViewItem)
        }
    }

    /**
     * updateItem and refreshCard pass the card to the adapter's own update.
     */
    override fun updateItem(cardViewItem: CardViewItem) {
        adapter?.update(cardViewItem)
    }

    /**
     * Removes the first card showing this message; the match is on messageId, not on the card's
     * id.
     */
    override fun removeViewModel(timelineViewModel: TimelineViewModel) {
        adapter?.run {
            removeItem(this, timelineViewModel)
        }
    }

    override fun updateViewModel(timelineViewModel: TimelineViewModel) {
        adapter?.run {
            updateBy(this, timelineViewModel)
        }
    }

    /**
     * updateViewModel changes only the first card with this message, while updateAllViewModels
     * changes every such card.
     */
    override fun updateAllViewModels(timelineViewModel: TimelineViewModel) {
        adapter?.run {
            updateAll(this, timelineViewModel)
        }
    }

    override fun refreshCard(cardView: TimelineCardViewItem) {
        adapter?.update(cardView)
    }

    /**
     * Appends cards at the very end of the list, after everything else.
     */
    override fun addMessages(cards: List<CardViewItem>) {
        adapter?.addAll(cards)
    }

    override fun prependMessages(cards: List<FeedCardViewItem>) {
        adapter?.run {
            prependFeedCard(this, cards)
        }
    }

    /**
     * Puts the cards above everything, at index 0, and then scrolls up to show them.
     */
    override fun prependCards(cards: List<CardViewItem>) {
        adapter?.run {
            prependCard(this, cards)
        }
        scrollToTop()
    }

    override fun updateScheduledPosts(scheduledMessagesTimelineCard: ScheduledMessagesTimelineCard) {
        adapter?.run {
            replaceScheduleCard(this, scheduledMessagesTimelineCard)
        }
    }

    /**
     * Collapsing the important section removes only its header card.
     */
    override fun collapseImportantSection() {
        adapter?.run {
            removeImportantHeader(this)
        }
    }

    /**
     * The file opens in an external viewer and the opening is logged. The extension is taken from
     * the URL with the query removed, so "docs/report.pdf?token=abc" gives "pdf"; a URL with no
     * dot yields the whole query-free string.
     */
    override fun showAttachmentFile(fileType: FileType, attachment: String, messageId: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attachment)))
        val ext = attachment.substringBefore("?").substringAfterLast(".")

        val type = when (fileType) {
            FileType.Gif -> OTAnalytics.AttachmentType.Gif
            FileType.Image -> OTAnalytics.AttachmentType.Image
            FileType.Video -> OTAnalytics.AttachmentType.Video
            FileType.Document -> OTAnalytics.AttachmentType.Document
            FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
            FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
            FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
            FileType.Audio -> OTAnalytics.AttachmentType.Audio
            else -> OTAnalytics.AttachmentType.Unknown
        }
        model.analytics.logOpenTimelineFile(
            type,
            ext,
            messageId,
            OTAnalytics.OpenedSource.Timeline
        )
    }

    override fun showUser(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun openTranslationSettings() {
        fragmentNavigation.pushFragment(LanguageFragment.newInstance(false))
    }

    override fun showHighfiveListScreen(messageId: String) {
        fragmentNavigation.pushFragment(HighfiveListFragment.newInstance(messageId))
    }

    override fun showPollResults(pollId: String, pollOptionId: String) {
        fragmentNavigation.pushFragment(
            PollSelectedListFragment.newInstance(
                pollId,
                pollOptionId
            )
        )
    }

    override fun showSeenScreen(messageId: String) {
        fragmentNavigation.pushFragment(SeenListFragment.newInstance(messageId))
    }

    override fun showReadScreen(messageId: String) {
        fragmentNavigation.pushFragment(
            SeenListFragment.newInstance(
                messageId,
                SeenListFragment.Filter.READ
            )
        )
    }

    /**
     * Puts the message on the clipboard as plain text with a label, then confirms with a long
     * toast.
     */
    override fun copyTextToClipBoard(message: String) {
        //Copy msg to clipboard
        val clipboardManager =
            model.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(getString(R.string.key_timeline_label), message)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(
            activity,
            getString(R.string.toast_msg_copy2clipboard),
            Toast.LENGTH_LONG
        )
            .show()
    }

    /**
     * The current playback position is handed to the fullscreen player.
     */
    override fun showFullscreen(position: Long, videoUrl: String) {
        shouldRefresh = false
        val intent = VideoViewActivity.newIntent(context, videoUrl, position)
        activity?.startActivity(intent)
    }

    override fun showOnboarding() {
        fragmentNavigation.warpToOnboarding()
    }

    override fun showAcademyModule(moduleId: String, withOnboarding: Boolean) {
        fragmentNavigation.warpToAcademy(moduleId, withOnboarding)
    }

    override fun alertInvalidPhoneNumberFormat() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.dialog_numberformat_wrong_title))
                .setMessage(it.getString(R.string.dialog_numberformat_wrong_msg))
                .setNeutralButton(it.getString(R.string.dialog_numberformat_wrong_btn)) { a, _ -> a.dismiss() }
                .show()
        }
    }

    override fun alertInvalidBirthdayFormat() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(it.getString(R.string.dialog_birthday_wrong_title))
                .setMessage(it.getString(R.string.dialog_birthday_wrong_msg))
                .setNeutralButton(it.getString(R.string.dialog_numberformat_wrong_btn)) { a, _ -> a.dismiss() }
                .show()
        }
    }

    /**
     * The upload model travels as a Serializable intent extra; the work is queued only while the
     * fragment has a context.
     */
    override fun startUploadingService(uploadModel: UploadModel) {
        val intent = Intent(context, UploadService::class.java)
        intent.putExtra(UploadService.UPLOADMODEL_KEY, uploadModel as Serializable)
        context?.let {
            UploadService.enqueueWork(it, intent)
        }
    }

    /**
     * A null tag is replaced by an empty string.
     */
    override fun showDialog(dialog: ActionSheetDialog, fragmentTag: String?) {
        dialog.show(childFragmentManager, fragmentTag ?: "")
    }


    companion object {


        /**
         * Stores the navigation instance number under the argument key.
         */
        fun newInstance(instance: Int): TimelineFragment {
            val fragment = TimelineFragment()
            val bundle = Bundle()
            bundle.putInt("com.flex-appeal.argsInstance", instance)
            fragment.arguments = bundle
            return fragment
        }

        val REQUEST_RETURN_CODE_NEW_MESSAGE: Int = 102
        val REQUEST_RETURN_CODE_OLD_MESSAGE: Int = 103
        val REQUEST_RETURN_NOTIFICATION_DETAILS: Int = 104
        val REQUEST_RETURN_SURVEY: Int = 105
        val REQUEST_RETURN_EVENT: Int = 106
    }

    /**
     * Opening the chooser is logged even when no sheet follows; the sheet opens only when the
     * presenter has a current filter, which it shows as preselected.
     */
    private fun filterTimelineIconClick() {
        model.analytics.logOpenChangeGroupModal()

        val currentTimeline = presenter?.getCurrentFilter()
        currentTimeline?.let {
            val actions = object : GroupChooserSheetDialog.FilterActions {
                override fun success(selectedFilter: TimelineFilter) {
                    presenter?.updateOnResultTimelineChange(selectedFilter)
                }

                override fun dismissed() {
                    presenter?.didOpenTimeline()
                }
            }
            val filterActionSheetDialog = GroupChooserSheetDialog()
            filterActionSheetDialog.setActions(actions)
            filterActionSheetDialog.setCurrentChannel(it)
            filterActionSheetDialog.setTitle(R.string.timeline_change_group)
            filterActionSheetDialog.show(childFragmentManager, "custombottomsheet")
        }
    }

    override fun removeIntroductionCard() {
        adapter?.run {
            removeIntroductionCard(this)
        }
    }

    /**
     * Upload cards are matched by the UploadModel instance; see removeUploadCard and
     * updateUploadCard.
     */
    override fun removeUploadingCard(uploadModel: UploadModel) {
        adapter?.let {
            removeUploadCard(it, uploadModel)
        }
    }

    override fun updateUploadingCard(uploadModel: UploadModel) {
        adapter?.run {
            updateUploadCard(this, uploadModel)
        }
    }

    override fun replaceOnboardingCards(replacedCard: OnboardingCardViewItem) {
        adapter?.run {
            replaceOnboardingCards(this, replacedCard)
        }
    }

    override fun navigateToNotification(id: String, type: String) {
        fragmentNavigation.navigateBasedPushType(type, id)
    }

    /**
     * The chip is offered only on the messages tab. Tapping it scrolls to the top, shows the
     * spinner and loads the new posts.
     */
    override fun showNewMessagesChip() {
        val selectedTab = binding?.tabBar?.getCurrentTab()
        when (selectedTab) {
            getString(R.string.tab_messages_label) -> {
                binding?.newMessagesChip?.show(R.string.timeline_reload_chip) {
                    scrollToTop()
                    setRefreshing(true, isOrganisation = false)
                    presenter?.refreshTimelineWithNewData()
                }
            }
        }
    }

    override fun hideNewMessagesChip() {
        binding?.newMessagesChip?.hide()
    }

    /**
     * Index 1 is the important tab and index 0 the messages tab, in the order the tabs were
     * created.
     */
    override fun openImportantTab() {
        binding?.tabBar?.setSelected(1)
    }

    override fun openFeedTab() {
        binding?.tabBar?.setSelected(0)
    }

    /**
     * Passes the new count to the important header card, if there is one; see
     * updateImportantHeader below.
     */
    override fun updateImportantHeader(importantMessageCount: Int) {
        adapter?.run {
            updateImportantHeader(this, importantMessageCount)
        }
    }

    /**
     * Animates the important tab's label at index 1.
     */
    override fun highlightImportantTab() {
        binding?.tabBar?.animateTabLabel(1)
    }

}

/**
 * Where the cards above the feed end: at the important section, the feed header, the empty state
 * or the first message, whichever comes first.
 */
private fun topCardsEnd(adapter: BasicRecyclerAdapter<CardViewItem>): Int {
    // For example, with [survey, event, important header, message] the result is 2. With none of
    // the four kinds present, the end of the list is returned.
    val index = adapter.items.indexOfFirst {
        it is ImportantHeaderItem || it is FeedHeaderItem || it is EmptyItem || it is FeedCardViewItem
    }
    return if (index == -1) adapter.items.size else index
}

/**
 * The card is swapped in place and only that row is rebound, so scroll position and the other rows
 * are untouched.
 */
private fun replaceAt(adapter: BasicRecyclerAdapter<CardViewItem>, index: Int, card: CardViewItem) {
    adapter.items[index] = card
    adapter.notifyItemChanged(index)
}

/**
 * Replaces the first card that matches, or else puts the card at the end of the cards above the
 * feed.
 */
private fun replaceOrInsertTopCard(adapter: BasicRecyclerAdapter<CardViewItem>, card: CardViewItem, matches: (CardViewItem) -> Boolean) {
    // An existing card keeps its position; a new one goes after the other top cards. For example,
    // with [survey, feed header], a new event card lands at index 1.
    val index = adapter.items.indexOfFirst(matches)
    if (index != -1) {
        replaceAt(adapter, index, card)
    } else {
        adapter.insertAll(listOf(card), topCardsEnd(adapter))
    }
}

/**
 * Removes at most one card, the first that matches; with no match nothing changes.
 */
private fun removeFirst(adapter: BasicRecyclerAdapter<CardViewItem>, matches: (CardViewItem) -> Boolean) {
    adapter.items.firstOrNull(matches)?.let { adapter.remove(it) }
}

/**
 * Academy course cards are excluded, so onboarding and academy cards are matched, replaced and
 * removed separately.
 */
private fun isOnboardingCard(card: CardViewItem) = card is OnboardingCardViewItem && card !is AcademyStartCourseCard

/**
 * Only the first card with this id is replaced; an unknown id changes nothing.
 */
private fun replaceCard(adapter: BasicRecyclerAdapter<CardViewItem>, id: String, newCard: TimelineCardViewItem) {
    val index = adapter.items.indexOfFirst { it.id == id }
    if (index != -1) replaceAt(adapter, index, newCard)
}

/**
 * Every timeline card with this id is marked read and rebound, not just the first.
 */
private fun updateCardReadValue(adapter: BasicRecyclerAdapter<CardViewItem>, id: String) {
    adapter.items.forEachIndexed { index, card ->
        if (card is TimelineCardViewItem && card.id == id) {
            card.data.hasRead = true
            adapter.notifyItemChanged(index)
        }
    }
}

/**
 * Drops every card below the feed header, keeping the header itself.
 */
private fun removeAllFeedItems(adapter: BasicRecyclerAdapter<CardViewItem>) {
    // For example, with 10 cards and the header at 3, the count is 6 and indices 4 to 9 go.
    // Without a header nothing is removed.
    val headerIndex = adapter.items.indexOfFirst { it is FeedHeaderItem }
    if (headerIndex == -1) return
    val count = adapter.items.size - headerIndex - 1
    // The count is taken before clearing because the list shrinks once the range is cleared.
    adapter.items.subList(headerIndex + 1, adapter.items.size).clear()
    adapter.notifyItemRangeRemoved(headerIndex + 1, count)
}

/**
 * Each of the following one-line helpers removes or replaces the first card of one kind.
 */
private fun removeFeedHeader(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { it is FeedHeaderItem }

private fun removeSurveyCard(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { it is SurveyTimelineCard }

private fun updateSurveyCard(adapter: BasicRecyclerAdapter<CardViewItem>, card: SurveyTimelineCard) =
    replaceOrInsertTopCard(adapter, card) { it is SurveyTimelineCard }

private fun removeEventCard(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { it is EventTimelineCard }

private fun updateEventCard(adapter: BasicRecyclerAdapter<CardViewItem>, card: EventTimelineCard) =
    replaceOrInsertTopCard(adapter, card) { it is EventTimelineCard }

private fun updateOnboardingCardView(adapter: BasicRecyclerAdapter<CardViewItem>, card: OnboardingCardViewItem) =
    replaceOrInsertTopCard(adapter, card) { isOnboardingCard(it) }

private fun removeOnboardingCardView(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { isOnboardingCard(it) }

private fun updateAcademyCardView(adapter: BasicRecyclerAdapter<CardViewItem>, card: AcademyStartCourseCard) =
    replaceOrInsertTopCard(adapter, card) { it is AcademyStartCourseCard }

private fun removeAcademyCardView(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { it is AcademyStartCourseCard }

/**
 * Same matching as updateOnboardingCardView: the first onboarding card is replaced, or the card is
 * added above the feed.
 */
private fun replaceOnboardingCards(adapter: BasicRecyclerAdapter<CardViewItem>, card: OnboardingCardViewItem) =
    replaceOrInsertTopCard(adapter, card) { isOnboardingCard(it) }

private fun removeCard(adapter: BasicRecyclerAdapter<CardViewItem>, card: CardViewItem) = adapter.remove(card)

/**
 * Removes only the first card showing this message, matched by messageId.
 */
private fun removeItem(adapter: BasicRecyclerAdapter<CardViewItem>, timelineViewModel: TimelineViewModel) =
    removeFirst(adapter) { it is TimelineCardViewItem && it.data.messageId == timelineViewModel.messageId }

/**
 * Only the first card of this message gets the new data; updateAll below changes every copy.
 */
private fun updateBy(adapter: BasicRecyclerAdapter<CardViewItem>, timelineViewModel: TimelineViewModel) {
    val index = adapter.items.indexOfFirst { it is TimelineCardViewItem && it.data.messageId == timelineViewModel.messageId }
    if (index == -1) return
    (adapter.items[index] as TimelineCardViewItem).data = timelineViewModel
    adapter.notifyItemChanged(index)
}

/**
 * A message can stand twice in the list, in the important section and in the feed; both copies
 * get the new data.
 */
private fun updateAll(adapter: BasicRecyclerAdapter<CardViewItem>, timelineViewModel: TimelineViewModel) {
    adapter.items.forEachIndexed { index, card ->
        if (card is TimelineCardViewItem && card.data.messageId == timelineViewModel.messageId) {
            card.data = timelineViewModel
            adapter.notifyItemChanged(index)
        }
    }
}

/**
 * New posts go right below the feed header; on an empty timeline they take the empty state's
 * place.
 */
private fun prependFeedCard(adapter: BasicRecyclerAdapter<CardViewItem>, cards: List<FeedCardViewItem>) {
    // For example, with the header at 3, the new cards start at 4. Without a header, the empty
    // state is removed first, so the cards take its place at the end of the top cards.
    val headerIndex = adapter.items.indexOfFirst { it is FeedHeaderItem }
    if (headerIndex != -1) {
        adapter.insertAll(cards, headerIndex + 1)
    } else {
        removeFirst(adapter) { it is EmptyItem }
        adapter.insertAll(cards, topCardsEnd(adapter))
    }
}

/**
 * Inserts the cards above everything else, at index 0.
 */
private fun prependCard(adapter: BasicRecyclerAdapter<CardViewItem>, cards: List<CardViewItem>) = adapter.insertAll(cards, 0)

/**
 * The scheduled-posts card sits below the uploads and the share card; it goes away when no post
 * is scheduled.
 */
private fun replaceScheduleCard(adapter: BasicRecyclerAdapter<CardViewItem>, card: ScheduledMessagesTimelineCard) {
    // A count of zero or less removes the card. Otherwise an existing card is replaced, or a new
    // one is inserted after the last upload or share card; with neither present, indexOfLast gives
    // -1, so it goes in at index 0.
    val index = adapter.items.indexOfFirst { it is ScheduledMessagesTimelineCard }
    when {
        card.noOfMessages <= 0 -> if (index != -1) adapter.remove(adapter.items[index])
        index != -1 -> replaceAt(adapter, index, card)
        else -> adapter.insertAll(listOf(card), adapter.items.indexOfLast { it is UploadingMessageCard || it is ShareWithColleaguesCard } + 1)
    }
}

private fun removeImportantHeader(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { it is ImportantHeaderItem }

private fun removeIntroductionCard(adapter: BasicRecyclerAdapter<CardViewItem>) = removeFirst(adapter) { it is IntroduceYourSelfCard }

/** A retried upload has a card of each attempt, so every card of the upload goes. */
private fun removeUploadCard(adapter: BasicRecyclerAdapter<CardViewItem>, uploadModel: UploadModel) =
    adapter.items.filter { it is UploadingMessageCard && it.uploadModel === uploadModel }.forEach { adapter.remove(it) }

/**
 * The card holds the same UploadModel instance, so rebinding the first such card shows the model's
 * current progress.
 */
private fun updateUploadCard(adapter: BasicRecyclerAdapter<CardViewItem>, uploadModel: UploadModel) {
    val index = adapter.items.indexOfFirst { it is UploadingMessageCard && it.uploadModel === uploadModel }
    if (index != -1) adapter.notifyItemChanged(index)
}

/**
 * The count is written into the header card itself, then only that row is rebound; without a
 * header nothing changes.
 */
private fun updateImportantHeader(adapter: BasicRecyclerAdapter<CardViewItem>, count: Int) {
    val index = adapter.items.indexOfFirst { it is ImportantHeaderItem }
    if (index == -1) return
    (adapter.items[index] as ImportantHeaderItem).noOfMessages = count
    adapter.notifyItemChanged(index)
}
