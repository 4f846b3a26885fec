/*
 * Shows the privacy step of onboarding, where two buttons forward taps to a PrivacyPagePresenter.
 * The presenter calls back into this fragment to open the policy in a Custom Tab, toggle a loading
 * state or advance the host activity. The presenter is created and attached in onCreateView and
 * detached in onDestroy, so callbacks arrive only between those points.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy

import android.app.AlertDialog
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FragmentPrivacyPageBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity

class PrivacyPageFragment: FAFragment(), PrivacyMVPInterfaces.View {

    /**
     * Set in onCreateView and nullable, so calls made through it are skipped while it is unset.
     */
    private var presenter: PrivacyMVPInterfaces.Presenter? = null
    private lateinit var binding: FragmentPrivacyPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPrivacyPageBinding.inflate(layoutInflater)

        // A new presenter is built each time the view is created, using the user data manager from
        // the inherited model.
        val presenter = PrivacyPagePresenter(model.userDataManager)
        this.presenter = presenter
        presenter.attachView(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The show button gets a faint tint of the button colour (alpha 0.1) with full-colour
        // text, while the accept button is filled with that colour and uses white text.
        binding.showPrivacyBtn.setButtonColor(ColorUtil.getBindedButtonColorAlpha(0.1f))
        binding.showPrivacyBtn.setTextColor(ColorUtil.getButtonColor())
        binding.acceptPrivacyBtn.setButtonColor(ColorUtil.getButtonColor())
        ContextCompat.getColor(view.context, R.color.fa_white)?.let { binding.acceptPrivacyBtn.setTextColor(it) }

        binding.showPrivacyBtn.setOnClickListener {
            presenter?.viewPrivacyClicked()
        }

        binding.acceptPrivacyBtn.setOnClickListener {
            presenter?.acceptClicked()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }


    override fun showPrivacyPolicy(url: String) {
        // Does nothing when the fragment has no context. The tab slides in from the right over a
        // stationary screen and slides back out to the right on exit.
        context?.let { ctx ->
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(Color.WHITE)
            builder.setStartAnimations(ctx, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
            builder.setExitAnimations(ctx, R.anim.remain_anim, R.anim.slide_out_to_right_anim)

            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(ctx, Uri.parse(url))
        }
    }

    /**
     * Requires the host activity to be AppOnboardingActivity, because the cast throws otherwise.
     */
    override fun privacyPolicyAccepted() {
        (activity as AppOnboardingActivity).goToNextPage()
    }

    /**
     * The OK button has an empty listener, so tapping it only dismisses the dialog.
     */
    override fun showUnknownErrorAlert() {
        context?.let { ctx ->
            AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
                    .setTitle(ctx.getString(R.string.error_title_text))
                    .setMessage(ctx.getString(R.string.unknown_error_dialog_body))
                    .setPositiveButton(ctx.getString(R.string.ok)) { dialog, id -> }
                    .show()
        }
    }

    /**
     * While acceptance is in progress, the accept button shows its loading state and the show
     * button is disabled.
     */
    override fun startLoading() {
        binding.acceptPrivacyBtn.setLoading(true)
        binding.showPrivacyBtn.setEnabled(false)
    }

    /**
     * Reverses startLoading; the presenter calls it only after a failed acceptance.
     */
    override fun stopLoading() {
        binding.acceptPrivacyBtn.setLoading(false)
        binding.showPrivacyBtn.setEnabled(true)
    }
}
