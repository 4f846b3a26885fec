/*
 * Hosts five bottom-bar tabs, each a FragNavController stack, and routes navigation requests
 * coming from fragments and from push notifications. onCreate builds the controller and bottom bar
 * and stores any push extras; onResume rebuilds the menu when the current network id changes and
 * tries to finish the stored push, which runs only once all five root fragments have reported
 * through fragmentLoaded. Tapping a bottom-bar item switches tabs, and the unique tab history
 * strategy switches back by selecting items. Warp methods clear a stack, select a tab and, after
 * Handler delays, call into that tab's root fragment, some after a network fetch shown with a
 * progress dialog and held in disposeBag until onStop.
 */
package com.dranotra.mobile.app.module.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FANotificationLaunchHelper
import com.dranotra.mobile.app.appstate.OTNotificationHandler
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ActivityMainBinding
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.event.RefreshTimelineEvent
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.calendar.CalendarFragment
import com.dranotra.mobile.app.module.chat.list.overview.ChatListFragment
import com.dranotra.mobile.app.module.elearning.academy.AcademyFragment
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingFragment
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.forms.completed.list.FormsCompletedListFragment
import com.dranotra.mobile.app.module.more.MoreFragment
import com.dranotra.mobile.app.module.more.access_requests.list.AccessRequestsListFragment
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.feed.TimelineFragment
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.search.TimelineSearchFragment
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavLogger
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Stack indexes; their order matches the item list in the navigation strategy below and the TAB1
 * to TAB5 branches of getRootFragment.
 */
const val INDEX_TIMELINE = 0
const val INDEX_CALENDAR = 1
const val INDEX_CHAT = 2
const val INDEX_ACADEMY = 3
const val INDEX_MORE = 4

class MainActivity : BaseActivity(), FragmentNavigation, FragNavController.TransactionListener, FragNavController.RootFragmentListener {

    companion object {

        private val TAG = "main_activity"

    }

    /**
     * Also the count of distinct settled root fragments that completePushNavigation waits for.
     */
    private val numberOfRootFragments = 5

    override fun getNumberOfRootFragments(): Int {
        return numberOfRootFragments
    }

    /**
     * Created at the start of onCreate, before the validity check, so it is assigned even when the
     * activity goes straight back to the splash.
     */
    internal lateinit var fragNavController: FragNavController
    /**
     * Id of the network the bottom menu was last built for; initComponents skips all work while
     * the current network still has this id.
     */
    private var currentSelectedNetwork: String? = null

    private val disposeBag = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null

    /**
     * Pending push target read from the launch or new intent; completePushNavigation consumes it
     * once and resets all three fields to null.
     */
    private var pushType: String? = null
    private var messageId: String? = null
    private var networkId: String? = null
    private var currentTabId: Int = 0

