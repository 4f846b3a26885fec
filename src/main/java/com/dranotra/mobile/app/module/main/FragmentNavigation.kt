/*
 * Navigation contract that the hosting screen implements so its fragments can push or replace
 * screens in the current tab, clear the tab's stack, jump straight to a piece of content in
 * another tab, and report root-fragment loading and badge counts back to the host. MainActivity is
 * the implementation shown, backing it with a FragNavController and a bottom bar.
 */
package com.dranotra.mobile.app.module.main

import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.ncapdevi.fragnav.FragNavTransactionOptions

interface FragmentNavigation {
    fun pushFragment(fragment: Fragment)
    fun pushFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions)

    fun replaceFragment(fragment: Fragment)

    fun clearStack()

    fun wrapToMessage(messageId: String)
    fun warpToEvent(eventId: String)
    fun warpToExchange(exchangeId: String, networkId: String?)
    fun warpToTimeLineMessage(viewModel: TimelineViewModel)
    fun warpToChat(user: User)
    fun warpToChatConversation(chatId: String)
    fun warpToOnboarding()
    /**
     * Defaults declared here apply to calls made through this interface; an overriding function
     * cannot declare its own defaults.
     */
    fun warpToAcademy(moduleID: String?, withOnboarding: Boolean = false)
    fun warpToSurvey(surveyId: String)
    fun warpToNotificationSettings()
    fun returnToSplash()
    /**
     * networkId defaults to null, which MainActivity passes on to warpToExchange.
     */
    fun navigateBasedPushType(pushType: String?, messageId: String?, networkId: String? = null)
    fun warpToAccessRequest(accessRequestId: String)
    fun amIShowing(me: Fragment) : Boolean
    fun warpToFormSubmissions()

    fun fragmentLoaded(indexLoaded: Int)
    fun showChatBadgeNumber(number: Int)
    fun showMoreBadgeNumber(number: Int)
}
