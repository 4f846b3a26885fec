/*
 * Runs one survey as a pager of page fragments that the user cannot swipe, with a presenter
 * deciding what the screen shows. onCreate checks the model, builds the interactor and presenter
 * from the survey id extra, and attaches this activity as the presenter's view. onPostCreate sets
 * up the pager, starts the presenter and wires the buttons. The presenter then calls back into the
 * View methods below for loading, pages, navigation, button state, errors and completion. Only
 * showSuccessMessage sets RESULT_OK, which Contract turns into a successful result.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.widgets.LoadingErrorView
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.SurveyDetailActivityBinding
import com.dranotra.mobile.app.module.surveys.finish.SurveyCompletedActivity
import com.dranotra.mobile.app.module.surveys.page.SurveyPageFragment

class SurveyDetailActivity : BaseActivity(), SurveyDetailVIPInterfaces.View {

    /**
     * Stays null when the survey id extra is missing, and every use goes through ?. so buttons,
     * retry and detach then do nothing.
     */
    private var presenter : SurveyDetailPresenter? = null

    private lateinit var binding : SurveyDetailActivityBinding

    private var progressDialog : ProgressDialog? = null

    private val pagerAdapter = GenericPagerAdapter<SurveyPageFragment>(supportFragmentManager, 1)

    companion object {
        private const val SURVEY_ID = "SURVEY_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returns before the binding is inflated, so no view code in onCreate runs for an invalid
        // model.
        if (!model.isValid()) {
            finish()
            return
        }

        // Replace content view
        binding = SurveyDetailActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Disable branding for toolbar
        setUseBrandingForToolbar(false)

        // Disable branding for status bar
        setUseBrandingForStatusBar(false)

        // Implement a Toolbar for this Activity
        setupToolbar(binding.toolbar, 0, true, true)

        // Without an id the toolbar is shown but no presenter is created, so nothing is ever
        // loaded.
        if (intent.extras?.getString(SURVEY_ID) == null) {
            return
        }

        val surveyID = intent.extras!!.getString(SURVEY_ID)!!

        // Create interactor to fetch data
        val interactor = SurveyDetailInteractor(
            surveyDataManager = model.surveyDataManager,
            userDataManager = model.userDataManager
        )

        // Create presenter
        presenter = SurveyDetailPresenter(
            surveyID,
            interactor,
            model.eventBus,
            model.analytics
        ).apply {
            attachView(this@SurveyDetailActivity)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Setup view pager
        binding.surveyViewPager.setPagingEnabled(false)
        // Keeps up to five pages on each side of the current one, so their fragments are kept
        // rather than rebuilt as the user moves through the survey.
        binding.surveyViewPager.offscreenPageLimit = 5
        binding.surveyViewPager.adapter = pagerAdapter

        // Start presenter
        presenter?.created()

        // Buttons
        binding.nextButton.setOnClickListener {
            presenter?.nextClicked()
        }

        binding.previousButton.setOnClickListener {
            presenter?.previousClicked()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaching here stops the presenter from calling view methods on a destroyed activity and
        // its binding.
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar home arrow uses the same confirmation as the back key instead of
            // finishing at once.
            android.R.id.home -> {
                requestClose()
                return true
            }
            else -> return false
        }
    }

    /**
     * Back never finishes directly; the user must confirm in the dialog first.
     */
    override fun onBackPressed() {
        requestClose()
    }

    private fun requestClose() {
        // Cancel only dismisses the dialog; confirm finishes without setting a result, so the
        // caller gets success = false.
        AlertDialog.Builder(this, R.style.AlertDialogDeleteTheme)
            .setTitle(R.string.survey_detail_close_alert_title)
            .setMessage(R.string.survey_detail_close_alert_description)
            .setNegativeButton(R.string.survey_detail_close_alert_cancel) { _, _ -> }
            .setPositiveButton(R.string.survey_detail_close_alert_confirm) { _, _ ->
                closePage()
            }
            .show()
    }

    class SurveyDetailConfig(
        val surveyId: String
    )

    class SurveyDetailResult(
        val success : Boolean
    )

    /**
     * createIntent stores surveyId under SURVEY_ID, which onCreate reads back. parseResult ignores
     * the returned intent: only RESULT_OK gives success = true, so RESULT_CANCELED from a
     * confirmed close gives false.
     */
    class Contract : ActivityResultContract<SurveyDetailConfig, SurveyDetailResult>() {
        override fun createIntent(context: Context, input: SurveyDetailConfig): Intent {
            return Intent(context, SurveyDetailActivity::class.java)
                .putExtra(SURVEY_ID, input.surveyId)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): SurveyDetailResult {
            return SurveyDetailResult(success = resultCode == Activity.RESULT_OK)
        }
    }

    // *****************************************
    // Implementation of the SurveyDetailVIPInterfaces.View
    // *****************************************

    override fun startLoading() {
        binding.loadingErrorView.isLoading(true)
    }

    override fun stopLoading() {
        binding.loadingErrorView.isLoading(false)
    }

    override fun startLoadingDialog() {
        // Builds the dialog once and reuses it on later calls, so repeated calls show that same
        // instance again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context = this).apply {
                setMessage(messageRes = R.string.msg_text_loading)
            }
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun setupScreens(pages: List<SurveyPageFragment>) {
        pagerAdapter.updatePages(pages)
    }

    override fun showPreviousButton(value: Boolean) {
        binding.previousButton.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun navigateToPage(pageIndex: Int) {
        binding.surveyViewPager.setCurrentItem(pageIndex, true)
    }

    override fun enableNextButton(enabled: Boolean) {
        // Set the theme enabled color
        val bgTint = if (enabled) {
            ColorUtil.getButtonColor()
        } else {
            ColorUtil.getBindedButtonColorAlpha(0.2f)
        }.let {
            ColorStateList.valueOf(it)
        }

        binding.nextButton.backgroundTintList = bgTint
        // Tint and isEnabled are set together, so a faded button also ignores clicks.
        binding.nextButton.isEnabled = enabled
        // Always set the text to white
        binding.nextButton.setTextColor(ContextCompat.getColor(this, R.color.fa_white))
    }

    override fun changeNextButtonText(stringRes: Int) {
        binding.nextButton.setText(getString(stringRes))
    }

    override fun updateProgressBar(value: Int) {
        // Animates the bar's "progress" property from its current value to value over 300 ms, so
        // every step moves smoothly rather than jumping.
        val animation = ObjectAnimator.ofInt(binding.surveyProgress, "progress", value)
        animation.duration = 300
        animation.start()
    }

    override fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun showAnonymousLabel() {
        // The underline spans the whole label, from index 0 to its length.
        val anonymousString = SpannableString(getString(R.string.survey_detail_anonymous_indicator_label))
        anonymousString.setSpan(UnderlineSpan(), 0, anonymousString.length, 0)
        binding.anonymousLabel.text = anonymousString
        binding.anonymousContainer.visibility = View.VISIBLE
        // The navigation bar takes the anonymous background colour, so it matches the container
        // now shown at the bottom.
        window.navigationBarColor = ContextCompat.getColor(this, R.color.anonymous_background_color)
        binding.anonymousContainer.setOnClickListener {
            presenter?.clickedAnonymousLabel()
        }
    }

    override fun openWebPage(url: String) {
        // Opens the page in a Custom Tab with a white toolbar. It slides in from the right over
        // this screen and slides back out when closed.
        val intent = CustomTabsIntent
            .Builder()
            .apply {
                setToolbarColor(Color.WHITE)
                setStartAnimations(this@SurveyDetailActivity, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
                setExitAnimations(this@SurveyDetailActivity, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
            }
            .build()
        intent.launchUrl(this, Uri.parse(url))
    }

    override fun closePage() {
        finishWithModalAnimation()
    }

    override fun showError() {
        binding.loadingErrorView.showError(
            errorTitle = getString(R.string.dialog_error_title),
            errorMessage = getString(R.string.error_request),
            imgResIdBackground = R.drawable.surveys_empty_list_background,
            imgResIdForeground = R.drawable.surveys_empty_list_foreground
        )

        // Retry asks the presenter to refresh.
        binding.loadingErrorView.onRetry(
            btnTextRes = R.string.try_again,
            btnIcon = R.drawable.ic_refresh,
            listener = {
                presenter?.refresh()
            }
        )
    }

    override fun showErrorDialog(@StringRes textRes: Int, withCloseAction : Boolean) {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(getString(R.string.error_title_text))
            .setMessage(getString(textRes))
            .setCancelable(!withCloseAction)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                if (withCloseAction) closePage()
            }
            .show()
    }

    override fun showSuccessMessage() {
        // Opens the completed screen, sets RESULT_OK before finish so the caller's Contract
        // reports success, then finishes this activity.
        startActivity(SurveyCompletedActivity.newInstance(
            context = this,
            description = getString(R.string.survey_success_completed_message)
        ))
        // Must follow startActivity so the slide-up enter animation applies to the completed
        // screen.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun showBottomActionBar(shouldShow : Boolean) {
        if (shouldShow) {
            // Showing starts from alpha 0 and fades in after 100 ms over 150 ms; hiding is
            // immediate, with no animation.
            binding.bottomActionBar.alpha = 0f
            binding.bottomActionBar.visibility = View.VISIBLE
            binding.bottomActionBar.animate().alpha(1f).setStartDelay(100).setDuration(150).start()
        } else {
            binding.bottomActionBar.visibility = View.GONE
        }
    }
}
