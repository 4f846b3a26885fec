/*
 * Hosts the intro carousel and the entry points to login and help. The activity creates an
 * IntroPresenter in onCreate. In onPostCreate it wires the pager to its adapter, then asks the
 * presenter to build the pages, which come back through updatePages. Login runs through an
 * activity result contract, and the result decides whether the user goes to the main screen or to
 * onboarding.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ActivityIntroBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity
import com.dranotra.mobile.app.module.app_intro.forgot_password.BasicPagerAdapter
import com.dranotra.mobile.app.module.app_intro.help.HelpActivity
import com.dranotra.mobile.app.module.app_intro.login.LoginActivity
import com.dranotra.mobile.app.module.main.MainActivity

class IntroActivity : BaseActivity(), IntroMVPInterfaces.View {

    lateinit var binding: ActivityIntroBinding
    private var presenter: IntroMVPInterfaces.Presenter? = null
    private var pagerAdapter = BasicPagerAdapter(supportFragmentManager, 1)

    // setup callback registry for login contract
    val loginContract: ActivityResultLauncher<LoginActivity.LoginConfig> =
        registerForActivityResult(LoginActivity.Contract()) { result ->
            if (result.success) {
                // A successful result with no skipOnboarding value leaves the user on this screen.
                // Otherwise the next screen starts and this one finishes, so back does not return
                // to the intro.
                result.skipOnboarding?.let { skip ->
                    startActivity(if (skip) {
                        Intent(this, MainActivity::class.java)
                    } else {
                        Intent(this, AppOnboardingActivity::class.java)
                    })
                    finish()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUseBrandingForStatusBar(false)

        binding.toolbar.setMenuItemClickListener {
            navigateToHelpPage()
        }

        presenter = IntroPresenter()
        // Attached in onCreate, before onPostCreate calls createLayout, so the presenter has a
        // view to deliver pages to.
        presenter!!.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        binding.loginBtn.setOnClickListener {
            loginContract.launch(LoginActivity.LoginConfig())
            overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }

        // The presenter builds five pages, so a limit of five keeps every page retained once it is
        // created.
        binding.viewPager.offscreenPageLimit = 5
        binding.viewPager.adapter = pagerAdapter
        binding.dotsIndicator.dotsColor = ColorUtil.getBindedMainColorAlpha(0.1f)
        binding.dotsIndicator.setViewPager(binding.viewPager)

        presenter?.createLayout()
    }

    override fun updatePages(fragments: List<IntroPageFragment>) {
        pagerAdapter.updatePages(fragments)
    }

    override fun navigateToHelpPage() {
        startActivity(Intent(this, HelpActivity::class.java))
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

}
