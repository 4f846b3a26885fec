/*
 * Declares the View, Presenter and Interactor contracts that make up the profile module. The View
 * receives UI commands such as opening settings screens, showing rows, dialogs and loading
 * indicators. The Presenter takes lifecycle signals and user events, and holds a View between
 * attachView and detachView. The Interactor supplies data: cached values such as the current user
 * come back directly, while fetches, conversation creation and picture upload return Observables.
 */
package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus

import io.reactivex.Observable

import java.io.File

/**
 * VIP interfaces for Profile
 *
 * The VIP components are defined here for the Profile module.
 */
interface ProfileVIPInterfaces {

    interface View {
        fun showLoadError()
        fun startCall(phoneNumber: String)
        fun startChat(user: User)
        fun startChatFromGroup(conversationId: String)
        fun openPhoneSettings()
        fun openNameSettings()
        fun openBirthdaySettings()
        fun openPasswordSettings()
        fun openBioSettings()
        /**
         * The image URL is nullable, so implementations must handle a profile without a picture.
         */
        fun openProfilePicture(profileImageUrl: String?)
        fun openGalleryPicker()
        /**
         * This receives the complete list of row cells, such as ChangePasswordCell, that make up
         * the profile details.
         */
        fun setDetails(views: List<ViewItem>)
        /**
         * The dialog methods are a separate pair from startLoading/stopLoading below, so each
         * start should be matched with its own stop.
         */
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun showUploadErrorDialog()
        /**
         * The introduction card can be swapped for a new ViewItem or removed outright, without
         * rebuilding the whole list through setDetails.
         */
        fun replaceIntroductionCard(viewItem: ViewItem)
        fun removeIntroductionCard()
        fun startLoading()
        fun stopLoading()
        fun updateUserStatus(userStatus: UserStatus?)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun refresh()
        /**
         * The Presenter takes a User here, while View.startChatFromGroup takes a conversation id;
         * Interactor.createConversation returns a ConversationObject.
         */
        fun startChatFromGroup(user: User)
        fun pictureSelected(file: File)
        fun checkProfileUpdated()
    }

    /**
     * Interactor
     *
     * The interactor is responsible for providing data.
     */
    interface Interactor {
        fun updateUserStatus(userStatus: UserStatus?)
        fun isCurrentUser(userId: String): Boolean
        fun isUserAdmin(user: User): Boolean
        fun getCurrentUser(): User
        fun hasChatEnabled(): Boolean
        /**
         * In ProfileInteractor, this list is restricted to the current organisation and to
         * functions where the user is a member.
         */
        fun getFunctions(user: User): List<Function>
        fun getNetworks(user: User): List<Network>
        fun fetchUser(userId: String): Observable<User>
        fun refreshUser(userId: String): Observable<User>
        fun fetchCurrentOrganisationId(): String
        fun createConversation(user: User): Observable<ConversationObject>
        fun uploadProfilePicture(file: File): Observable<User>
    }
}
