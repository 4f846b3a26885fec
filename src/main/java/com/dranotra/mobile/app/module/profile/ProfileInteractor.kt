/*
 * Serves the profile screen's data needs by delegating to UserDataManager and ChatDataManager; it
 * holds no state of its own. The current user and current organisation are read from
 * UserDataManager on every call, so results follow whatever that manager holds at the moment.
 * Functions, networks and new conversations are all scoped to the current organisation's id.
 * Network-backed work returns Observables, while cached lookups return plain values.
 */
package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus

import io.reactivex.Observable

import java.io.File

/**
 * Interactor for the Profile
 */
class ProfileInteractor(
    val userDataManager: UserDataManager,
    val chatDataManager: ChatDataManager
) : ProfileVIPInterfaces.Interactor {

    override fun updateUserStatus(userStatus: UserStatus?) {
        // This changes the in-memory current user directly; if membership is null, the safe call
        // skips the assignment without any error.
        userDataManager.currentUser.membership?.status = userStatus
    }

    override fun isCurrentUser(userId: String): Boolean {
        return userDataManager.currentUser.id == userId
    }

    override fun isUserAdmin(user: User): Boolean {
        // TODO when this is available
        return false
    }

    override fun getCurrentUser(): User {
        return userDataManager.currentUser
    }

    override fun hasChatEnabled(): Boolean {
        return userDataManager.hasChatEnabled()
    }

    override fun getFunctions(user: User): List<Function> {
        // This keeps a function only if it belongs to the current organisation and the user is a
        // member. For example, with two functions where one has another organisation's id, one is
        // returned. A null scope or null list yields an empty list.
        return user.scope?.functions?.filter { function ->
            return@filter function.organizationId == userDataManager.currentOrganisation.id && function.isMember
        } ?: arrayListOf()
    }

    override fun getNetworks(user: User): List<Network> {
        // This applies the same organisation-and-membership filter as getFunctions, using
        // userIsMember() for networks.
        return user.scope?.networks?.filter { network ->
            return@filter network.organisationId == userDataManager.currentOrganisation.id && network.userIsMember()
        } ?: arrayListOf()
    }

    override fun fetchUser(userId: String): Observable<User> {
        return userDataManager.fetchUser(userId, true)
    }

    override fun refreshUser(userId: String): Observable<User> {
        // This makes the same call as fetchUser with the same true argument, so the two methods
        // behave identically here.
        return userDataManager.fetchUser(userId, true)
    }

    override fun fetchCurrentOrganisationId(): String {
        return userDataManager.currentOrganisation.id
    }

    override fun createConversation(user: User): Observable<ConversationObject> {
        // The conversation is created under the current organisation's id, not one taken from the
        // target user.
        return chatDataManager.createConversationForUser(userDataManager.currentOrganisation.id, user)
    }

    override fun uploadProfilePicture(file: File): Observable<User> {
        return userDataManager.updateProfilePicture(file)
    }
}
