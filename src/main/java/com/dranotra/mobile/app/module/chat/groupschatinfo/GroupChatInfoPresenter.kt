/*
 * Drives the group chat info page: it builds a list of view items from the cached conversation and
 * hands it to the attached view. The items are a settings header, an admins section, a members
 * section and a leave footer. Taps on those items become view navigation calls or chat data
 * manager requests. Each request runs on subscribeOn, is delivered on observeOn and is held in
 * disposeBag so detachView cancels it. On success it either rebuilds everything through created or
 * edits the stored admins and members sections in place. attachView must come first, because every
 * view call is null-safe and does nothing without a view.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatSearchEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date

/**
 * The schedulers are constructor parameters, so callers can pass others than a new thread for work
 * and the Android main thread for results.
 */
class GroupChatInfoPresenter(
    model: Model,
    val conversationId: String,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : GroupChatInfoMVPInterfaces.Presenter {

    var view: GroupChatInfoMVPInterfaces.View? = null
    val userDataManager: UserDataManager = model.userDataManager
    val chatDataManager: ChatDataManager = model.chatDataManager
    val currentUser: User = userDataManager.currentUser
    /**
     * Read once at construction, so this field and isAdmin keep the values they had when the
     * presenter was built, even after created rereads the cache.
     */
    val conversation: ConversationObject? = chatDataManager.getConversationById(conversationId)
    val networkClient: ApiService = model.networkClient
    val isAdmin: Boolean = chatDataManager.getConversationById(conversationId)?.adminIds?.contains(currentUser.id) == true
    val eventBus: FaBus = model.eventBus
    val analytics: OTAnalytics = model.analytics
    val disposeBag = CompositeDisposable()
    /**
     * These are the sections built by the last created call; admin and member changes edit them
     * directly instead of rebuilding the whole list.
     */
    private var adminsSection: UserListSectionViewItem? = null
    private var membersSection: UserListSectionViewItem? = null
    private var shouldReturnToConversation = false
    /**
     * Set when the user leaves for the name, description or add-user screens; resumed rebuilds the
     * list once and then clears it.
     */
    var shouldRefreshPage = false

    override fun attachView(view: GroupChatInfoMVPInterfaces.View) {
        // Registering lets onEvent receive ChatSearchEvent while a view is attached.
        eventBus.register(this)
        this.view = view
    }

    override fun detachView() {
        eventBus.unregister(this)
        this.view = null
        // clear disposes pending requests so their callbacks never touch a later view; unlike
        // dispose, it leaves the bag usable after a new attachView.
        disposeBag.clear()
    }

    override fun created() {
        // With no cached conversation nothing is shown; the page stays empty. The cache holds the
        // conversation as the last change (name, description, photo, members) returned it.
        chatDataManager.getConversationById(conversationId)?.let { convName ->
            val relatedUsers = chatDataManager.relatedUsers
            val users = convName.participatingUsers(relatedUsers)
            // Admins are filtered out of the same participant list, so each admin appears in both
            // sections, in participant order.
            val admins = users.filter { convName.adminIds.contains(it.id) }
            // Order on screen: settings header, admins, members, footer. The footer shows the
            // creator's full name, or an empty string when that user is not cached.
            val items = mutableListOf(
                createGroupSettingsView(convName),
                createAdminsSectionView(admins),
                createUsersSectionView(users),
                createFooterView(chatDataManager.getUser(convName.userId)?.fullName ?: "", convName.createdAt)
            )
            view?.showItems(items)
        }
    }

    override fun resumed() {
        // A search event that asked to return to the conversation closes this page instead of
        // refreshing it or logging analytics.
        if (shouldReturnToConversation) {
            view?.closePage()
        } else {
            if (shouldRefreshPage) {
                created()
                shouldRefreshPage = false
            }
            analytics.logViewGroupChatDetails()
        }
    }

    override fun uploadGroupPhoto(file: File) {
        // Integer division gives whole kilobytes, for example 900 bytes gives 0 and is rejected,
        // while 2048 bytes gives 2 and is uploaded; an empty or missing file has length 0 and is
        // rejected too.
        val ke = (file.length() / 1024).toString().toInt()
        if (ke < 1) {
            view?.showUploadImageError()
        } else {
            view?.startLoading()
            disposeBag.add(
                chatDataManager.uploadGroupChatPhoto(userDataManager.currentOrganisation.id, conversationId, file)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        view?.stopLoading()
                        view?.setResultCallback()
                        // Rebuilds the whole list from the cache so the header shows the
                        // conversation after the upload.
                        created()
                    }, {
                        view?.stopLoading()
                        // A failed upload shows the same error as a file under one kilobyte.
                        view?.showUploadImageError()
                    })
            )
        }
    }

    private fun createGroupSettingsView(conv: ConversationObject): ViewItem {
        // The notifications switch shows as on only when isMuted is exactly false; a null isMuted
        // shows it as off.
        return GroupSettingsViewItem(isAdmin, conv.groupImage, conv.name, conv.groupDescription, conv.isMuted == false, object : GroupSettingsViewItem.GroupSettingsActions {
            override fun onGalleryRequested() {
                view?.didClickGalleryPicker()
            }

            override fun onCoverClicked() {
                view?.didClickCoverPhoto(AttachmentFile(conv.groupImage, fileType = AttachmentFile.AttachmentFileType.PHOTO))
            }

            override fun onGroupNameClicked() {
                // The name is edited on another screen, so the page must rebuild from the cache
                // when it resumes.
                shouldRefreshPage = true
                view?.didClickChangeName(conversationId)
            }

            override fun onGroupDescriptionClicked() {
                shouldRefreshPage = true
                view?.didClickChangeDescription(conversationId)
            }

            override fun onNotificationsStateSwitched() {
                // The local flag is flipped before the request is sent; when isMuted is null the
                // tap does nothing.
                conversation?.isMuted?.let {
                    val newState = !it
                    conversation.isMuted = newState
                    muteConversation(newState)
                }
            }

            override fun onSearchClicked() {
                conversation?.let {
                    // A missing image or name is passed as an empty string.
                    view?.openChatSearch(it.id, conversation.groupImage ?: "", conversation.name ?: "")
                }
            }
        }
        )
    }

    private fun createAdminsSectionView(admins: List<User>): ViewItem {
        val section = UserListSectionViewItem(
            R.string.chat_group_admins_title,
            admins.map { createUserViewItem(it) }
        )
        this.adminsSection = section

        return section
    }

    private fun createUsersSectionView(users: List<User>): ViewItem {
        val usersItems = users.map { createUserViewItem(it) }.toMutableList<ViewItem>()

        // Only admins get an add-colleagues row, placed at index 0 ahead of the member rows.
        if (isAdmin) {
            usersItems.add(0, AddNewColleaguesViewItem {
                shouldRefreshPage = true
                view?.setResultCallback()
                view?.didClickAddNewUser(conversationId)
            })
        }

        val section = UserListSectionViewItem(
            R.string.group_chat_number_members,
            usersItems.toList(),
            true
        )
        this.membersSection = section

        return section
    }

    private fun createUserViewItem(user: User): UserViewItem {
        // Admin status for the menu comes from the construction-time snapshot, not from the cache.
        val admins = conversation?.adminIds
        return UserViewItem(
            userId = user.id,
            name = user.fullName,
            initials = user.initials,
            iconUrl = user.profileImageUrl,
            action = {
                if (isAdmin && user.id != currentUser.id) {
                    val sheet = ActionSheetDialog()
                    // Keys are string resource ids that double as action ids; values pair an icon
                    // with an optional color. mutableMapOf keeps insertion order: info, then the
                    // admin option, then removal.
                    val menuOptions = mutableMapOf<Int, Pair<Int, Int?>>(
                        R.string.chat_quick_action_info_button to Pair(R.drawable.ic_info_outline, null)
                    )
                    // A current admin is offered removal in red; anyone else is offered promotion.
                    if (admins?.contains(user.id) == true) {
                        menuOptions[R.string.chat_group_admin_action_alert_remove_admin_button] = Pair(R.drawable.ic_remove_admin_outline, R.color.fa_text_color_red)
                    } else {
                        menuOptions[R.string.chat_group_admin_action_alert_add_admin_button] = Pair(R.drawable.ic_add_admin_outline, null)
                    }
                    menuOptions[R.string.delete_profile_from_group] = Pair(R.drawable.ic_remove_outline, R.color.fa_text_color_red)

                    sheet.setUpDialog(
                        title = user.fullName,
                        items = menuOptions,
                        dialogActions = object : ActionSheetDialog.DialogActions {
                            override fun onActionSelected(action: Int) {
                                // The branches match on the same resource ids used as menu keys,
                                // so each selection maps back to its option.
                                when (action) {
                                    R.string.chat_quick_action_info_button -> {
                                        view?.didClickUser(user.id)
                                    }
                                    R.string.chat_group_admin_action_alert_add_admin_button -> {
                                        view?.showAdminAlert(conversation?.name
                                            ?: "", R.string.chat_group_admin_action_alert_add_admin_title, R.string.chat_group_admin_action_alert_add_admin_description_android, user.fullName, R.string.ok, R.string.annuleren) {
                                            // The request is sent only after the user confirms the
                                            // alert.
                                            addUserAdmin(user)
                                        }
                                    }
                                    R.string.chat_group_admin_action_alert_remove_admin_button -> {
                                        view?.showAdminAlert(
                                            conversation?.name
                                                ?: "",
                                            R.string.chat_group_admin_action_alert_remove_admin_title,
                                            R.string.chat_group_admin_action_alert_remove_admin_description_android,
                                            user.fullName,
                                            R.string.chat_group_admin_action_alert_remove_admin_confirm_button,
                                            R.string.annuleren,
                                            true
                                        ) {
                                            removeUserAdmin(user.id)
                                        }
                                    }
                                    R.string.delete_profile_from_group -> {
                                        view?.showAlert(user.fullName, R.string.confirm_remove_user_alert_title, R.string.confirm_remove_user_alert_message, R.string.chat_group_admin_action_alert_remove_admin_confirm_button, R.string.annuleren) {
                                            removeUserFromGroup(user)
                                        }
                                    }
                                }
                            }
                        }

                    )

                    view?.showBottomSheetDialog(sheet)
                } else {
                    view?.didClickUser(user.id)
                }
            }
        )
    }

    private fun createFooterView(copyrightName: String, date: Date?): ViewItem {
        return LeaveGroupChatViewItem(copyrightName, date) {
            // The only admin of the group gets a dedicated warning before leaving
            val messageId = if (isAdmin) {
                // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1. One
                // admin gives 1 > 1, which is false, so the admin warning is chosen; a missing
                // conversation gives 0 and the same warning. This reads the cache now, not the
                // snapshot.
                if (chatDataManager.getConversationById(conversationId)?.adminIds?.size ?: 0 > 1)
                    R.string.confirm_leave_user_alert_message
                else
                    R.string.chat_group_leave_description_admin
            } else {
                R.string.confirm_leave_user_alert_message
            }

            // leaveGroup runs only after the user confirms.
            view?.showAlert(conversation?.name ?: "", R.string.confirm_leave_user_alert_title, messageId, R.string.confirm_leave_user_alert_positive_button, R.string.annuleren) {
                leaveGroup()
            }
        }
    }

    internal fun addUserAdmin(user: User) {
        view?.startLoading()
        disposeBag.add(
            chatDataManager.addAdminFromConversation(conversationId, userDataManager.currentOrganisation.id, mutableListOf(user.id))
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    view?.setResultCallback()
                    // A new row is appended only to the admins section; the members section
                    // already lists this user.
                    adminsSection?.addUserCell(createUserViewItem(user))
                }, {
                    view?.stopLoading()
                    // Failures are only logged; the user sees the loading indicator stop and
                    // nothing else.
                    FACrashLogger.logException(it)
                })
        )
    }

    internal fun removeUserAdmin(userId: String) {
        view?.startLoading()
        disposeBag.add(
            chatDataManager.removeAdminFromConversation(conversationId, userDataManager.currentOrganisation.id, mutableListOf(userId))
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    view?.setResultCallback()
                    // The user leaves only the admins section and stays listed as a member.
                    adminsSection?.removeCell(userId)
                }, {
                    view?.stopLoading()
                    FACrashLogger.logException(it)
                })
        )
    }

    internal fun removeUserFromGroup(user: User) {
        view?.startLoading()
        disposeBag.add(
            chatDataManager.removeUserFromConversation(conversationId, userDataManager.currentOrganisation.id, user)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    view?.setResultCallback()
                    // A removed user's row is dropped from both sections.
                    adminsSection?.removeCell(user.id)
                    membersSection?.removeCell(user.id)
                }, {
                    view?.stopLoading()
                    FACrashLogger.logException(it)
                })
        )
    }

    internal fun leaveGroup() {
        view?.startLoading()
        disposeBag.add(
            chatDataManager.leaveGroup(conversationId, userDataManager.currentOrganisation.id, currentUser)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    view?.setResultCallback()
                    // The page closes once the current user has left the group.
                    view?.closePage()
                }, {
                    view?.stopLoading()
                    FACrashLogger.logException(it)
                })
        )
    }

    private fun muteConversation(isMuted: Boolean) {
        // Unlike the other requests, this one shows no loading state, ignores the result and only
        // logs failures.
        disposeBag.add(
            chatDataManager.muteGroupsConversation(
                conversationId = conversationId,
                organisationId = userDataManager.currentOrganisation.id,
                shouldMuteConversation = isMuted
            )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ }, { FACrashLogger.logException(it) })
        )
    }

    /**
     * Otto delivers this only between attachView and detachView; the stored flag is acted on at
     * the next resumed.
     */
    @Subscribe
    fun onEvent(searchEvent: ChatSearchEvent) {
        shouldReturnToConversation = searchEvent.shouldReturnToConversation
    }
}
