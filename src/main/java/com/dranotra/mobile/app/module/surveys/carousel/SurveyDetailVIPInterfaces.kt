/*
 * Declares the three roles of the survey carousel. The Presenter receives lifecycle and button
 * callbacks. The Interactor supplies survey data, submission and the stored answers. The View is
 * driven by the presenter with loading states, pages, button state, dialogs and progress.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import androidx.annotation.StringRes
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.module.surveys.page.SurveyPageFragment
import io.reactivex.Single

interface SurveyDetailVIPInterfaces {
    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        fun created()
        fun refresh()
        fun clickedAnonymousLabel()
        fun nextClicked()
        fun previousClicked()
    }

    interface Interactor {
        /**
         * Both calls return a Single, which emits one result or one error; the presenter
         * subscribes to each once per request.
         */
        fun fetchSurveyDetails(surveyId: String): Single<SurveyDetails>
        fun sendSurvey(surveyId: String): Single<SuccessResponse>
        fun clearAnswers()
        fun getAnswers(): List<Answer>
        fun getAnonymousURL(): String
        fun clearCache()
    }

    interface View {
        fun startLoading()
        fun stopLoading()
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun showError()
        fun setupScreens(pages: List<SurveyPageFragment>)
        fun setToolbarTitle(title: String)
        fun navigateToPage(pageIndex: Int)
        fun enableNextButton(enabled: Boolean)
        fun showPreviousButton(value: Boolean)
        fun changeNextButtonText(@StringRes stringRes: Int)
        fun showAnonymousLabel()
        fun openWebPage(url: String)
        fun showSuccessMessage()
        /**
         * withCloseAction defaults to false; the presenter passes true only for the expired and
         * already-completed 403 cases.
         */
        fun showErrorDialog(@StringRes textRes: Int, withCloseAction: Boolean = false)
        fun closePage()
        /**
         * The value is a percentage computed by the presenter from the page index.
         */
        fun updateProgressBar(value: Int)
    }
}
