/*
 * Shows the forgotten-password screen: the user enters an email, the presenter requests a new
 * password, and the screen then swaps the entry form for a confirmation message. The activity
 * builds the UI in onCreate and wires input handlers in onPostCreate. It attaches itself to the
 * presenter in onStart and detaches in onStop, so presenter callbacks only arrive while the screen
 * is started. Every way of leaving the screen goes through onBackPressed, so each one gets the
 * same slide-out transition.
 */
package com.dranotra.mobile.app.module.app_intro.forgot_password

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ActivityForgotPasswordBinding
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox

/**
 * Shows options for going through with a forgotten password.
 */
class ForgotPasswordActivity : BaseActivity(), ForgotPasswordMVPInterfaces.View,
    BaseActivity.OnKeyboardStateChangeListener {

    companion object {
        private const val EXTRA_EMAIL_DATA = "extra_email_data"

        /**
         * The email is read back in onPostCreate and used to prefill the field when it is not
         * empty.
         */
        fun newIntent(context: Context, email: String): Intent {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra(EXTRA_EMAIL_DATA, email)
            return intent
        }
    }

    private lateinit var binding: ActivityForgotPasswordBinding
    /**
     * Nullable because it is only created in onCreate; every call goes through a safe call.
     */
    private var presenter: ForgotPasswordMVPInterfaces.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
        attachKeyboardListener(this)
        binding.toolbar.setCloseBtnClickListener { onBackPressed() }
        binding.toolbar.setMenuItemClickListener { navigateToHelpPage() }

        presenter = ForgotPasswordPresenter(model.userDataManager, model.commonStore)
    }

    override fun onStart() {
        super.onStart()
        // Detaching in onStop also clears the presenter's subscriptions, so a request still in
        // flight when the screen stops never updates it.
        presenter?.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        binding.email.setOnTextChangedListener {
            // The send button is enabled only while the field holds a valid email.
            binding.forgotPasswordBtn.setEnabled(binding.email.isValidEmail)
        }

        binding.email.setOnDoneListener {
            // The Done key sends only a valid email, but the keyboard is hidden either way.
            if (binding.email.isValidEmail)
                presenter?.sendClicked(binding.email.text)
            hideKeyboard()
        }

        binding.email.setOnFocusChangeListener(object : FAEditTextBox.FocusChangeListener {
            override fun onFocus() {
                showKeyboard()
            }
        })

        intent.extras?.let {
            val email = it.getString(EXTRA_EMAIL_DATA)
            // A missing or empty extra leaves the field as it is.
            if (!email.isNullOrEmpty()) {
                binding.email.setText(email)
            }
        }

        binding.forgotPasswordBtn.setOnClickListener {
            // There is no validity check here; this relies on the button being enabled only for a
            // valid email.
            presenter?.sendClicked(binding.email.text)
            hideKeyboard()
        }

        binding.passwordResetBtn.setOnClickListener {
            goBackToLogin()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Applied after super, so the close button, the reset button and the system back key all
        // slide the screen out to the right.
        overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
    }

    override fun onKeyboardClosed() {
        // Closing the keyboard also takes focus off the email field.
        binding.email.requestClearFocus()
    }

    override fun onKeyboardOpened() {
    }

    override fun startLoading() {
        binding.forgotPasswordBtn.setLoading(true)
    }

    override fun stopLoading() {
        binding.forgotPasswordBtn.setLoading(false)
    }

    override fun hideForgotPasswordContainer() {
        // Fades the form out over 400 ms, then sets it to GONE so it stops taking layout space.
        binding.forgotPasswordContainer.animate()
            .alpha(0f)
            .setDuration(400)
            .withEndAction {
                binding.forgotPasswordContainer.visibility = View.GONE
            }
            .start()
    }

    override fun showPasswordResetContainer(email: String) {
        // Create a spannable string builder so we can alter the email portion text color
        val passwordReset =
            String.format(getString(R.string.password_reset_description), email)
        val spannable = SpannableStringBuilder(passwordReset)

        // Set the position of the email so we can color it
        val startPosition = passwordReset.indexOf(email, ignoreCase = true)
        val endPosition = startPosition + email.length

        // Change the color to the link color and save the updated text
        spannable.setSpan(
            ForegroundColorSpan(ColorUtil.getLinkColor()),
            startPosition,
            endPosition,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.passwordResetDescription.text = spannable

        binding.passwordResetContainer.animate()
            .alpha(1f)
            .setDuration(400)
            .withStartAction {
                // Visibility is set when the animation starts, so the fade to full opacity is
                // shown.
                binding.passwordResetContainer.visibility = View.VISIBLE
            }
            .start()
    }

    override fun goBackToLogin() {
        // Reuses onBackPressed so this exit also gets the slide-out transition.
        onBackPressed()
    }

    override fun navigateToHelpPage() {
        startActivity(Intent(this, HelpActivity::class.java))
        // The help page slides up while this screen stays in place beneath it.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }
}
