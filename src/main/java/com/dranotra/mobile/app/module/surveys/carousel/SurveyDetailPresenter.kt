/*
 * Drives a paged survey: it loads the survey's screens through the interactor, gives the view one
 * page fragment per screen, then tracks the current index as next and previous are tapped. The
 * next button's state and label come from the answers the interactor has stored. On the last
 * screen, next submits the survey instead of moving. Both network calls do their work on
 * subscribeOn, deliver results on observeOn and are kept in disposeBag so detachView can drop
 * them. A 403 response is parsed for the expired or already-completed case, and that case is
 * posted on the event bus.
 */
package com.dranotra.mobile.app.module.surveys.carousel

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.surveys.SurveyError
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.surveys.SurveyScreenComponent
import com.dranotra.mobile.app.event.SurveyAnswerEvent
import com.dranotra.mobile.app.event.SurveyChangeEvent
import com.dranotra.mobile.app.module.surveys.page.SurveyPageFragment
import com.google.gson.Gson
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Call attachView before created so the loading callbacks have a view and the bus subscription is
 * live when answer events arrive.
 */
class SurveyDetailPresenter(private val surveyId: String,
                            private val interactor: SurveyDetailInteractor,
                            private val eventBus: FaBus,
                            private val analytics: OTAnalytics,
                            private val subscribeOn: Scheduler = Schedulers.newThread(),
                            private val observeOn: Scheduler = AndroidSchedulers.mainThread()) : SurveyDetailVIPInterfaces.Presenter {

    /**
     * Holds both the fetch and the submit subscriptions; clear() in detachView disposes them but
     * leaves the bag usable if a view is attached again.
     */
    private var disposeBag = CompositeDisposable()
    var view: SurveyDetailVIPInterfaces.View? = null

    /**
     * Stays -1 until details load, then is kept within 0 until screens.size - 1 by nextClicked and
     * previousClicked.
     */
    private var currentScreenIndex = -1

    // Set once the survey details have been loaded.
    private lateinit var screens: List<SurveyScreen>

    override fun attachView(view: SurveyDetailVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        // Answers live in the interactor, so they are cleared here and a later attach starts with
        // none.
        interactor.clearAnswers()
        view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun created() {
        loadSurveyDetails()
        analytics.logOpenSurvey(surveyId)
    }

    override fun refresh() {
        interactor.clearCache()
        loadSurveyDetails()
    }

    override fun clickedAnonymousLabel() {
        view?.openWebPage(interactor.getAnonymousURL())
    }

    private fun loadSurveyDetails() {
        view?.startLoading()
        val disposable = interactor.fetchSurveyDetails(surveyId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ surveyDetails ->
                    view?.stopLoading()
                    // An empty list counts as an error because the later steps index screens[0].
                    if (surveyDetails.screens.isEmpty()) {
                        view?.showError()
                    } else {
                        handleSurveyResponse(surveyDetails)
                    }
                }, { throwable ->
                    FACrashLogger.logException(throwable)
                    view?.stopLoading()
                    // The generic error view is shown only for errors that are not a 403 or for a
                    // 403 whose body matches neither the expired nor the completed case.
                    handleSurveyError(throwable) {
                        view?.showError()
                    }
                })

        disposeBag.add(disposable)
    }

    private fun sendSurveyResults() {
        analytics.logSubmitSurvey(surveyId)

        view?.startLoadingDialog()
        val disposable = interactor.sendSurvey(surveyId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({successMessage ->
                    eventBus.post(SurveyChangeEvent(surveyId, Survey.State.COMPLETED.value))
                    view?.stopLoadingDialog()
                    view?.showSuccessMessage()
                }, {throwable ->
                    FACrashLogger.logException(throwable)
                    view?.stopLoadingDialog()
                    handleSurveyError(throwable) {
                        view?.showErrorDialog(R.string.unknown_error_dialog_body)
                    }
                })

        disposeBag.add(disposable)
    }

    private fun handleSurveyResponse(surveyDetails: SurveyDetails) {
        // The index must be set to 0 before setupNextButtonForCurrentScreen, because that method
        // reads screens[currentScreenIndex].
        screens = surveyDetails.screens
        currentScreenIndex = 0
        view?.showPreviousButton(false)
        setupNextButtonForCurrentScreen()
        view?.setupScreens(screens.map { SurveyPageFragment.newInstance(it.id) })
        view?.setToolbarTitle(surveyDetails.title)
        if (surveyDetails.settings.isAnonymous) {
            view?.showAnonymousLabel()
        }
    }

    /**
     * For example, a 403 whose body reports expiry shows a dialog with a close action and posts
     * EXPIRED. A non-HTTP error, or any other status, calls onError. If the body cannot be parsed,
     * the exception is only logged.
     */
    private fun handleSurveyError(throwable: Throwable, onError: () -> Unit) {
        if (throwable is HttpException) {
            if (throwable.code() == 403) { // specific handling for 403 Forbidden
                val responseBody = throwable.response()?.errorBody()
                responseBody?.charStream()?.let { reader ->
                    try {
                        val surveyError = Gson().fromJson(reader, SurveyError::class.java)
                        when {
                            surveyError.hasExpired() -> {
                                this.view?.showErrorDialog(R.string.error_survey_expired, true)
                                eventBus.post(SurveyChangeEvent(surveyId, Survey.State.EXPIRED.value))
                            }
                            surveyError.isAlreadyCompleted() -> {
                                this.view?.showErrorDialog(R.string.error_survey_completed, true)
                                eventBus.post(SurveyChangeEvent(surveyId, Survey.State.COMPLETED.value))
                            }
                            else -> {
                                onError.invoke()
                            }
                        }
                    } catch (e: Exception) {
                        FACrashLogger.logException(e)
                    }
                }
            } else {
                onError.invoke()
            }
        } else {
            onError.invoke()
        }
    }

    /**
     * If the index is on the last screen, this submits the survey and leaves the index unchanged.
     * Otherwise it advances one page. For example, with 3 screens: at index 0 the previous button
     * appears and next moves to index 1 with progress 33; at index 2 the survey is sent.
     */
    override fun nextClicked() {
        currentScreenIndex.let {
            if (it == 0) {
                // A survey with one screen keeps the previous button hidden.
                if (it < screens.size - 1) {
                    view?.showPreviousButton(true)
                }
            }

            if (it == screens.size - 1) {
                sendSurveyResults()
                return
            }
        }

        currentScreenIndex++
        setupNextButtonForCurrentScreen()
        view?.navigateToPage(currentScreenIndex)
        // Progress is index divided by size, times 100, truncated. So 4 screens at index 3 gives
        // 75, and the bar never reaches 100 through navigation.
        view?.updateProgressBar(((currentScreenIndex.toFloat() / screens.size.toFloat()) * 100).toInt())
    }

    override fun previousClicked() {
        // At index 0 nothing happens. Moving from index 1 back to 0 hides the previous button
        // again.
        currentScreenIndex.let {
            if (it == 0) {
                return
            }

            if (it == 1) {
                view?.showPreviousButton(false)
            }
        }

        currentScreenIndex--
        setupNextButtonForCurrentScreen()
        view?.navigateToPage(currentScreenIndex)
        view?.updateProgressBar(((currentScreenIndex.toFloat() / screens.size.toFloat()) * 100).toInt())
    }

    /**
     * This needs screens to be loaded and a valid index. An unanswered screen whose answer is
     * required gets a disabled Continue button. An unanswered screen whose answer is optional gets
     * an enabled Skip button. Any other screen gets an enabled Continue button.
     */
    private fun setupNextButtonForCurrentScreen() {
        val currentScreen = screens[currentScreenIndex]
        if (hasQuestionComponent(currentScreen) && !isAnswered(currentScreen)) {
            if (isAnswerRequired(currentScreen)) {
                view?.enableNextButton(false)
                view?.changeNextButtonText(R.string.survey_detail_continue_button)
            } else {
                view?.enableNextButton(true)
                view?.changeNextButtonText(R.string.survey_detail_skip_button)
            }
        } else {
            view?.enableNextButton(true)
            view?.changeNextButtonText(R.string.survey_detail_continue_button)
        }

        // On the last screen, the label changes to Complete but the enabled state set above is
        // kept.
        if (currentScreenIndex == screens.size - 1) {
            view?.changeNextButtonText(R.string.survey_detail_complete_button)
        }
    }

    /**
     * The bus delivers this while the presenter is registered by attachView; each answer event
     * re-evaluates the current screen's button.
     */
    @Subscribe
    fun onEvent(event: SurveyAnswerEvent) {
        setupNextButtonForCurrentScreen()
    }

    private fun isAnswerRequired(screen: SurveyScreen): Boolean {
        return screen.settings.answerRequired
    }

    private fun hasQuestionComponent(screen: SurveyScreen): Boolean {
        return screen.components.any { it.getType() == SurveyScreenComponent.ComponentType.QUESTION_TEXT || it.getType() == SurveyScreenComponent.ComponentType.QUESTION_MULTIPLE_CHOICE || it.getType() == SurveyScreenComponent.ComponentType.QUESTION_SLIDER }
    }

    private fun isAnswered(screen: SurveyScreen): Boolean {
        // A screen counts as answered only when every question id on it appears among all stored
        // answers, whichever screen they came from. A screen without questions returns false, but
        // the caller checks hasQuestionComponent first.
        val screenQuestionIds = screen.components.filter { it.getType() == SurveyScreenComponent.ComponentType.QUESTION_TEXT || it.getType() == SurveyScreenComponent.ComponentType.QUESTION_MULTIPLE_CHOICE || it.getType() == SurveyScreenComponent.ComponentType.QUESTION_SLIDER }.map { it.id }
        val answeredQuestionIds = interactor.getAnswers().map { it.questionId }
        return (screenQuestionIds.isNotEmpty() && answeredQuestionIds.isNotEmpty() && answeredQuestionIds.containsAll(screenQuestionIds))
    }

}
