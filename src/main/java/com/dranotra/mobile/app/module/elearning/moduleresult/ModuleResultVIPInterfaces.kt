/*
 * Declares the three roles of the result screen. The view reports lifecycle events and taps to the
 * presenter. The presenter reads the result and clears learning details through the interactor,
 * then answers by binding the view or asking it to navigate.
 */
package com.dranotra.mobile.app.module.elearning.moduleresult

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

/**
 * Contracts of the module result screen, which shows the result of the module just completed.
 */
interface ModuleResultVIPInterfaces {

    /**
     * attachView comes before initialize, because initialize binds the attached view; after
     * detachView, later calls reach no view.
     */
    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun initialize()
        fun submitTapped()
        fun retryTapped()
        fun onBackPressed()
    }

    interface Interactor {
        /**
         * Null when no result of the module is cached.
         */
        fun getModuleResult(): ModuleResult?
        fun clearLearningDetails()
    }

    interface View {
        fun bindView(
            success: Boolean,
            showRetry: Boolean,
            point: Int,
            totalPoint: Int,
            requiredPoints: Int,
            correctCount: Int?,
            wrongCount: Int?,
            attemptsCount: Int,
            @StringRes submitText: Int,
            @StringRes resultText: Int,
            @StringRes resultDesc: Int,
            @DrawableRes icon: Int,
            percentage: Int
        )
        fun doOver()
        fun complete()
        fun nextModule(id: String)
    }
}
