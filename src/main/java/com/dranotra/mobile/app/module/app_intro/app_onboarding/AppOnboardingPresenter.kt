/*
 * Builds the onboarding page list from CommonStore flags and tracks the shown page. setupPages
 * adds the password, privacy and camera pages in that fixed order, each only when its flag holds,
 * then hands the list to the view. goToNextPageRequested moves the index forward: it either shows
 * the next page or, once past the end, clears the walkthrough flag and opens the timeline. The
 * view is nullable, so calls made after detachView do nothing.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding

import androidx.fragment.app.Fragment
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.module.app_intro.app_onboarding.password.PasswordPageFragment
import com.dranotra.mobile.app.module.app_intro.app_onboarding.picture.CameraPageFragment
import com.dranotra.mobile.app.module.app_intro.app_onboarding.privacy.PrivacyPageFragment
import io.reactivex.disposables.CompositeDisposable

class AppOnboardingPresenter (val commonStore: CommonStore) : AppOnboardingMVPInterfaces.Presenter {

    private var view: AppOnboardingMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Index into fragments; it starts at 0 and only grows.
     */
    private var currentFragmentIndex: Int = 0

    override fun attachView(view: AppOnboardingMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        // clear disposes the held subscriptions but leaves the bag usable for a later attach.
        this.disposeBag.clear()
    }

    override fun setupPages() {
        if (commonStore.didForgotPassword()) {
            fragments.add(PasswordPageFragment.newInstance(false))
        }

        if (commonStore.shouldShowPrivacy()) {
            fragments.add(PrivacyPageFragment())
        }

        if (commonStore.shouldShowWalkthrough()) {
            fragments.add(CameraPageFragment())
        }

        // Checks only the first page. If only the walkthrough flag is set, the list is [Camera]
        // and the skip button appears at once.
        if (fragments[currentFragmentIndex] is CameraPageFragment) {
            view?.showSkipButton()
        }

        view?.updatePages(fragments)
    }

    override fun goToNextPageRequested() {
        // With [Password, Privacy], the first tap moves to 1 and shows Privacy without a skip
        // button; the next tap gives 2 > 1 and opens the timeline.
        currentFragmentIndex++

        if (currentFragmentIndex > fragments.size-1) {
            commonStore.setShowWalkthrough(false)
            view?.navigateToTimeline()
        } else {
            if (!(fragments[currentFragmentIndex] is PrivacyPageFragment)) {
                view?.showSkipButton()
            }

            view?.navigateToPage(currentFragmentIndex)
        }
    }
}