    /**
     * On every fragment resume, all notifications posted by this app are cancelled, and the resume
     * is forwarded to the top fragment when it is an FAFragment.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        val currentFrag = fragNavController.currentFrag
        if (currentFrag is FAFragment) {
            currentFrag.resumeFragmentLifecycleEvent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragNavController = FragNavController(supportFragmentManager, R.id.container)

        // model comes from BaseActivity; when it is not valid nothing below runs and the app
        // restarts from the splash screen.
        if (!model.isValid()) {
            returnToSplash()
            return
        }

        binding = ActivityMainBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Must follow setContentView, because the navigation strategy installed there selects
        // items on binding.bottombar.
        setupFragmentNavigationController(savedInstanceState)

        setupOnTapListenersForBottomBar()

        // Check if we have extra data from launching this activity from a push notification
        val bundle = intent.extras
        // Extras are only stored here; the navigation they ask for waits until every root fragment
        // has settled.
        if (bundle != null) {
            pushType = bundle.getString(FANotificationLaunchHelper.PUSH_TYPE_KEY)
            messageId = bundle.getString(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY)
            networkId = bundle.getString(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY)
        }
    }

    private lateinit var binding : ActivityMainBinding

    val bottomBar: View
        get() = binding.bottombar

    private var chatBadge: View? = null

    private var moreBadge: View? = null

    private fun setupOnTapListenersForBottomBar() {
        // Each menu id maps to its stack index constant; returning true marks the tapped item as
        // selected.
        binding.bottombar.setOnItemSelectedListener { menuItem ->
            when(menuItem.itemId) {
                R.id.nav_bottom_calendar -> fragNavController.switchTab(INDEX_CALENDAR)
                R.id.nav_bottom_chat -> fragNavController.switchTab(INDEX_CHAT)
                R.id.nav_bottom_elearning -> fragNavController.switchTab(INDEX_ACADEMY)
                R.id.nav_bottom_navigation -> fragNavController.switchTab(INDEX_MORE)
                R.id.nav_bottom_timeline -> fragNavController.switchTab(INDEX_TIMELINE)
            }
            currentTabId = menuItem.itemId
            true
        }

        binding.bottombar.setOnItemReselectedListener {
            // With no current stack a reselect does nothing.
            val currentStack = fragNavController.currentStack ?: return@setOnItemReselectedListener
            // More than one entry means screens are pushed above the tab root, so a reselect pops
            // back to the root; on the root itself the fragment is told the tab was tapped again.
            if (currentStack.size > 1) {
                // Fragment is showing in the tab. Pop to tab root
                fragNavController.clearStack()
            } else { // The tab root is showing.
                if (fragNavController.currentFrag is FAFragment) {
                    val tab = fragNavController.currentFrag as FAFragment
                    tab.tabHostTabTouchedWhileAlreadyActive()
                }
            }
        }
    }

    /**
     * Listeners, logger and options are set inside run before initialize, so the first
     * transactions already report to this activity and use these settings.
     */
    private fun setupFragmentNavigationController(savedInstanceState: Bundle?) {
        // Do any customization
        fragNavController.run {
            transactionListener = this@MainActivity // This gets notified when fragments transactions occur
            rootFragmentListener = this@MainActivity
            fragNavLogger = object : FragNavLogger {
                override fun error(message: String, throwable: Throwable) {
                    Log.e(TAG, message, throwable)
                }
            }
            // createEager builds every root fragment during initialize instead of on first visit
            // to its tab.
            createEager = true
            // Animation order is enter, exit, pop enter, pop exit: pushed screens slide in from
            // the right, popped screens slide out to the right, and the screen underneath stays
            // put.
            defaultTransactionOptions = FragNavTransactionOptions.newBuilder()
                    .customAnimations(R.anim.slide_in_from_right_anim, R.anim.remain_anim, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                    .build()
            // HIDE hides the fragments of inactive tabs instead of removing them, so their views
            // stay alive across tab switches.
            fragmentHideStrategy = FragNavController.HIDE
            // With unique tab history, switching back to a previous tab is routed through the
            // bottom bar, selecting the item of that tab's index.
            navigationStrategy = UniqueTabHistoryStrategy(object: FragNavSwitchController {
                override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                    // The index picks the matching item id, and selecting it fires the
                    // item-selected listener, which performs the actual switchTab; index 2, for
                    // example, selects nav_bottom_chat, which switches to INDEX_CHAT.
                    binding.bottombar.selectedItemId = listOf(R.id.nav_bottom_timeline, R.id.nav_bottom_calendar,
                        R.id.nav_bottom_chat, R.id.nav_bottom_elearning, R.id.nav_bottom_navigation)[index]
                }
            })
            // Starts on TAB1, or restores the stacks saved in onSaveInstanceState when
            // savedInstanceState holds them.
            initialize(FragNavController.TAB1, savedInstanceState)
            // Runs the queued transactions now so currentFrag and currentStack can be read right
            // after setup.
            executePendingTransactions()
        }
    }

