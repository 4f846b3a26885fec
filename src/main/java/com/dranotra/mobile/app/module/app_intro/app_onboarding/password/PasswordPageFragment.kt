/*
 * Collects a new password twice and passes both entries to a presenter, which checks them and runs
 * the update; the presenter reports back through the View callbacks below. Each edit re-runs
 * validateFields, which enables or disables the button and hides any error label. After success
 * the screen either advances the onboarding flow or goes back. The toolbar is shown or hidden from
 * the fragment arguments.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.password

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.FragmentPasswordPageBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.views.FAEditTextBox

class PasswordPageFragment: FAFragment(),
										 PasswordMVPInterfaces.View,
										 FAFragment.OnKeyboardStateChangeListener {

	private lateinit var binding: FragmentPasswordPageBinding
	private var presenter: PasswordMVPInterfaces.Presenter? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentPasswordPageBinding.inflate(layoutInflater)
		// The presenter is created and attached here, before onViewCreated registers listeners
		// that call it, and stays attached until onDestroy detaches it.
		presenter = PasswordPagePresenter(model.userDataManager, model.commonStore).also {
			it.attachView(this)
		}
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		attachKeyboardListener(this)
		binding.password.setOnTextChangedListener { validateFields() }
		binding.passwordRepeat.setOnTextChangedListener { validateFields() }
		binding.password.setOnFocusChangeListener(object:FAEditTextBox.FocusChangeListener{
			override fun onFocus() {
				openKeyboard()
			}
		})
		binding.passwordRepeat.setOnFocusChangeListener(object:FAEditTextBox.FocusChangeListener{
			override fun onFocus() {
				openKeyboard()
			}
		})
		// Done on the repeat field checks both fields through validateFields before submitting,
		// which also refreshes the button's enabled state.
		binding.passwordRepeat.setOnDoneListener {
			if (validateFields()) {
				presenter?.changePassword(binding.password.getText(), binding.passwordRepeat.getText())
				dismissKeyboard()
			}
		}
		binding.changePasswordBtn.setOnClickListener {
			presenter?.changePassword(binding.password.getText(), binding.passwordRepeat.getText())
			dismissKeyboard()
		}
		// With no arguments, as when the fragment is not built through newInstance, the toolbar
		// keeps its layout visibility.
		arguments?.let {
			val withToolbar = it.getBoolean(WITH_TOOLBAR, false)
			binding.toolbar.visibility = if (withToolbar) View.VISIBLE else View.GONE
			if (withToolbar) {
				binding.toolbar.setNavigationOnClickListener {
					dismissKeyboard()
					activity?.onBackPressed()
				}
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Detaching nulls the presenter's view and clears its pending subscriptions, so a late
		// update result no longer reaches this fragment.
		presenter?.detachView()
	}

	companion object {
		private const val WITH_TOOLBAR = "with_toolbar"

		fun newInstance(withToolbar:Boolean=false): PasswordPageFragment {
			val fragment = PasswordPageFragment()
			fragment.arguments = Bundle().apply { putBoolean(WITH_TOOLBAR, withToolbar) }
			return fragment
		}
	}

	/**
	 * Returns true only when both boxes report valid. It enables the button to match, and hides
	 * the error label so a presenter error disappears as soon as either field is edited.
	 */
	private fun validateFields(): Boolean {
		val isValid = binding.password.isValidField() && binding.passwordRepeat.isValidField()
		binding.changePasswordBtn.isEnabled = isValid
		binding.errorText.visibility = View.GONE
		return isValid
	}

	/** ------------------------------------ PRESENTER HANDLERS -----------------------------------  */
	override fun startLoading() {
		// Both fields are disabled while the request runs, so the submitted text cannot change.
		// The presenter calls stopLoading only on failure, because success leaves the page.
		binding.changePasswordBtn.setLoading(true)
		binding.password.isEnabled = false
		binding.passwordRepeat.isEnabled = false
	}

	override fun stopLoading() {
		binding.changePasswordBtn.setLoading(false)
		binding.password.isEnabled = true
		binding.passwordRepeat.isEnabled = true
	}

	override fun showUnknownErrorAlert() {
		context?.let {
			AlertDialog.Builder(it, R.style.AlertDialogTheme)
				.setTitle(it.getString(R.string.error_title_text))
				.setMessage(it.getString(R.string.unknown_error_dialog_body))
				.setPositiveButton(it.getString(R.string.ok)) { _, _ -> }
				.show()
		}
	}

	override fun showPasswordsMatchingErrorLabel() {
		binding.errorText.text = getString(R.string.profile_password_match_error_alert_title)
		binding.errorText.visibility = View.VISIBLE
	}

	override fun showPasswordNotSafeErrorLabel() {
		binding.errorText.text = getString(R.string.password_regex_match_error)
		binding.errorText.visibility = View.VISIBLE
	}

	/**
	 * Inside the onboarding activity, success moves to the next page; in any other activity it
	 * goes back.
	 */
	override fun passwordChanged() {
		activity?.let {
			if (it is AppOnboardingActivity) {
				it.goToNextPage()
			}
			else {
				it.onBackPressed()
			}
		}
	}

	/** ----------------------------------- KEYBOARD HANDLERS -------------------------------------  */
	override fun onKeyboardClosed() {
		// Focus is cleared from both fields whenever the keyboard closes, so neither box stays
		// focused without a keyboard.
		binding.password.clearFocus()
		binding.passwordRepeat.clearFocus()
	}

	override fun onKeyboardOpened() {}
}
