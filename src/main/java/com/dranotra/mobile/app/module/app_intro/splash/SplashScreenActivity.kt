/*
 * Boot screen that acts as the View half of an MVP pair: it builds a SplashScreenPresenter in
 * onCreate, feeds it lifecycle events, and shows whatever dialog or next screen the presenter asks
 * for. Any pending push payload is taken from the application stash once in onCreate and passed
 * into the presenter's constructor. The presenter may later hand part of that payload back through
 * navigateToTimeline. The call order is onCreate (create presenter), onStart (attach view),
 * onPostCreate (initialize), onResume (resumed) and onDestroy (detach). Most dialog buttons route
 * straight back to the presenter to retry, log out or change organisation or network.
 */
package com.dranotra.mobile.app.module.app_intro.splash

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FANotificationLaunchHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.ActivitySplashScreenBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.main.MainActivity

/**
 * Has no state of its own beyond the binding and the presenter; each show method builds a fresh
 * dialog, and each navigate method finishes this activity.
 */
class SplashScreenActivity : BaseActivity(), SplashScreenMVPInterfaces.View {

    // ui elements
    private lateinit var binding: ActivitySplashScreenBinding
    // member variables
    private var presenter: SplashScreenMVPInterfaces.Presenter? = null

    //////////////////////////////////////////////////////////////////////////
    /// Lifecycle methods
    //////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must be inflated before onPostCreate, which reads binding.progressBar and
        // binding.container.
        super.onCreate(savedInstanceState)
        // set the layout from view binding
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Disable the branded status bar tint for this screen
        setUseBrandingForStatusBar(false)
        // Draw behind transparent status and navigation bars
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The flags depend on the API level. On API 26 and above, both status and navigation bar
        // icons are drawn dark. On API 23 to 25, only the status bar icons are. Below 23, only the
        // fullscreen layout flag is set, because the light-bar flags do not exist there.
        window.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The transparent colours only take effect because the translucent flags were cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added above.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // cache and clear the push message stash
        val messageStash = Application.getInstance().andDeletePushStash
        // The stash is read through a getter that also deletes it, so a second launch will not
        // replay the same push. When it is null, apply is skipped and the run branch builds the
        // presenter instead.
        messageStash?.apply {
            val pushType = getString(FANotificationLaunchHelper.PUSH_TYPE_KEY)
            val messageId = getString(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY)
            // The organisation id is read into extraId and becomes the presenter's fifth
            // constructor argument.
            val extraId = getString(FANotificationLaunchHelper.PUSH_MESSAGE_ORG_ID_KEY)
            val networkId = getString(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY)
            val trackName = getString(FANotificationLaunchHelper.PUSH_TRACK_NAME_KEY)
            // Setup the Presenter to interact with the Activity
            presenter = SplashScreenPresenter(model, this@SplashScreenActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager, pushType, messageId, extraId, networkId, trackName)
        } ?: run {
            // Without a stash, all five push arguments are null, so the presenter starts as a
            // normal launch with no message to open.
            presenter = SplashScreenPresenter(model, getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager, null, null, null, null, null)
        }
    }

    override fun onStart() {
        super.onStart()
        // The view is attached here, before onPostCreate calls initialize, so presenter callbacks
        // during initialisation already have a view to call.
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After detaching, presenter callbacks no longer reach this activity.
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Set the progress bar colour
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.splash_screen_progress_bar_color))
        // The container gets top padding equal to the navigation bar height from
        // getNavigationBarHeight. For example, it gets 0 on a device with a permanent menu key.
        binding.container.setPadding(0, getNavigationBarHeight(), 0, 0)
        // Get the presenter to initialise
        presenter?.initialize()
    }

    override fun onResume() {
        super.onResume()
        presenter?.resumed()
    }

    //////////////////////////////////////////////////////////////////////////
    /// Initialisation methods
    //////////////////////////////////////////////////////////////////////////

    // Get the Navigation Bar Height, or 0 when the device has a permanent menu key
    private fun getNavigationBarHeight(): Int {
        // getIdentifier returns 0 when the system dimension is missing, and the resourceId > 0
        // check then yields 0 instead of reading a missing resource.
        val hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey()
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0 && !hasMenuKey) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /// Helper methods
    //////////////////////////////////////////////////////////////////////////

    override fun startLoading() {
        // The view is made VISIBLE in the start action, so the 500 ms alpha fade to 1 can actually
        // be seen.
        binding.progressBar.animate().alpha(1.0f).setDuration(500).withStartAction {
            binding.progressBar.visibility = View.VISIBLE
        }.start()
    }

    override fun stopLoading() {
        // GONE is set only in the end action, after the 500 ms fade to alpha 0 finishes, so the
        // bar fades out rather than vanishing.
        binding.progressBar.animate().alpha(0.0f).setDuration(500).withEndAction {
            binding.progressBar.visibility = View.GONE
        }.start()
    }

    override fun showNoInternetDialog() {
        // The dialog is not cancellable, so the only way on is the retry button, which runs the
        // whole initialize sequence again.
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.dialog_error_nonetwork_msg))
            .setPositiveButton(getString(R.string.dialog_error_nonetwork_negative)) { _, _ ->
                presenter?.initialize()
            }.show()
    }

    override fun showMaintenanceDialog() {
        // This is the same pattern as the no-internet dialog: a non-cancellable dialog whose only
        // button re-runs initialize.
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_screen_maintenance_error_title))
            .setMessage(getString(R.string.boot_screen_maintenance_error_description))
            .setPositiveButton(getString(R.string.try_again)) { _, _ ->
                presenter?.initialize()
            }.show()
    }

    override fun showRequiresAppUpdateDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(getString(R.string.force_app_update_alert_title))
            .setMessage(getString(R.string.force_app_update_alert_description))
            .setPositiveButton(getString(R.string.force_app_update_alert_update_button)) { _, _ ->
                presenter?.navigateOutsideOfApp()
                // The presenter is told first that the user is leaving the app, and then the store
                // listing is opened through the market URI scheme.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hm.oneteam")))
            }.show()
    }

    override fun showNoOrganisationsDialog() {
        // Logging out is the only way past this dialog.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_no_organisations_title))
            .setMessage(getString(R.string.boot_no_organisations_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }.show()
    }

    override fun showOrganisationNotAvailableDialog(withSwitchOrgBtn: Boolean) {
        // The dialog is not cancellable. When withSwitchOrgBtn is false, logging out is the only
        // choice.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_organisation_unavailable_title))
            .setMessage(getString(R.string.boot_organisation_unavailable_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }
            .also { builder ->
                if (withSwitchOrgBtn) {
                    // The negative button slot holds the optional change-organisation action, and
                    // the positive slot always holds logout.
                    builder.setNegativeButton(getString(R.string.boot_change_organisation_button)) { _, _ ->
                        presenter?.requestChangeOrganisation()
                    }
                }
            }.show()
    }

    override fun showNoNetworksAvailableDialog(withSwitchOrgBtn: Boolean) {
        // This follows the same layout as the organisation-unavailable dialog: logout always, plus
        // change organisation only when withSwitchOrgBtn is true.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_no_networks_title))
            .setMessage(getString(R.string.boot_no_networks_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }
            .also { builder ->
                if (withSwitchOrgBtn) {
                    builder.setNegativeButton(getString(R.string.boot_change_organisation_button)) { _, _ ->
                        presenter?.requestChangeOrganisation()
                    }
                }
            }.show()
    }

    override fun showNetworkNotAvailableDialog(withSwitchNetworkBtn: Boolean) {
        // Here the optional second button asks the presenter to change network rather than
        // organisation.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(R.string.boot_network_unavailable_title))
            .setMessage(getString(R.string.boot_network_unavailable_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }
            .also { builder ->
                if (withSwitchNetworkBtn) {
                    builder.setNegativeButton(getString(R.string.boot_change_network_button)) { _, _ ->
                        presenter?.requestChangeNetwork()
                    }
                }
            }.show()
    }

    override fun showOrganisationSelectorDialog(selectedOrgId: String?, organisations: List<Organisation>) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).apply {
            setCancelable(false)
            setTitle(R.string.boot_choose_organisation_title)

            // The names are mapped in list order, so the tapped index i maps straight back to
            // organisations[i].id. With an empty list, only the logout button remains.
            setItems(organisations.map { it.name }.toTypedArray<CharSequence>()) { _, i ->
                presenter?.onOrganisationChanged(organisations[i].id)
            }
            setPositiveButton(R.string.boot_logout_button) { _, _ ->
                presenter?.logOut()
            }
        }
        val alert = builder.create()
        alert.show()
    }

    /**
     * The unknown-error dialog offers both exits: logout, or a retry through initialize.
     */
    override fun showUnknownErrorAlert() {
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme).setCancelable(false)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(getString(R.string.boot_logout_button)) { _, _ ->
                presenter?.logOut()
            }.setNegativeButton(getString(R.string.try_again)) { _, _ ->
                presenter?.initialize()
            }.show()
    }

    /**
     * The trial-expired dialog is built with TrialExpiredDialog's own builder rather than
     * AlertDialog.
     */
    override fun showTrialExpiredDialog(appointmentURL: String, withSwitchOrgBtn: Boolean) {
        TrialExpiredDialog
            .Builder(this)
            .setBookAppointmentButton {
                // The appointment URL opens in a Custom Tab with a white toolbar, sliding in from
                // the right and back out to the right.
                val customTabsBuilder = CustomTabsIntent.Builder()
                customTabsBuilder.setToolbarColor(Color.WHITE)
                customTabsBuilder.setStartAnimations(this, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                customTabsBuilder.setExitAnimations(this, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
                val customTabsIntent = customTabsBuilder.build()
                customTabsIntent.launchUrl(this, Uri.parse(appointmentURL))
            }
            .setLogoutButton {
                // The logout and switch callbacks call dismiss on the callback argument after
                // notifying the presenter. The booking callback does not, so the dialog stays up
                // behind the tab.
                presenter?.logOut()
                it.dismiss()
            }
            .also { builder ->
                if (withSwitchOrgBtn) {
                    builder.setSwitchOrganisationButton {
                        presenter?.requestChangeOrganisation()
                        it.dismiss()
                    }
                }
            }
            .show()
    }

    override fun showWrongAppAlert(message: Int, downloadLink: String?, organisationName: String?) {
        // message is a string resource id. With an organisation name, the name fills the format
        // argument, for example getString(message, name). Otherwise the raw string is used.
        val alertMessage = when (organisationName != null) {
            true -> getString(message, organisationName)
            false -> getString(message)
        }
        // Unlike the other boot dialogs, this one stays cancellable, and its cancel button does
        // nothing.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.boot_screen_whitelabel_error_title))
            .setMessage(alertMessage)
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> }
            .setPositiveButton(getString(R.string.boot_screen_whitelabel_error_download_button)) { _, _ ->
                val link = downloadLink ?: getString(R.string.boot_screen_default_download_link)
                // A null downloadLink falls back to the default download link string resource.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(link)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }.show()
    }

    override fun showTimeZoneDialog() {
        // The dialog is not cancellable, and its only button asks the presenter to update the time
        // zone.
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setCancelable(false)
            .setTitle(R.string.time_zone_change_dialog_title)
            .setMessage(R.string.time_zone_change_dialog_body)
            .setPositiveButton(R.string.time_zone_change_dialog_button) { _, _ ->
                presenter?.updateTimeZone()
            }.show()
    }

    override fun navigateToIntroPage() {
        // start the Intro carousel and finish this activity, so it can't be navigated back to
        val intent = Intent(this, IntroActivity::class.java)
        // The splash screen is finished right after starting the intro, so Back does not return to
        // it. The transition then keeps the new screen still while the splash fades out.
        startActivity(intent)
        finish()
        // activity transition animation
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun navigateToAppOnboarding() {
        val intent = Intent(this, AppOnboardingActivity::class.java)
        // This uses the same finish-and-fade sequence as navigateToIntroPage.
        startActivity(intent)
        finish()

        // activity transition animation
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun navigateToTimeline(pushType: String?, messageId: String?, networkId: String?) {
        val intent = Intent(this, MainActivity::class.java)
        // add any push extras provided
        intent.putExtra(FANotificationLaunchHelper.PUSH_TYPE_KEY, pushType)
        // The extras reuse the keys read from the stash in onCreate. Null values are still put,
        // under those keys.
        intent.putExtra(FANotificationLaunchHelper.PUSH_MESSAGE_ID_KEY, messageId)
        intent.putExtra(FANotificationLaunchHelper.PUSH_MESSAGE_NETWORK_ID_KEY, networkId)
        startActivity(intent)
        // Finishing here keeps the splash out of the back stack beneath MainActivity.
        finish()
        // activity transition animation
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    /**
     * This is answered on demand for the presenter, through NotificationManagerCompat on the
     * model's context.
     */
    override fun areSystemNotificationsEnabled(): Boolean = NotificationManagerCompat.from(model.context).areNotificationsEnabled()
}