    override fun onBackPressed() {
        // popFragment returns false when the current tab is already at its root; only then does
        // back fall through to the default behaviour.
        if (!fragNavController.popFragment()) {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the controller's stacks so initialize in onCreate can restore them.
        fragNavController.onSaveInstanceState(outState)
    }

    /**
     * The bottom bar's first child is its menu view; the badge layout is inflated with that view
     * for layout params but not attached, then added to the item view whose id equals the menu
     * item id, and returned for later show and hide.
     */
    private fun addBadgeView(index: Int): View {
        val bottomNavigationView = binding.bottombar.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationView.findViewById<View>(index) as BottomNavigationItemView
        val badgeView = LayoutInflater.from(this).inflate(R.layout.notification_badge, bottomNavigationView, false)
        itemView.addView(badgeView)
        return badgeView
    }

    private fun removeBadgeView(index: Int, badgeView: View) {
        val bottomNavigationView = binding.bottombar.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationView.findViewById<View>(index) as BottomNavigationItemView
        itemView.removeView(badgeView)
    }

    /**
     * Returns early when there is no current network or its id equals currentSelectedNetwork; for
     * example a second onResume on the same network does nothing, while a NetworkChangeEvent to a
     * different id clears the timeline store, connects the socket, rebuilds the menu and posts
     * RefreshTimelineEvent.
     */
    private fun initComponents(refresh: Boolean = false) {
        if (model.userDataManager.currentNetwork == null) {
            return
        }
        if(currentSelectedNetwork != null && currentSelectedNetwork == model.userDataManager.currentNetwork.id) {
            return
        }

        model.timelineDataManager.clearTimeLineStore()
        model.socketClient.establishConnection()
        val enabledComponents = model.userDataManager.currentNetwork.enabledComponents
        // Recorded before the menu is rebuilt, so a further call for the same network returns at
        // the check above.
        currentSelectedNetwork = model.userDataManager.currentNetwork.id

        initMenuWithComponents(enabledComponents)

        if (model != null) {
            model.eventBus.post(RefreshTimelineEvent())
        }
    }

    /**
     * Rebuilds the bottom menu for the given components; each item is added only when missing,
     * with order 0 to 4 fixing its position, so repeated rebuilds neither duplicate nor reorder
     * items.
     */
    private fun initMenuWithComponents(components: List<EnabledComponents>) {
        // Existing badges are detached and nulled first; they are recreated by the layout
        // listeners below for each of their menu items that is shown.
        if (chatBadge != null) {
            removeBadgeView(R.id.nav_bottom_chat, chatBadge!!)
        }
        chatBadge = null
        if (moreBadge != null) {
            removeBadgeView(R.id.nav_bottom_navigation, moreBadge!!)
        }
        moreBadge = null

        val menu = binding.bottombar.menu

        if (menu.findItem(R.id.nav_bottom_timeline) == null) {
            menu.add(Menu.NONE, R.id.nav_bottom_timeline, 0, R.string.menu_timeline)
                    .setIcon(R.drawable.ic_timeline_selector)
        }

        if (menu.findItem(R.id.nav_bottom_calendar) == null) {
            menu.add(Menu.NONE, R.id.nav_bottom_calendar, 1, R.string.tabbar_title_calendar)
                    .setIcon(R.drawable.ic_calendar_selector)
        }

        // Chat appears only when CHAT is among the enabled components; without it the item is
        // removed and no chat badge is created, so chatBadge stays null and showChatBadgeNumber
        // changes nothing.
        if (components.contains(EnabledComponents.CHAT)) {
            if (menu.findItem(R.id.nav_bottom_chat) == null) {
                menu.add(Menu.NONE, R.id.nav_bottom_chat, 2, R.string.menu_chat).setIcon(R.drawable.ic_chat_selector)
            }
            // The badge view can be attached only after the bottom bar has laid out the item
            // views, so this waits for one layout pass and then removes itself.
            binding.bottombar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.bottombar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    chatBadge = addBadgeView(R.id.nav_bottom_chat)
                    chatBadge?.visibility = View.GONE
                }
            })
        } else {
            menu.removeItem(R.id.nav_bottom_chat)
        }

        // The learning item depends on hasLearning from the user data manager, not on the
        // component list.
        if (model.userDataManager.hasLearning()) {
            if (menu.findItem(R.id.nav_bottom_elearning) == null) {
                menu.add(Menu.NONE, R.id.nav_bottom_elearning, 3, R.string.menu_elearning).setIcon(R.drawable.ic_academy_selector)
            }
        } else {
            menu.removeItem(R.id.nav_bottom_elearning)
        }

        if (menu.findItem(R.id.nav_bottom_navigation) == null) {
            menu.add(Menu.NONE, R.id.nav_bottom_navigation, 4, R.string.menu_navigation)
                    .setIcon(R.drawable.ic_more_selector)
        }
        // The More item is always present, so its badge is recreated on every rebuild after the
        // next layout pass.
        binding.bottombar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.bottombar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                moreBadge = addBadgeView(R.id.nav_bottom_navigation)
                moreBadge?.visibility = View.GONE
            }
        })

        // Colors pair with states by index: enabled and unchecked items use the disabled text
        // color, enabled and checked items use the main color.
        val colors = intArrayOf(ContextCompat.getColor(this, R.color.colorTextLightDisabled), ColorUtil.getMainColor())
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked), intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked))

        binding.bottombar.itemTextColor = ColorStateList(states, colors)
        binding.bottombar.itemIconTintList = ColorStateList(states, colors)

        // When the More stack is current, its item is selected again after the rebuild; selecting
        // it runs the listener, which switches to INDEX_MORE, the stack already shown.
        if (fragNavController.currentStackIndex == INDEX_MORE) {
            binding.bottombar.selectedItemId = R.id.nav_bottom_navigation
        }

    }

    /**
     * Public entry points that forward to the FragmentNavigation badge methods.
     */
    fun updateChatBadge(count: Int) {
        showChatBadgeNumber(count)
    }

    fun updateMoreBadge(count: Int) {
        showMoreBadgeNumber(count)
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so NetworkChangeEvent reaches this activity
        // only while it is started.
        model.eventBus.register(this)
    }

    override fun onStop() {
        super.onStop()
        model.eventBus.unregister(this)
        // Clearing the bag disposes in-flight loads, so a warp started before stop never completes
        // and its loading dialog is dismissed here.
        disposeBag.clear()
        // Dismisses the dialog that a cancelled load can no longer dismiss itself.
        stopLoading()
    }

    override fun onPause() {
        super.onPause()
        (application as Application).activityPaused()
    }

    override fun onResume() {
        super.onResume()
        (application as Application).activityResumed()
        // initComponents runs before completePushNavigation so the menu exists for the network
        // before a stored push selects a tab.
        model.startAnalyticsQueue()
        initComponents()
        completePushNavigation()
        setupStatusBarForFragment(fragNavController.currentFrag, fragNavController.currentStackIndex)
    }

    /**
     * New extras overwrite any pending push target; the onResume that follows a new intent then
     * tries to complete it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.extras
        if (bundle != null) {
            pushType = bundle.getString(FANotificationLaunchHelper.PUSH_TYPE_KEY)
            messageId = bundle.getString(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY)
            networkId = bundle.getString(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY)
        }
    }

    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        initComponents(true)
    }

    /**
     * TAB4 gets AcademyFragment when the current organisation has an academy and
     * OnboardingFragment otherwise; an index outside TAB1 to TAB5 throws.
     */
    override fun getRootFragment(index: Int): Fragment = when (index) {
        FragNavController.TAB1 -> TimelineFragment.newInstance(index)
        FragNavController.TAB2 -> CalendarFragment.newInstance(index)
        FragNavController.TAB3 -> ChatListFragment.newInstance(index)
        FragNavController.TAB4 -> {
            if (model.userDataManager.currentOrganisation.hasAcademy()) {
                AcademyFragment.newInstance(index)
            } else {
                OnboardingFragment.newInstance(index)
            }
        }
        FragNavController.TAB5 -> MoreFragment.newInstance(index)
        else -> throw IllegalStateException("Need to send an index that we know")
    }

    /**
     * Created on first use; yields null when the activity has no window, and every use below goes
     * through a safe call.
     */
    private val insetsController: WindowInsetsControllerCompat? by lazy {
        WindowInsetsControllerCompat(window ?: return@lazy null, window.decorView)
    }

    /**
     * Runs after a tab switch: main page fragments are asked to load their tab, then the status
     * bar is restyled for the new stack.
     */
    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        if (fragment is FAMainPageFragment) {
            (fragment as FAMainPageFragment).loadTab()
        }
        setupStatusBarForFragment(fragment, fragNavController.currentStackIndex)
    }

    override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {
        // willAppear is called before the resume event for FAFragment screens reached by push, pop
        // or replace.
        if (fragment is FAFragment) {
            fragment.willAppear()
            fragment.resumeFragmentLifecycleEvent()
        }
        setupStatusBarForFragment(fragment, fragNavController.currentStackIndex)
    }

    /**
     * Only two screens get a light status bar with dark icons: the timeline search screen on stack
     * 0 (white) and the More root on stack 4 (broken white); everything else, such as a screen
     * pushed above the More root, gets light icons on the darker main color.
     */
    private fun setupStatusBarForFragment(currentFrag: Fragment?, index: Int) {
        val window = window
        var statusBarColor = 0
        if (index == 0 && currentFrag is TimelineSearchFragment) {
            insetsController?.isAppearanceLightStatusBars = true
            statusBarColor = ContextCompat.getColor(this, R.color.fa_white)
        } else if (index == 4 && currentFrag is MoreFragment) {
            insetsController?.isAppearanceLightStatusBars = true
            statusBarColor = ContextCompat.getColor(this, R.color.broken_white)
        } else {
            insetsController?.isAppearanceLightStatusBars = false
            statusBarColor = ColorUtil.getDarkerMainColor()
        }
        window.statusBarColor = statusBarColor
    }

    /*
     * START: WARP LOGIC
     */
    private fun getDelayAndClearStack(): Long {
        var delay = 0L
        if (fragNavController.currentStack!!.size > 0) {
            fragNavController.clearStack()
            delay = 450
        }
        return delay
    }

    /**
     * Posts the block to a Handler for the calling thread's looper, here the main thread, after
     * 200 ms unless another delay is given.
     */
    private fun delayed(block: () -> Unit, delay: Long = 200L) {
        Handler().postDelayed({
            block()
        }, delay)
    }

    override fun pushFragment(fragment: Fragment) {
        fragNavController.pushFragment(fragment)
    }

    override fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions) {
        fragNavController.pushFragment(fragment, transactionOptions)
    }

    override fun replaceFragment(fragment: Fragment) {
        fragNavController.replaceFragment(fragment)
    }

    override fun amIShowing(me: Fragment) : Boolean {
        // Fragment equality is identity, so this is true only for the exact instance on top of the
        // current stack.
        return fragNavController.currentFrag == me
    }

    override fun clearStack() {
        fragNavController.clearStack()
    }

    /**
     * The dialog is created once with the first message and reused afterwards without changing
     * that message; every caller shown passes the same string.
     */
    private fun startLoading(message: Int) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(message)
            }
        }
        progressDialog?.show()
    }

    private fun stopLoading() {
        progressDialog?.dismiss()
    }

    /**
     * Fetches the message off the main thread, finds its author among the related users, builds a
     * TimelineViewModel with the current timeline filter id, and warps to the timeline to show it.
     */
    override fun wrapToMessage(messageId: String) {
        startLoading(R.string.msg_text_loading)

        val single = model.networkClient.fetchMessage(messageId)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

        disposeBag.add(
                single.subscribe({ response ->
                    val message = response.data
                    val users = response.meta.related.users
                    var user: User? = null
                    // The loop runs over every user, so if several share the author id the last
                    // one is kept.
                    for (currentUser in users) {
                        if (currentUser.id == message.createdBy) {
                            user = currentUser
                        }
                    }
                    // When no sender is found the loading dialog is dismissed and no warp happens.
                    if (user == null) { // The sender is not among the related users
                        stopLoading()
                        return@subscribe
                    }
                    val item: TimelineViewModel = TimelineViewModel(message, user, model.userDataManager, model.timelineDataManager.currentTimelineFilter.idForFilter, true, users)
                    stopLoading()
                    warpToTimeLineMessage(item)
                }, { e -> stopLoading()
                    FACrashLogger.logException(e)
                })
        )
    }

    /**
     * Clears the current stack first even when courseId is null; otherwise the learning cache is
     * cleared so the course list is fetched fresh.
     */
    override fun warpToAcademy(courseId: String?, withOnboarding: Boolean) {
        fragNavController.clearStack()

        if (courseId == null) {
            return
        }

        startLoading(R.string.msg_text_loading)
        val elearningDataManager = model.elearningManager
        elearningDataManager.clearCache()

        val single = elearningDataManager.fetchCourses(model.userDataManager.currentOrganisation.id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

        disposeBag.add(
                single.subscribe({
                    stopLoading()
                    // Selecting the item switches to the academy stack through the listener; 200
                    // ms later the course opens only if that root is an AcademyFragment, so with
                    // an OnboardingFragment root nothing opens.
                    binding.bottombar.selectedItemId = R.id.nav_bottom_elearning
                    delayed({
                        if (fragNavController.currentFrag is AcademyFragment) {
                            (fragNavController.currentFrag as AcademyFragment).openCourse(courseId, withOnboarding)
                        }
                    })
                }, { e ->
                    stopLoading()
                    FACrashLogger.logException(e)
                }))
    }

    override fun warpToOnboarding() {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_elearning
        delayed({
            if (fragNavController.currentFrag is AcademyFragment) {
                (fragNavController.currentFrag as AcademyFragment).openOnboarding()
            }
        })
    }

    override fun warpToChat(user: User) {
        // Cleared once for the tab being left and again after selecting chat, when the listener
        // has made the chat stack current.
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_chat
        fragNavController.clearStack()
        val chatDataManager = model.chatDataManager

        startLoading(R.string.msg_text_loading)
        // A conversation for the user is created or fetched off the main thread and opened if the
        // chat list is still on top when it arrives.
        val single = chatDataManager.createConversationForUser(model.userDataManager.currentOrganisation.id, user)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

        disposeBag.add(
                single.subscribe({ conversation ->
                    stopLoading()
                    if (fragNavController.currentFrag is ChatListFragment) {
                        (fragNavController.currentFrag as ChatListFragment).openChat(conversation.id, false)
                    }
                },
                        { error ->
                            FACrashLogger.logException(error)
                            stopLoading()
                        }))
    }

    override fun warpToChatConversation(chatId: String) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_chat
        // Typical timing: chat is selected now, 200 ms later the chat stack is cleared, and 450 ms
        // after that the conversation opens, about 650 ms in all.
        delayed({
            // Give the cleared tab time to settle before opening the conversation
            delayed({
                if (fragNavController.currentFrag is ChatListFragment) {
                    (fragNavController.currentFrag as ChatListFragment).openChatFromMessage(chatId)
                }
            }, getDelayAndClearStack())
        })
    }

    /**
     * Same two-step timing as warpToChatConversation, ending in the timeline root handling the
     * message.
     */
    override fun warpToTimeLineMessage(message: TimelineViewModel) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_timeline
        delayed({
            // Give the cleared tab time to settle before opening the message
            delayed({
                if (fragNavController.currentFrag is TimelineFragment) {
                    (fragNavController.currentFrag as TimelineFragment).handlePushTimelineNavigation(message)
                }
            }, getDelayAndClearStack())
        })
    }

    override fun warpToExchange(exchangeId: String, networkId: String?) {
        fragNavController.clearStack()
        binding.bottombar.selectedItemId = R.id.nav_bottom_calendar

        delayed({
            // Give the cleared tab time to settle before opening the exchange
            delayed({
                if (fragNavController.currentFrag is CalendarFragment) {
                    // Without a network id the exchange opens directly; with one the calendar is
                    // asked to switch to that network first.
                    if (networkId == null) {
                        (fragNavController.currentFrag as CalendarFragment).openExchange(exchangeId)
                    } else {
                        (fragNavController.currentFrag as CalendarFragment).warpToExchange(networkId, exchangeId)
                    }
                }
            }, getDelayAndClearStack())
        })
    }

    override fun warpToSurvey(surveyId: String) {
        // Opens the survey as its own activity after 300 ms, sliding up over this one without
        // changing tabs.
        delayed({
            val surveyDetailConfig = SurveyDetailActivity.SurveyDetailConfig(surveyId)
            val intent = SurveyDetailActivity.Contract().createIntent(this@MainActivity, surveyDetailConfig)
            startActivity(intent)
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }, 300)
    }

    override fun warpToEvent(eventId: String) {
        // After 300 ms the event details are fetched and the details screen is pushed onto
        // whichever stack is current.
        delayed({
            val dataManager = model.eventDataManager
            startLoading(R.string.msg_text_loading)
            val single = dataManager.fetchEventDetails(eventId)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            disposeBag.add(single.subscribe({ eventDetails ->
                stopLoading()
                val eventViewModel = EventViewModel(eventDetails)
                fragNavController.pushFragment(EventDetailsFragment.newInstance(eventViewModel))
                overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
            },
                    { error ->
                        FACrashLogger.logException(error)
                        stopLoading()
                    }))
        }, 300)
    }

    override fun warpToFormSubmissions() {
        // Pushed onto the current stack after 300 ms; no tab is selected first.
        delayed({ fragNavController.pushFragment(FormsCompletedListFragment.newInstance(FormsCompletedListFragment.FormsCompletedPageFilter.Submitted)) }, 300)
    }

    override fun warpToAccessRequest(accessRequestId: String) {
        // Pushes the access requests list onto the current stack after 300 ms.
        delayed({ fragNavController.pushFragment(AccessRequestsListFragment()) }, 300)
    }

    override fun warpToNotificationSettings() {
        // From the presets screen one pop returns to its parent; otherwise the stack is cleared
        // and the More item is selected before the schedule screen is pushed.
        if (fragNavController.currentFrag is TimeIntervalPresetsFragment) {
            fragNavController.popFragment()
        } else {
            fragNavController.clearStack()
            binding.bottombar.selectedItemId = R.id.nav_bottom_navigation
        }
        // In both cases the schedule screen is pushed 300 ms later onto whatever stack is then
        // current.
        delayed({
            fragNavController.pushFragment(NotificationScheduleFragment.newInstance())
        }, 300)
    }

    override fun returnToSplash() {
        (application as Application).recreateModel()
        startActivity(Intent(this, SplashScreenActivity::class.java))
        finish()
    }

    /*
     * END: WARP LOGIC
     */
    /*
     * START: PUSH HANDLING
     */ private var fragmentsSettled : MutableList<Int> = mutableListOf()

    /**
     * Runs the stored push only after all five root indexes have settled and then clears it so it
     * is not repeated; both onResume and fragmentLoaded call this, so whichever comes last
     * triggers it, e.g. four roots settled at onResume means waiting for the fifth fragmentLoaded.
     */
    private fun completePushNavigation() {
        if (fragmentsSettled.size == numberOfRootFragments) {
            navigateBasedPushType(pushType, messageId, networkId)
            pushType = null
            messageId = null
            networkId = null
        }
    }

    override fun fragmentLoaded(indexLoaded: Int) {
        // A repeated index is not added again, so the count reaches five only with five distinct
        // root fragments.
        if (!fragmentsSettled.contains(indexLoaded)) {
            fragmentsSettled.add(indexLoaded)
        }
        completePushNavigation()
    }

    override fun navigateBasedPushType(pushType: String?, messageId: String?, networkId: String?) {
            // Both values are required; messageId carries the target id for each type (exchange,
            // course, message, conversation, survey, event), form submission and access request
            // pushes ignore it, and an unknown type does nothing.
            if (messageId == null || pushType == null) return
            if (pushType == OTNotificationHandler.PUSH_TYPE_EXCHANGE) {
                warpToExchange(messageId, networkId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_ONBOARDING) {
                // Onboarding pushes open the course with withOnboarding true; course pushes use
                // the default false.
                warpToAcademy(messageId, true)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_COURSE) {
                warpToAcademy(messageId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_MESSAGE) {
                wrapToMessage(messageId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_CONVERSATION) {
                warpToChatConversation(messageId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_SURVEY || pushType == OTNotificationHandler.PUSH_TYPE_SURVEY_PUBLISHED || pushType == OTNotificationHandler.PUSH_TYPE_SURVEY_REMINDER) {
                warpToSurvey(messageId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_EVENT) {
                warpToEvent(messageId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_ACCESS_REQUEST) {
                warpToAccessRequest(messageId)
            } else if (pushType == OTNotificationHandler.PUSH_TYPE_FORM_SUBMISSION) {
                warpToFormSubmissions()
            }
    }//END: PUSH HANDLING

    //START: CHAT BADGES

    override fun showChatBadgeNumber(number: Int) {
        // 0 or a negative count hides the badge, 1 to 9 shows the number, above 9 shows "9+" (12
        // becomes "9+"); with no badge view yet, every branch does nothing.
        if (number == 0) {
            chatBadge?.visibility = View.GONE
        } else if (number in 1..9) {
            chatBadge?.visibility = View.VISIBLE
            val badge = chatBadge?.findViewById<TextView>(R.id.badge_count)
            badge?.text = number.toString()
        } else if (number > 9) {
            chatBadge?.visibility = View.VISIBLE
            val badge = chatBadge?.findViewById<TextView>(R.id.badge_count)
            badge?.text = "9+"
        } else {
            chatBadge?.visibility = View.GONE
        }
    }

    override fun showMoreBadgeNumber(number: Int) {
        // Same rules as showChatBadgeNumber, applied to the More badge.
        if (number == 0) {
            moreBadge?.visibility = View.GONE
        } else if (number in 1..9) {
            moreBadge?.visibility = View.VISIBLE
            val badge = moreBadge?.findViewById<TextView>(R.id.badge_count)
            badge?.text = number.toString()
        } else if (number > 9) {
            moreBadge?.visibility = View.VISIBLE
            val badge = moreBadge?.findViewById<TextView>(R.id.badge_count)
            badge?.text = "9+"
        } else {
            moreBadge?.visibility = View.GONE
        }
    }

    //END: CHAT BADGES
}
