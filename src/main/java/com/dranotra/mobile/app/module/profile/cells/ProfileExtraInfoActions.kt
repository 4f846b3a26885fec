package com.dranotra.mobile.app.module.profile.cells

/**
 * Both methods default to no-ops, so an implementer overrides only the buttons it shows.
 */
interface ProfileExtraInfoActions {

    /**
     * Main button clicked
     */
    fun onMainButtonClicked() {}

    /**
     * Skip button clicked
     */
    fun onSkipButtonClicked() {}

}
