/*
 * Drives the notification settings screen and saves the user's toggle changes. updateView reads
 * the system-level notification permission, the current network's components and the user's
 * membership notification flags to decide which cells show and how they are checked. Each toggle
 * handler writes the new value straight into the in-memory user object and then calls startQueue.
 * startQueue sends one delayed request through the interactor, which carries the current values of
 * all three flags at the moment it runs. While a view is attached, the presenter listens on the
 * event bus so that pause-status changes update the pause cell.
 */
package com.dranotra.mobile.app.module.settings.notifications

import android.os.Handler
import androidx.core.app.NotificationManagerCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotificationSettingsPresenter(model: Model) : FAPresenter<NotificationSettingsPresenter.ViewInterface>(model) {

	interface ViewInterface : FAPresenter.ViewInterface {
		fun showFlexchangeNotificationSetting(shouldShow: Boolean)
		fun showAccessRequestsNotificationSetting(shouldShow: Boolean)

		fun setStateNotificationSettingFlexchange(check: Boolean)
		fun setStateNotificationSettingWeeklymail(check: Boolean)
		fun setStateNotificationSettingAccessRequests(check: Boolean)

		fun updatePauseNotificationCell(textRes: Int)
		fun notificationsAreDisabledView(notificationsAreDisabled: Boolean)
	}

	/**
	 * This is true while a delayed send is pending; startQueue sets it and handleQueue clears it.
	 */
	private var running: Boolean = false

	private val notificationsInteractor = NotificationSettingsInteractor(model)

	override fun onAttachView() {
		super.onAttachView()
		// Registration is paired with unregister in onDetachView, so onEvent only runs while a
		// view is attached.
		model.eventBus.register(this)
	}

	override fun onDetachView() {
		super.onDetachView()
		model.eventBus.unregister(this)
	}

	fun updateView() {
		val isEnabled = NotificationManagerCompat.from(model.context).areNotificationsEnabled()
		getView()?.notificationsAreDisabledView(!isEnabled)
		// When system notifications are off, only the disabled state is shown and the toggles are
		// left unset.
		if(!isEnabled) return

		val notifications = model.userDataManager.currentUser.membership?.notifications

		getView()?.showFlexchangeNotificationSetting(model.userDataManager.currentNetwork.enabledComponents.contains(EnabledComponents.FLEXCHANGE))
		getView()?.showAccessRequestsNotificationSetting(model.userDataManager.hasAccessRequest())

		// A null flag leaves that checkbox in whatever state it already had.
		notifications?.enabledFlexchangeNotifications?.let { getView()?.setStateNotificationSettingFlexchange(it) }
		notifications?.enabledWeeklyUpdate?.let { getView()?.setStateNotificationSettingWeeklymail(it) }
		notifications?.enabledAccessRequestEmails?.let { getView()?.setStateNotificationSettingAccessRequests(it) }
	}

	fun onFlexchangeChecked(checked: Boolean) {
		val notifications = model.userDataManager.currentUser.membership?.notifications
		// If membership or notifications is null, the change is dropped but a send is still
		// queued.
		notifications?.enabledFlexchangeNotifications = checked
		this.startQueue()
	}

	fun onWeeklymailChecked(checked: Boolean) {
		val notifications = model.userDataManager.currentUser.membership?.notifications
		notifications?.enabledWeeklyUpdate = checked
		this.startQueue()
	}

	fun onAccessRequestChecked(checked: Boolean) {
		val notifications = model.userDataManager.currentUser.membership?.notifications
		notifications?.enabledAccessRequestEmails = checked
		this.startQueue()
	}

	private fun handleQueue() {
		running = false
		// running is cleared before the request is sent, so a toggle made after this point starts
		// a new 3-second window; both the result and any error are ignored.
		notificationsInteractor.changeNotificationSettings()?.subscribeOn(Schedulers.newThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ }, { })
	}

	// Batches toggles made within a short delay into a single update request
	private fun startQueue() {
		// Example: toggles at 0 s and 1 s queue a single request at 3 s carrying both new values,
		// because the second call returns here.
		if (running) return
		running = true
		Handler().postDelayed({
			this.handleQueue()
		}, 3000)
	}

	@Subscribe
	fun onEvent(event: UserNotificationStatusChangedEvent) {
		// Status events for other users are ignored.
		if (event.userId == model.userDataManager.currentUser.id) {
			model.userDataManager.currentUser.membership?.notificationStatus = event.notificationStatus
			// on_label is shown only when notificationsEnabled is false, meaning notifications are
			// paused; off_label is shown when it is true or null.
			getView()?.updatePauseNotificationCell(if (model.userDataManager.currentUser.membership?.notificationStatus?.notificationsEnabled == false) R.string.on_label else R.string.off_label)
		}
	}
}
