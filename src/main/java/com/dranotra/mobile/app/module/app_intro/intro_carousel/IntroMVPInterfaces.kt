/*
 * Defines the contract between the intro screen and its presenter: pages flow to the view, and
 * lifecycle calls flow to the presenter.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

class IntroMVPInterfaces {
    interface View {
        fun updatePages(fragments: List<IntroPageFragment>)
        fun navigateToHelpPage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun createLayout()
    }
}
