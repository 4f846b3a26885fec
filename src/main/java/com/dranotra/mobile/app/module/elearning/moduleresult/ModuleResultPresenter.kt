/*
 * Turns the interactor's module result into the screen's texts, icon and counts, and maps the
 * submit, retry and back actions to the view's navigation calls. initialize stores the result for
 * submitTapped and binds through a nullable view, so it must run after attachView or the bind is
 * lost. The same three cases (failed, passed with unlocked modules, passed without) choose both
 * the submit label and the submit action, which keeps the two consistent.
 */
package com.dranotra.mobile.app.module.elearning.moduleresult

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

/**
 * Shows the cached result of a completed module. Submit goes on to the first module the result
 * unlocked, finishes when there is none, and starts over when the module was not passed.
 */
class ModuleResultPresenter(
    private val interactor: ModuleResultVIPInterfaces.Interactor
) : ModuleResultVIPInterfaces.Presenter {

    private var view: ModuleResultVIPInterfaces.View? = null
    /**
     * Set by initialize; while it is null, submitTapped completes.
     */
    private var result: ModuleResult? = null

    override fun attachView(view: ModuleResultVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun initialize() {
        val result = interactor.getModuleResult()
        this.result = result
        // Without a cached result the screen closes at once, and the learning details are not
        // cleared.
        if (result == null) {
            view?.complete()
            return
        }
        // The points of the academy and onboarding changed with this result, so they are loaded
        // again.
        interactor.clearLearningDetails()

        val success = result.passed
        // Checked in order, so a failed module offers another try even when modules were unlocked;
        // a pass with unlocked ids [b, c] gets the continue label.
        val submitText = when {
            !success -> R.string.try_again
            result.unlockedModuleIds.isNotEmpty() -> R.string.elearning_modulel_continue_btn
            else -> R.string.complete_btn
        }
        // showRetry is true only for a pass below full marks, for example 8 of 10 points; 10 of 10
        // gives false, and a failure gives false because submit already starts over.
        view?.bindView(
            success = success,
            showRetry = success && result.achievedPoints < result.moduleProgress.maxPoints,
            point = result.achievedPoints,
            totalPoint = result.moduleProgress.maxPoints,
            requiredPoints = result.requiredPoints,
            correctCount = result.correct,
            wrongCount = result.incorrect,
            attemptsCount = result.moduleProgress.attempts,
            submitText = submitText,
            resultText = if (success) R.string.elearning_result_passed_title else R.string.elearning_result_failed_title,
            resultDesc = if (success) R.string.elearning_result_passed_description else R.string.elearning_result_failed_description,
            icon = if (success) R.drawable.ic_star_yellow_filled else R.drawable.ic_star_yellow_filled_crossed,
            percentage = result.percentage
        )
    }

    override fun submitTapped() {
        val result = this.result
        when {
            result == null -> view?.complete()
            !result.passed -> view?.doOver()
            // Only the first unlocked id is used: with [b, c] the view opens b.
            result.unlockedModuleIds.isNotEmpty() -> view?.nextModule(result.unlockedModuleIds.first())
            else -> view?.complete()
        }
    }

    /**
     * Retry always starts over, whatever the result.
     */
    override fun retryTapped() {
        view?.doOver()
    }

    override fun onBackPressed() {
        view?.complete()
    }
}
