/*
 * Sends the user's notification preferences to the server as a profile update for the current
 * organisation. Both public methods build a UserNotificationSettings, nest it as
 * settings.notifications through requestBody, and pass it to networkClient.updateProfile. One
 * method sends only the per-network, team and channel lists and leaves the three flags null. The
 * other sends only the three flags, read from the in-memory current user, and leaves the lists
 * null.
 */
package com.dranotra.mobile.app.module.settings.notifications

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Observable

class NotificationSettingsInteractor(private val model: Model) {
	private val userDataManager: UserDataManager = model.userDataManager

	/**
	 * The lists are copied into ArrayList because the settings fields use that type, and all three
	 * flags stay at their null defaults.
	 */
	fun changeGroupSettings(networks: List<UserNotificationGroupSettings>, teams: List<UserNotificationGroupSettings>, channels: List<UserNotificationGroupSettings>): Observable<Unit> {
		return UserNotificationSettings(
			networks = ArrayList(networks),
			teams = ArrayList(teams),
			channels = ArrayList(channels)
		).requestBody.let {
			// The empty map discards the server response, so subscribers get a single Unit for
			// each reply.
			model.networkClient.updateProfile(userDataManager.currentOrganisation.id, it).map {  }
		}
	}

	/**
	 * The values are read at send time, so they reflect any flags the presenter's toggle handlers
	 * have already written into the current user; a missing membership or notifications object
	 * sends that flag as null.
	 */
	fun changeNotificationSettings(): Observable<Unit> {
		return UserNotificationSettings(
			enabled_flexchange_notifications = userDataManager.getCurrentUser().membership?.notifications?.enabledFlexchangeNotifications,
			enabled_access_request_emails  = userDataManager.getCurrentUser().membership?.notifications?.enabledAccessRequestEmails,
			enabled_weekly_update = userDataManager.getCurrentUser().membership?.notifications?.enabledWeeklyUpdate,
			networks = null,
			teams = null,
			channels = null
		).requestBody.let {
			model.networkClient.updateProfile(userDataManager.currentOrganisation.id, it).map {  }
		}
	}

	data class UserNotificationRequestBody(val settings: UserSettings)
	data class UserNotificationGroupSettings(
		val id: String,
		val enabled_notifications: Boolean
	)
	data class UserSettings(
		val notifications: UserNotificationSettings
	)
	data class UserNotificationSettings(
		val enabled_flexchange_notifications: Boolean? = null,
		val enabled_weekly_update: Boolean? = null,
		val enabled_access_request_emails: Boolean? = null,
		val networks: ArrayList<UserNotificationGroupSettings>? = null,
		val teams: ArrayList<UserNotificationGroupSettings>? = null,
		val channels: ArrayList<UserNotificationGroupSettings>? = null
	) {
		/**
		 * A custom getter builds a fresh wrapper on every access.
		 */
		val requestBody: UserNotificationRequestBody
			get() = UserNotificationRequestBody(UserSettings(this))
	}
}
