/*
 * Hosts the onboarding pages in a view pager and passes user actions to a presenter, which decides
 * which pages exist and where to go next. onCreate inflates the layout, hides the toolbar menu
 * button, builds the presenter from model.commonStore and attaches this activity to it.
 * onPostCreate sets the adapter before asking the presenter for pages, so updatePages always lands
 * in an attached adapter. A tap on the menu button goes through goToNextPage. The presenter
 * answers with navigateToPage, showSkipButton or navigateToTimeline, and it is detached in
 * onDestroy.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ActivityAppOnboardingBinding
import com.dranotra.mobile.app.module.app_intro.forgot_password.BasicPagerAdapter
import com.dranotra.mobile.app.module.app_intro.intro_carousel.IntroActivity
import com.dranotra.mobile.app.module.main.MainActivity

class AppOnboardingActivity : BaseActivity(), AppOnboardingMVPInterfaces.View {

    /**
     * Built together with the activity, so it already exists when onPostCreate attaches it.
     */
    private val pagerAdapter = BasicPagerAdapter(supportFragmentManager, 1)
    private var presenter: AppOnboardingMVPInterfaces.Presenter? = null
    private lateinit var binding: ActivityAppOnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)
        // The menu item is the only trigger in this screen for moving to the next page.
        binding.toolbar.setMenuItemClickListener { goToNextPage() }
        // Hidden at start; the presenter turns it on through showSkipButton.
        binding.toolbar.showMenuButton(false)

        presenter = AppOnboardingPresenter(model.commonStore)
        presenter?.attachView( this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Keeps two pages on each side loaded, so with the presenter's three pages at most, every
        // page stays created.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.adapter = pagerAdapter

        // Must run after the adapter is set, because the presenter pushes the page list straight
        // into it.
        presenter?.setupPages()
    }

    override fun updatePages(fragments: List<Fragment>) {
        pagerAdapter.updatePages(fragments)
    }

    override fun navigateToTimeline() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing after the start drops this screen from the back stack, and the transition call
        // that follows sets the exit animation.
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun navigateToAppIntro() {
        startActivity(Intent(this, IntroActivity::class.java))
        finish()
        overridePendingTransition(R.anim.remain_anim, R.anim.fade_out_splash_animation)
    }

    override fun showSkipButton() {
        binding.toolbar.showMenuButton(true)
    }

    override fun navigateToPage(currentFragmentIndex: Int) {
        binding.viewPager.setCurrentItem(currentFragmentIndex, true)
    }

    fun goToNextPage() {
        presenter?.goToNextPageRequested()
    }
}
