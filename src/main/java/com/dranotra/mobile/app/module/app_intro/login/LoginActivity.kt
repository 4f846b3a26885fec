/*
 * Runs the login screen: it collects an email and password, passes sign-in to a presenter, and
 * reports the outcome to its caller as an activity result. The nested Contract starts this
 * activity and turns the returned result code and extra into a LoginResult. The presenter is built
 * in onCreate, attached in onStart and detached in onStop. While attached, it calls back into the
 * View methods to toggle the loading state, show error labels or dialogs, or finish the screen
 * with RESULT_OK. Field listeners re-validate on every edit and enable the login button only when
 * both fields pass.
 */
package com.dranotra.mobile.app.module.app_intro.login

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.widgets.TrialExpiredDialog
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.databinding.ActivityLoginBinding
import com.dranotra.mobile.app.module.app_intro.forgot_password.ForgotPasswordActivity
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox

class LoginActivity : BaseActivity(), LoginMVPInterfaces.View, BaseActivity.OnKeyboardStateChangeListener {

    /**
     * Starts this activity without adding any input data, because LoginConfig has no fields.
     */
    class Contract : ActivityResultContract<LoginConfig, LoginResult>() {
        override fun createIntent(context: Context, input: LoginConfig) =
            Intent(context, LoginActivity::class.java)

        override fun parseResult(resultCode: Int, intent: Intent?): LoginResult {
            // A result counts as successful only when the code is RESULT_OK and an intent with
            // extras came back. A back press sets no intent, so it yields LoginResult(false). For
            // example, navigateToTimeline returns RESULT_OK with the extra set to true, which
            // becomes LoginResult(true, true).
            if (intent?.extras != null) {
                val result = resultCode == RESULT_OK
                val skipOnboarding =
                    intent.extras!!.getBoolean(LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING)
                return LoginResult(result, skipOnboarding)
            }
            return LoginResult(false)
        }
    }

    class LoginConfig
    class LoginResult(
        val success: Boolean,
        val skipOnboarding: Boolean? = false
    )

    private lateinit var binding: ActivityLoginBinding
    /**
     * Stays null until onCreate builds it, so every call goes through a safe call.
     */
    private var presenter: LoginMVPInterfaces.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForStatusBar(false)

        // Registers this activity so that onKeyboardClosed runs when the soft keyboard hides.
        attachKeyboardListener(this)
        binding.toolbar.setCloseBtnClickListener { onBackPressed() }
        binding.toolbar.setMenuItemClickListener { navigateToHelpPage() }

