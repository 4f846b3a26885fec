/*
 * Hosts the notification settings screen and hands its switch changes and state to
 * NotificationSettingsPresenter, which calls back through the ViewInterface methods to set
 * visibility, switch states and the pause label. The presenter is built in onCreate, attached in
 * onStart, asked to refresh in onResume and detached in onDestroyView. Row clicks push other
 * settings fragments through fragmentNavigation. When notifications are disabled, the screen shows
 * only a frame that opens the system notification settings for this app.
 */
package com.dranotra.mobile.app.module.settings.notifications

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.FragmentNotificationsSettingsBinding
import com.dranotra.mobile.app.module.more.time_interval_presets.TimeIntervalPresetsFragment
import com.dranotra.mobile.app.module.settings.notifications.schedule.overview.NotificationScheduleFragment
import com.dranotra.mobile.app.module.settings.timeline.TimelineSettingsFragment

class NotificationSettingsFragment : FAFragment(), NotificationSettingsPresenter.ViewInterface {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every view access goes through a safe
     * call and does nothing while no view exists.
     */
    private var binding             : FragmentNotificationsSettingsBinding? = null
    /**
     * Stays null when the model is not valid, and then every presenter call in this fragment is
     * skipped.
     */
    private var presenter           : NotificationSettingsPresenter?        = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!this.model.isValid) return
        presenter = NotificationSettingsPresenter(this.model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        binding = FragmentNotificationsSettingsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items left from other screens, so this screen shows no menu items.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {

            toolbar?.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            notificationToggleFrame?.setOnClickListener { openNotificationSettings() }

            notificationsSettingsGroup?.setOnClickListener {
                val fragment = TimelineSettingsFragment.newInstance(TimelineSettingsFragment.SettingsType.NOTIFICATION_SETTINGS)
                fragmentNavigation.pushFragment(fragment)
            }

            // Initial pause label. It reads "on" only when notificationsEnabled is explicitly
            // false; true or a null membership or status gives "off". The presenter can replace it
            // later through updatePauseNotificationCell.
            notificationsPauseStatus?.text = view.context.getString(
                if (model.userDataManager.getCurrentUser().membership?.notificationStatus?.notificationsEnabled == false)
                    R.string.on_label
                else
                    R.string.off_label
            )

            notificationsSettingsPause?.setOnClickListener {
                val fragment = TimeIntervalPresetsFragment.newInstance(TimeIntervalPresetsFragment.TimeIntervalPresetsType.DO_NOT_DISTURB)
                fragmentNavigation.pushFragment(fragment)
            }

            notificationsSettingsSchedule?.setOnClickListener {
                fragmentNavigation.pushFragment(NotificationScheduleFragment.newInstance())
            }

            notificationSettingsFlexchangeSwitch?.setDefaultColor(view.context)
            notificationSettingsWeeklymailSwitch?.setDefaultColor(view.context)
            accessRequestsSwitch?.setDefaultColor(view.context)
        }

        // The switch listeners forward each change to the presenter. They also fire when the
        // presenter sets isChecked to a different value through the setState methods below.
        binding?.notificationSettingsFlexchangeSwitch?.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onFlexchangeChecked(isChecked)
        }

        binding?.notificationSettingsWeeklymailSwitch?.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onWeeklymailChecked(isChecked)
        }

        binding?.accessRequestsSwitch?.setOnCheckedChangeListener { _, isChecked ->
            presenter?.onAccessRequestChecked(isChecked)
        }
    }

    override fun onStart()  {
        super.onStart()
        // Attaching here, before onResume, means the view is already attached when updateView
        // runs.
        presenter?.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the screen on every resume, so settings changed on pushed screens or in system
        // settings show up on return.
        presenter?.updateView()
    }

    override fun onDestroyView() {
        // Clears the binding before detaching, so any late view callback falls on a null binding.
        binding = null
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun showFlexchangeNotificationSetting(shouldShow: Boolean) {
        binding?.notificationSettingsFlexchange?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun showAccessRequestsNotificationSetting(shouldShow: Boolean) {
        binding?.notificationAccessRequests?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * textRes must be a string resource id, because setText(Int) resolves it as one.
     */
    override fun updatePauseNotificationCell(textRes: Int) {
        binding?.notificationsPauseStatus?.setText(textRes)
    }

    override fun setStateNotificationSettingFlexchange(check: Boolean) {
        binding?.notificationSettingsFlexchangeSwitch?.isChecked = check
    }

    override fun setStateNotificationSettingWeeklymail(check: Boolean) {
        binding?.notificationSettingsWeeklymailSwitch?.isChecked = check
    }

    override fun setStateNotificationSettingAccessRequests(check: Boolean) {
        binding?.accessRequestsSwitch?.isChecked = check
    }

    /**
     * Only one state shows at a time. Disabled shows just the toggle frame, and enabled shows the
     * header and every settings group instead.
     */
    override fun notificationsAreDisabledView(notificationsAreDisabled: Boolean) {
        binding?.let {
            it.notificationToggleFrame.visibility = if (notificationsAreDisabled) View.VISIBLE else View.GONE
            it.header.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            it.notificationsSettingsGroup.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            it.notificationsSettingsPause.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            it.notificationsSettingsSchedule.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
            it.notificationsBaseSettingsFrame.visibility = if (notificationsAreDisabled) View.GONE else View.VISIBLE
        }
    }

    private fun openNotificationSettings() {
        activity?.let {
            val intent = Intent()
            // From API 26 the documented app notification settings action is used, with the
            // package passed as EXTRA_APP_PACKAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action   = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, it.packageName)
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                intent.action   = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", it.packageName)
                intent.putExtra("app_uid", it.applicationInfo.uid)
            } else {
                // At API 21 and below, the fallback opens this app's details page, addressed by a
                // package: URI, instead of a notification page.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + it.packageName)
            }
            it.startActivity(intent)
        }
    }
}
