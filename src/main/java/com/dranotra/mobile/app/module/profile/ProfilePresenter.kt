/*
 * Drives a profile screen: it loads a user through the interactor, turns the result into an
 * ordered list of view items and hands that list to the attached view. handleResponse is the one
 * place that rebuilds the list. It is reached from the initial fetch, from refresh, from a
 * finished picture upload and from UpdateProfileEvent on the event bus. When the profile belongs
 * to the current user it builds an editable layout with introduction prompts; for anyone else it
 * builds a read-only layout. attachView has to run first so the view is set and the bus handlers
 * are registered; detachView clears pending work in the shared CompositeDisposable and drops the
 * public channel subscription that fetchProfile opened for another user's profile.
 */
package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketClient
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.UpdateProfileEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.dranotra.mobile.app.module.profile.cells.ChangePasswordCell
import com.dranotra.mobile.app.module.profile.cells.HeaderItemCell
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoActions
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoCard
import com.dranotra.mobile.app.module.profile.cells.ProfileItemCell
import com.squareup.otto.Subscribe

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * The injected subscribeOn and observeOn schedulers are used by the picture upload and the
 * conversation creation. fetchProfile and refresh use fixed newThread and main-thread schedulers
 * instead.
 */
class ProfilePresenter(private val interactor: ProfileVIPInterfaces.Interactor,
                       private val userId: String,
                       private val commonStore: CommonStore,
                       private val eventBus: FaBus,
						private val analytics: OTAnalytics,
						private val fromCalendar: Boolean,
						private val socketClient: SocketClient,
                       private val subscribeOn: Scheduler = Schedulers.newThread(),
                       private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : ProfileVIPInterfaces.Presenter {

    /**
     * Null between detachView and the next attachView. Every call on it goes through ?., so
     * responses and cell callbacks that arrive after detach are silently dropped.
     */
    private var view: ProfileVIPInterfaces.View? = null
    /**
     * Set only in handleResponse. checkProfileUpdated reads it only after a card skip, and those
     * cards exist only once handleResponse has run, so by then it is initialised.
     */
    private lateinit var user: User
    /**
     * Cleared with clear() rather than dispose(), so the same bag still accepts new subscriptions
     * after a detach and a later reattach.
     */
    private var disposeBag = CompositeDisposable()
    /**
     * Queue of pending introduction prompts. Index 0 is the card on screen, and the list is
     * rebuilt on every response for the current user.
     */
    private var introductionCards = mutableListOf<ViewItem>()
    /**
     * Becomes true on the first skip and is never reset. It decides whether checkProfileUpdated
     * broadcasts the user.
     */
    private var introCardsSkipped = false

    override fun attachView(view: ProfileVIPInterfaces.View) {
        this.view = view
        // Registration is what lets the two @Subscribe handlers below receive UpdateProfileEvent
        // and UserStatusChangedEvent.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        // Disposes in-flight fetch, refresh, upload and conversation requests so their callbacks
        // do not run against a detached presenter.
        disposeBag.clear()
		// Uses the same condition as fetchProfile, so only a subscription that was actually opened
		// is undone.
		if (!interactor.isCurrentUser(userId)) {
			socketClient.unsubscribeFromPublicChannel(userId)
		}
    }

    override fun created() {
		if (fromCalendar) {
			analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Birthday)
		}
		else {
			analytics.logViewUserProfile()
		}
        // The profile is fetched once on creation; resumed only logs analytics and does not
        // reload.
        fetchProfile()
    }

	override fun resumed() {
		if (fromCalendar) {
			analytics.logViewCalendarEvent(OTAnalytics.CalendarEventType.Birthday)
		}
		else {
			analytics.logViewUserProfile()
		}
	}

    fun fetchProfile() {
		// The public channel is joined only when viewing another user; detachView leaves it under
		// the same check.
		if (!interactor.isCurrentUser(userId)) {
			socketClient.subscribeToPublicChannel(userId)
		}
        // Each outcome below calls stopLoading, so the indicator is always closed whether the
        // fetch succeeds or fails.
        view?.startLoading()
        val disposable = interactor
                .fetchUser(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    view?.stopLoading()
                    handleResponse(user)
                }, { e ->
                    FACrashLogger.logException(e)
                    view?.stopLoading()
                    handleError()
                })
        // Tracked so that detachView can cancel the request if the screen goes away first.
        disposeBag.add(disposable)
    }

    /**
     * Unlike fetchProfile, this calls refreshUser and never calls startLoading. It still calls
     * stopLoading in both outcomes, so any indicator the view shows is ended either way.
     */
    override fun refresh() {
        val disposable = interactor
                .refreshUser(userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    view?.stopLoading()
                    handleResponse(user)
                }, { e ->
                    FACrashLogger.logException(e)
                    view?.stopLoading()
                    handleError()
                })
        disposeBag.add(disposable)
    }

    override fun pictureSelected(file: File) {
        sendPicture(file)
    }

    private fun sendPicture(file: File) {
        // Integer division by 1024 gives whole kilobytes. A 900-byte file gives 0 and is rejected
        // with the upload error dialog, while a 1024-byte file gives 1 and is sent.
        if (Integer.parseInt((file.length() / 1024).toString()) < 1) {
            handleUploadImageError()
            return
        }
        view?.startLoadingDialog()
        val disposable = interactor
                .uploadProfilePicture(file)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ user ->
                    view?.stopLoadingDialog()
                    // This presenter is itself registered on the bus, so its own onEvent handler
                    // receives this event too and rebuilds the list. The list is then built twice
                    // with the same user.
                    eventBus.post(UpdateProfileEvent(user))
                    handleResponse(user)
                }, { e ->
                    view?.stopLoadingDialog()
                    // Unlike the fetch paths, an upload failure is not passed to FACrashLogger; it
                    // only closes the dialog and shows the upload error.
                    handleUploadImageError()
                })
        disposeBag.add(disposable)
    }

    private fun handleResponse(user: User) {
        this.user = user

        val items = mutableListOf<ViewItem>()
        // Passed to createCellsForSelf only; the layout for other users does not use it.
        val currentOrgId: String = interactor.fetchCurrentOrganisationId()
        val isAdmin = interactor.isUserAdmin(user)
        // Compares the screen's userId, not the fetched user, against the current user. This
        // choice selects the editable or the read-only layout below.
        val isSelf = interactor.isCurrentUser(userId)
        val headerItem = createHeaderCell(user, isAdmin, isSelf)
        items.add(headerItem)

        if (isSelf) {
            var phoneSetting: Int? = null
            var dobSetting: Int? = null
            // Privacy settings come from the current user's own membership, not from the fetched
            // user. Each nameId is a string resource for the setting label and stays null when no
            // privacy block or value exists.
            interactor.getCurrentUser().membership?.privacy?.let { privacy ->
                phoneSetting = privacy.showPhoneNumber?.nameId
                dobSetting = privacy.showDob?.nameId
            }
            val selfCells = createCellsForSelf(user, currentOrgId, phoneSetting, dobSetting)
            items.addAll(selfCells)
        } else {
            val cells = createCellsForOther(user)
            items.addAll(cells)
        }

        // The whole list is replaced on every response. Intro card positions therefore follow this
        // order: the header first, then an optional birthday card, then the intro card.
        view?.setDetails(items)
    }

    private fun handleError() {
        view?.showLoadError()
    }

    private fun handleConversationError() {
    }

    private fun handleUploadImageError() {
        view?.showUploadErrorDialog()
    }

    private fun createHeaderCell(user: User, isAdmin: Boolean, isSelf: Boolean): ViewItem {
        // Chat is offered only when the user allows chat and the interactor reports chat as
        // enabled; both must be true.
        return HeaderItemCell(user.getFullName(), user.initials, user.profileImageUrl, isAdmin, isSelf,
                user.phone.number, user.canChat && interactor.hasChatEnabled(), user.statistics.likesCount, user.statistics.messageCount,
                user.membership?.status?.emoji, user.membership?.status?.text,
                object : HeaderItemCell.HeaderViewActions {
                    override fun chatPressed() {
                        view?.startChat(user)
                    }

                    override fun callPressed() {
                        // A missing dial code becomes an empty prefix, so only the local number is
                        // dialled.
                        val phoneNumber = "${user.phone.dialCode
                                ?: ""}${user.phone.number}"
                        view?.startCall(phoneNumber)
                    }

                    override fun imageOpen() {
                        view?.openProfilePicture(user.profileImageUrl)
                    }

                    override fun imageEdit() {
                        view?.openGalleryPicker()
                    }
                })
    }

    /**
     * The conversation is created in the background and its id is handed to the view. Failures go
     * to handleConversationError.
     */
    override fun startChatFromGroup(user: User) {
        val disposable = interactor.createConversation(user)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ conversation ->
                    view?.startChatFromGroup(conversation.id)
                }, { e ->
                    handleConversationError()
                })
        disposeBag.add(disposable)
    }

    /**
     * Row order for the own profile: birthday card if today, the first intro card, then email,
     * bio, name, functions, networks, phone, birthday and change password. Rows with a
     * settingAction open the matching settings screen.
     */
    private fun createCellsForSelf(user: User, currentOrgId: String, showPhoneNumber: Int?, showDob: Int?): MutableList<ViewItem> {
        val items = mutableListOf<ViewItem>()

        user.dateOfBirth?.let { dob ->
            if (DateHelper.isTodayNoYear(dob)) {
                items += ProfileExtraInfoCard(drawableResId = R.drawable.ic_cake_filled,
                        iconTintColorRes = R.color.fa_orange,
                        titleStringRes = R.string.user_profile_prompt_own_birthday_title,
                        descriptionStringRes = R.string.user_profile_prompt_own_birthday_description)
            }
        }

        // Rebuilds the queue from the current user and stored skip flags. Only its head is placed
        // in the list; later cards appear through cycleThroughIntroductionCards.
        createIntroductionCards(user)
        if (!introductionCards.isEmpty()) {
            items += introductionCards[0]
        }

        items += ProfileItemCell(drawableResId = R.drawable.ic_mail_filled,
                titleStringRes = R.string.label_email,
                value = user.email)
        items += ProfileItemCell(drawableResId = R.drawable.ic_user_circle_filled,
                titleStringRes = R.string.account_change_bio_title,
                placeHolderStringRes = R.string.user_profile_bio_placeholder,
                value = user.bio,
                settingAction = fun() {
                    view?.openBioSettings()
                })
        items += ProfileItemCell(drawableResId = R.drawable.ic_profile_filled,
                titleStringRes = R.string.fullName,
                value = user.getFullName(),
                settingAction = fun() {
                    view?.openNameSettings()
                })
        // joinToString uses ", " as separator, so functions named A and B give "A, B". An empty
        // list gives "", which is shown as "-".
        val functions = interactor.getFunctions(user).joinToString { function -> function.name }.let {
            if (it.isEmpty()) "-" else it
        }
        items += ProfileItemCell(drawableResId = R.drawable.ic_functions_filled,
                titleStringRes = R.string.user_profile_functions,
                value = functions)
        val networks = interactor.getNetworks(user).joinToString { network -> network.name }.let {
            if (it.isEmpty()) "-" else it
        }
        items += ProfileItemCell(drawableResId = R.drawable.ic_community_filled,
                titleStringRes = R.string.user_profile_networks,
                value = networks)
        // The phone row shows "-" only when the number is null. A non-null number without a dial
        // code is shown bare.
        val phoneNumber = user.phone.number?.let { "${user.phone.dialCode ?: ""}${user.phone.number}" } ?: "-"
        items += ProfileItemCell(drawableResId = R.drawable.ic_phone_filled,
                titleStringRes = R.string.label_phone_number,
                placeHolderStringRes = R.string.user_profile_empty_field_placeholder,
                settingTypeStringRes = showPhoneNumber ?: 0,
                value = phoneNumber,
                settingAction = fun() {
                    view?.openPhoneSettings()
                })
        // Unlike the read-only layout, the birthday row is added even when no date of birth
        // exists. It is then given a null value together with a placeholder resource.
        val birthday = user.dateOfBirth?.let {
            DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_FORMAT)
        }
        items += ProfileItemCell(drawableResId = R.drawable.ic_calendar_filled,
                titleStringRes = R.string.registrationDateOfBirthHint,
                placeHolderStringRes = R.string.user_profile_empty_field_placeholder,
                settingTypeStringRes = showDob ?: 0,
                value = birthday,
                settingAction = fun() {
                    view?.openBirthdaySettings()
                })
        items += ChangePasswordCell(action = fun() {
            view?.openPasswordSettings()
        })

        return items
    }

    /**
     * Read-only rows with no settings actions. There is no email, name, phone or password row, and
     * the birthday row appears only when a date is known.
     */
    private fun createCellsForOther(user: User): MutableList<ViewItem> {
        val items = mutableListOf<ViewItem>()

        user.dateOfBirth?.let { dob ->
            if (DateHelper.isTodayNoYear(dob)) {
                items += ProfileExtraInfoCard(drawableResId = R.drawable.ic_cake_filled,
                        iconTintColorRes = R.color.fa_orange,
                        titleStringRes = R.string.user_profile_prompt_other_birthday_title,
                        descriptionStringRes = R.string.user_profile_prompt_other_birthday_description,
                        mainButtonStringRes = if (user.canChat) R.string.user_profile_prompt_congratulate else 0,
                        actions = if (user.canChat) object : ProfileExtraInfoActions {
                            override fun onMainButtonClicked() {
                                view?.startChat(user)
                            }
                        } else null)
            }
        }

        items += ProfileItemCell(drawableResId = R.drawable.ic_user_circle_filled,
                titleStringRes = R.string.account_change_bio_title,
                value = user.bio ?: "-")
        val functions = interactor.getFunctions(user).joinToString { function -> function.name }.let {
            if (it.isEmpty()) "-" else it
        }
        items += ProfileItemCell(drawableResId = R.drawable.ic_functions_filled,
                titleStringRes = R.string.user_profile_functions,
                value = functions)
        val networks = interactor.getNetworks(user).joinToString { network -> network.name }.let {
            if (it.isEmpty()) "-" else it
        }
        items += ProfileItemCell(drawableResId = R.drawable.ic_community_filled,
                titleStringRes = R.string.user_profile_networks,
                value = networks)
        // Unlike the own-profile layout, a missing date of birth omits the row entirely.
        user.dateOfBirth?.let {
            val birthday = DateHelper.getFormattedDate(it, DateHelper.DATE_MONTH_FORMAT)
            items += ProfileItemCell(drawableResId = R.drawable.ic_calendar_filled,
                    titleStringRes = R.string.user_profile_birthday,
                    value = birthday)
        }

        return items
    }

    // Intro cards
    private fun createIntroductionCards(user: User) {
        // A fresh list each time, so cards skipped or fields filled since the last build are not
        // carried over.
        introductionCards = mutableListOf()
        // A prompt is needed only when the field is empty and its skip flag in commonStore is
        // unset. For example, a user with no phone who skipped it earlier gets no phone card.
        // Cards queue in the order phone, date of birth, bio.
        val hasPhone = user.phone.number != null || commonStore.isProfileIntoPhoneSkipped
        val hasDob = user.dateOfBirth != null || commonStore.isProfileIntoDobSkipped
        val hasBio = user.bio != null || commonStore.isProfileIntoBioSkipped


        if (!hasPhone) {
            introductionCards += ProfileExtraInfoCard(drawableResId = R.drawable.ic_phone_filled,
                    mainButtonStringRes = R.string.user_profile_prompt_add_phone,
                    skipButtonStringRes = R.string.user_profile_prompt_skip,
                    descriptionStringRes = R.string.user_profile_prompt_phone_description,
                    titleStringRes = R.string.user_profile_prompt_phone_title,
                    actions = object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.openPhoneSettings()
                        }

                        override fun onSkipButtonClicked() {
                            // Persisting the skip keeps this card out of every later build, not
                            // just the current screen.
                            commonStore.isProfileIntoPhoneSkipped = true
                            // Marks that a skip happened, so checkProfileUpdated will broadcast
                            // the user later.
                            introCardsSkipped = true
                            cycleThroughIntroductionCards()
                        }
                    })
        }

        if (!hasDob) {
            introductionCards += ProfileExtraInfoCard(drawableResId = R.drawable.ic_calendar_filled,
                    mainButtonStringRes = R.string.user_profile_prompt_add_dob,
                    skipButtonStringRes = R.string.user_profile_prompt_skip,
                    descriptionStringRes = R.string.user_profile_prompt_dob_description,
                    titleStringRes = R.string.user_profile_prompt_dob_title,
                    actions = object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.openBirthdaySettings()
                        }

                        override fun onSkipButtonClicked() {
                            commonStore.isProfileIntoDobSkipped = true
                            introCardsSkipped = true
                            cycleThroughIntroductionCards()
                        }
                    })
        }

        if (!hasBio) {
            introductionCards += ProfileExtraInfoCard(drawableResId = R.drawable.ic_user_circle_filled,
                    mainButtonStringRes = R.string.user_profile_prompt_add_bio,
                    skipButtonStringRes = R.string.user_profile_prompt_skip,
                    descriptionStringRes = R.string.user_profile_prompt_bio_description,
                    titleStringRes = R.string.user_profile_prompt_bio_title,
                    actions = object : ProfileExtraInfoActions {
                        override fun onMainButtonClicked() {
                            view?.openBioSettings()
                        }

                        override fun onSkipButtonClicked() {
                            commonStore.isProfileIntoBioSkipped = true
                            introCardsSkipped = true
                            cycleThroughIntroductionCards()
                        }
                    })
        }
    }

    /**
     * Removes the head card, which is the one just skipped. The view then either swaps in the next
     * card in place or removes the slot, without rebuilding the whole list.
     */
    private fun cycleThroughIntroductionCards() {
        if (!introductionCards.isEmpty()) {
            // Remove the current card, which was skipped
            introductionCards.removeAt(0)
            // Show the next card if there is one
            if (!introductionCards.isEmpty()) {
                // The replacement takes the same slot, so the list still shows at most one intro
                // card at a time.
                view?.replaceIntroductionCard(introductionCards[0])
            } else {
                view?.removeIntroductionCard()
            }
        }
    }

    /**
     * Broadcasts the last loaded user only if a card was skipped. This presenter's own handler
     * also receives the event and rebuilds, now without the skipped cards.
     */
    override fun checkProfileUpdated() {
        if (introCardsSkipped) {
            eventBus.post(UpdateProfileEvent(user))
        }
    }

    @Subscribe
    fun onEvent(event: UpdateProfileEvent) {
        // Any UpdateProfileEvent on the bus replaces the shown profile with the event's user. This
        // includes events posted by this presenter itself.
        handleResponse(event.user)
    }

    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        // Status events for other users are ignored. A match only updates the status in the view
        // and does not rebuild the list.
        if (event.userId == this.userId) {
            view?.updateUserStatus(event.userStatus)
        }
    }
}
