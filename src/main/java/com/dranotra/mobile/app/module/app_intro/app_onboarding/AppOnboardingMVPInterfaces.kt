/*
 * A contract pair: the view takes the page list and navigation commands, while the presenter is
 * attached and detached around the lifecycle, sets up pages once and advances on each request.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding

import androidx.fragment.app.Fragment

class AppOnboardingMVPInterfaces {
    interface View {
        fun updatePages(fragments: List<Fragment>)
        fun navigateToTimeline()
        fun navigateToPage(currentFragmentIndex: Int)
        fun navigateToAppIntro()
        fun showSkipButton()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun setupPages()
        fun goToNextPageRequested()
    }
}