        // The presenter receives the model inherited from BaseActivity and the system
        // ConnectivityManager.
        presenter = LoginPresenter(
            model,
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        )
    }

    override fun onStart() {
        super.onStart()
        // The attach in onStart and the detach in onStop bound the period in which the presenter
        // holds a reference to this view.
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    /**
     * Listeners are wired here, after onCreate has inflated the binding they reference.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.email.setOnFocusChangeListener(object :
            FAEditTextBox.FocusChangeListener {
            override fun onFocus() {
                showKeyboard()
            }
        })

        binding.email.setOnTextChangedListener { validateFields() }

        binding.password.setOnFocusChangeListener(object :
            FAEditTextBox.FocusChangeListener {
            override fun onFocus() {
                showKeyboard()
            }
        })

        binding.password.setOnTextChangedListener { validateFields() }

        // The keyboard's Done action re-checks validation and signs in only when it passes.
        binding.password.setOnDoneListener {
            if (validateFields()) {
                hideKeyboard()
                presenter?.signInClicked(binding.email.text, binding.password.text)
            }
        }

        // The button does not re-validate; it relies on validateFields having disabled it while
        // either field is invalid.
        binding.loginBtn.setOnClickListener {
            hideKeyboard()
            presenter?.signInClicked(binding.email.text, binding.password.text)
        }

        binding.forgotPassword.setOnClickListener { navigateForgotPasswordPage() }
    }

    /**
     * Returns RESULT_CANCELED with no intent, which the Contract maps to an unsuccessful result.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finishWithModalAnimation()
    }

    /**
     * Hides any earlier authorization error first, so the message clears as soon as the user edits
     * a field. It then enables the button to match the combined check and returns that value.
     */
    private fun validateFields(): Boolean {
        hideAuthorizationErrorLabel()
        val validate = binding.email.isValidEmail() && binding.password.isValidField()
        binding.loginBtn.isEnabled = validate
        return validate
    }

    /**
     * Clears focus from both fields when the keyboard closes, so no field still looks active
     * without a keyboard.
     */
    override fun onKeyboardClosed() {
        binding.email.requestClearFocus()
        binding.password.requestClearFocus()
    }

    override fun onKeyboardOpened() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////

    override fun startLoading() {
        // Disables both fields, the forgot-password link and the toolbar menu while a request
        // runs. This prevents edits or navigation mid-request, and stopLoading reverses each step.
        binding.loginBtn.setLoading(true)
        binding.email.isEnabled = false
        binding.password.isEnabled = false
        binding.forgotPassword.isEnabled = false
        binding.toolbar.enableMenuButton(false)
    }

    override fun stopLoading() {
        binding.loginBtn.setLoading(false)
        binding.email.isEnabled = true
        binding.password.isEnabled = true
        binding.forgotPassword.isEnabled = true
        binding.toolbar.enableMenuButton(true)
    }

    override fun showWrongCredentialsLabel() {
        binding.errorText.setText(R.string.login_error_label)
        binding.errorText.visibility = View.VISIBLE
    }

    /**
     * Inserts the number of remaining attempts into the formatted error string.
     */
    override fun showWrongCredentialsLabel(attemptsRemaining: Int) {
        binding.errorText.text =
            getString(R.string.login_error_label_attempts, attemptsRemaining)
        binding.errorText.visibility = View.VISIBLE
    }

    /**
     * Passes the lockout duration as the format argument of the too-many-attempts message.
     */
    override fun showTooManyAttemptsLabel(minAccountLocked: Int) {
        binding.errorText.text = getString(R.string.login_error_too_many_attempts, minAccountLocked)
        binding.errorText.visibility = View.VISIBLE
    }

    override fun hideAuthorizationErrorLabel() {
        binding.errorText.visibility = View.GONE
    }

    override fun showNoOrganisationsDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.boot_no_organisations_title))
            .setMessage(getString(R.string.boot_no_organisations_body))
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, which: Int -> }
            .show()
    }

    /**
     * The dialog cannot be cancelled, so the user must pick an action that goes to the presenter.
     * Log out is always offered, and change organisation is added only when showSwitchOrgButton is
     * true.
     */
    override fun showNoNetworksAvailableDialog(showSwitchOrgButton: Boolean) {
        val dialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_no_networks_title))
            .setMessage(getString(R.string.boot_no_networks_body))
            .setPositiveButton(
                getString(R.string.boot_logout_button)
            ) { dialog, which -> presenter?.logOut() }

        if (showSwitchOrgButton) {
            dialogBuilder
                .setNegativeButton(
                    getString(R.string.boot_change_organisation_button)
                ) { dialog, which -> presenter?.requestChangeOrganisation() }
        }
        dialogBuilder
            .show()
    }

    override fun showWrongAppDialog(
        @StringRes message: Int,
        downloadLink: String?,
        organisationName: String?
    ) {
        val formattedMessage: String
        // When an organisation name is supplied, the message resource is formatted with it;
        // otherwise the resource is used as it is.
        formattedMessage = if (organisationName != null) {
            getString(
                message,
                organisationName
            )
        } else {
            getString(message)
        }
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(getString(R.string.boot_screen_whitelabel_error_title))
            .setMessage(formattedMessage)
            .setNegativeButton(
                getString(R.string.dialog_cancel)
            ) { dialog, which -> }
            .setPositiveButton(
                getString(R.string.boot_screen_whitelabel_error_download_button)
            ) { dialog, which ->
                val actualLink = downloadLink ?: getString(R.string.boot_screen_default_download_link)
                // Falls back to the default download-link resource when downloadLink is null.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(actualLink))
                // The NEW_TASK flag opens the link target in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            .show()
    }

    override fun showNoInternetDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.dialog_error_nonetwork_msg))
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, which: Int -> }
            .show()
    }

    override fun showUnknownErrorDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(R.string.unknown_error_dialog_body))
            .setPositiveButton(
                getString(R.string.ok)
            ) { dialog: DialogInterface?, which: Int -> }
            .show()
    }

    /**
     * Each item's position matches its index in organisations, so `which` selects the organisation
     * and only its id reaches the presenter. The dialog cannot be cancelled, and logging out is
     * the only alternative to choosing.
     */
    override fun showOrganisationSelectorDialog(
        selectedOrgId: String?,
        organisations: List<Organisation>
    ) {
        val builder = AlertDialog.Builder(this,
            R.style.AlertDialogDeleteTheme
        )

        builder.setCancelable(false)
        builder.setTitle(R.string.boot_choose_organisation_title)

        val orgNameList = organisations.map { it.name }.toTypedArray()

        builder.setItems(orgNameList) { dialog, which ->
            val selectedOrganisation = organisations[which]

            presenter?.onOrganisationChanged(selectedOrganisation.id)
        }
        builder.setPositiveButton(R.string.boot_logout_button) { dialog, which ->
            presenter?.logOut()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Finishes with RESULT_OK and skip-onboarding set to false. navigateToTimeline differs only in
     * setting the flag to true.
     */
    override fun navigateToAppOnboarding() {
        val bundle = Intent()
        bundle.putExtra(LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING, false)
        setResult(RESULT_OK, bundle)
        finishWithModalAnimation()
    }

    override fun areSystemNotificationsEnabled(): Boolean {
        // Reads notification permission through the model's context instead of this activity's
        // context.
        val notificationManagerCompat = NotificationManagerCompat.from(
            model.context
        )
        return notificationManagerCompat.areNotificationsEnabled()
    }

    override fun showTrialExpiredDialog(
        appointmentURL: String?,
        withSwitchOrgBtn: Boolean
    ) {
        // The book-appointment button opens appointmentURL in a Custom Tab with a white toolbar
        // and slide-in and slide-out animations. The logout and switch-organisation buttons each
        // notify the presenter first and then dismiss the dialog.
        val builder = TrialExpiredDialog.Builder(this)
            .setBookAppointmentButton {
                val intent = CustomTabsIntent.Builder()
                intent.setToolbarColor(Color.WHITE)
                intent.setStartAnimations(
                    this,
                    R.anim.slide_in_from_right_anim,
                    R.anim.remain_anim
                )

                intent.setExitAnimations(
                    this,
                    R.anim.remain_anim,
                    R.anim.slide_out_to_right_anim
                )

                val tabIntent = intent.build()

                tabIntent.launchUrl(this, Uri.parse(appointmentURL))
            }
            .setLogoutButton { dialog: Dialog ->
                presenter?.logOut()
                dialog.dismiss()
            }

        // The switch-organisation button is added only when withSwitchOrgBtn is true.
        if (withSwitchOrgBtn) {
            builder.setSwitchOrganisationButton { dialog: Dialog ->
                presenter?.requestChangeOrganisation()
                dialog.dismiss()
            }
        }

        builder.show()
    }

    override fun showTimeZoneDialog() {
        // The dialog cannot be cancelled, and its only button asks the presenter to update the
        // time zone.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setTitle(R.string.time_zone_change_dialog_title)
            .setMessage(R.string.time_zone_change_dialog_body)
            .setPositiveButton(R.string.time_zone_change_dialog_button) { dialog: DialogInterface?, which: Int ->
                presenter?.updateTimeZone()
            }
            .show()
    }

    override fun navigateToTimeline() {
        val bundle = Intent()
        bundle.putExtra(LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING, true)
        setResult(RESULT_OK, bundle)
        finishWithModalAnimation()
    }

    override fun navigateToHelpPage() {
        startActivity(Intent(this, HelpActivity::class.java))
        // Slides the help screen up while this screen stays in place.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    override fun navigateForgotPasswordPage() {
        // Pre-fills the forgot-password screen with whatever is currently typed in the email
        // field.
        startActivity(ForgotPasswordActivity.newIntent(this, binding.email.text))
        overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
    }

    override fun navigateToIntroPage() {
        // Reuses the back-press path, so the caller receives a cancelled result.
        onBackPressed()
    }

    companion object {
        /**
         * The same key is written by both navigation methods and read by Contract.parseResult.
         */
        private const val LOGIN_RESULT_EXTRAS_SKIP_ONBOARDING: String = "login_result_extras_skip_onboarding"
    }
}
