/*
 * Tests the survey flow for the user 1001, starting from the More tab's surveys row, from a push,
 * or from a list given a survey id. Each flow walks from one activity to the next with next(),
 * which opens the activity the previous one started. The detail screen is read through its data
 * binding for the Previous and Next buttons. The slider is dragged with real touch events.
 * Submissions and refusals are checked against the backend's survey_answers and the survey's
 * _answered_by list.
 */
package com.dranotra.mobile.app.module.surveys

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.SurveyDetailActivityBinding
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.openMoreTab
import com.dranotra.mobile.app.module.openPush
import com.dranotra.mobile.app.module.reseed
import com.dranotra.mobile.app.module.shown
import com.dranotra.mobile.app.module.shownDialog
import com.dranotra.mobile.app.module.shownTexts
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.surveys.finish.SurveyCompletedActivity
import com.dranotra.mobile.app.module.surveys.list.SurveyListActivity
import com.dranotra.mobile.app.module.tap
import com.warkiz.widget.IndicatorSeekBar
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The survey jobs, reached from the More tab's surveys row, and from a push, as Anna. */
@Config(qualifiers = "w400dp-h2400dp")
class SurveysTest : AppTest() {

    /**
     * Surveys and their answers are reseeded before every test, so a survey that one test submits
     * is open again in the next.
     */
    @Before
    fun freshSurveys() = reseed("surveys", "survey_answers")

    private fun openSurveys(): Activity {
        // Signs in and opens the More tab; "Surveys" is the visible label of its row.
        val main = openMoreTab()
        main.tap("Surveys")
        idle()
        // Only the list activity is expected here; the assertion fails the test if the tap opened
        // anything else.
        return next(main).also { assertTrue(it is SurveyListActivity) }
    }

    private fun openSurvey(title: String): Activity {
        val list = openSurveys()
        list.tap(title)
        idle()
        return next(list).also { assertTrue(it is SurveyDetailActivity) }
    }

    /**
     * The binding is read from the content view's first child, which is the root of the detail
     * layout.
     */
    private fun Activity.binding() = DataBindingUtil.findBinding<SurveyDetailActivityBinding>(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!

    /** Drags the slider shown to its right end, as a finger does. */
    private fun Activity.slideToEnd() {
        val slider = shown<IndicatorSeekBar>(R.id.slider)
        // All three events share one down time, as the events of a single gesture do.
        val time = SystemClock.uptimeMillis()
        val y = slider.height / 2f
        // The finger goes down at the slider's middle, moves to one pixel inside its right edge
        // and lifts there, which sets the highest value.
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.width / 2f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, slider.width - 1f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, slider.width - 1f, y, 0))
        idle()
    }

    /** Taps Next and lets the pager slide to the next screen. */
    private fun Activity.tapNext() {
        binding().nextButton.performClick()
        // Advances the looper's clock by 1 s, so the pager finishes sliding before the next screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun `the surveys list shows each survey with its state`() {
        val list = openSurveys()
        assertTrue(list.shownTexts().containsAll(listOf("Tevredenheid 2024", "Evaluatie inwerkweek", "Kantine-enquête", "Completed", "Expired")))
    }

    @Test
    fun `a survey is taken screen by screen and submitted, and the thank-you screen follows`() {
        val survey = openSurvey("Tevredenheid 2024")
        assertTrue(survey.shownTexts().contains("Hoe tevreden ben je over je werk?"))
        // The first question has no Previous button; it shows only from the second screen on.
        assertFalse(survey.binding().previousButton.isShown)
        survey.slideToEnd()
        survey.tapNext()
        assertTrue(survey.binding().previousButton.isShown)
        survey.tap("Roosters")
        survey.tap("Werkdruk")
        idle()
        // On the last question, Next submits the survey.
        survey.tapNext()

        val answers = backend.state["survey_answers"].single()
        assertEquals("sv-1", answers.str("survey_id"))
        // The survey is anonymous, so the stored answers carry no user id, while _answered_by
        // still records that 1001 answered.
        assertNull(answers.str("user_id"))
        val values = answers.getAsJsonArray("answers").associate { it.asJsonObject.str("question_id") to it.asJsonObject.get("value") }
        // The slider dragged to its end gives 5 for the first question.
        assertEquals(5, values["sq-1"]!!.asInt)
        // The multiple-choice answer holds the ids of both tapped options, compared as a set so
        // their order does not matter.
        assertEquals(setOf("so-1", "so-3"), values["sq-2"]!!.asJsonArray.map { it.asString }.toSet())
        assertTrue("1001" in backend.state.find("surveys", "sv-1")!!.getAsJsonArray("_answered_by").map { it.asString })
        // The detail screen returns RESULT_OK before the thank-you screen follows.
        assertEquals(Activity.RESULT_OK, shadowOf(survey).resultCode)
        val thanks = next(survey)
        assertTrue(thanks is SurveyCompletedActivity)
        assertEquals("Thank you for completing the survey!", thanks.findViewById<TextView>(R.id.result_description)!!.text.toString())
    }

    @Test
    fun `leaving a survey asks first, and closes on confirmation`() {
        val survey = openSurvey("Tevredenheid 2024")
        survey.onBackPressed()
        // Back does not close the survey at once; it shows a dialog, and the negative button keeps
        // the survey open.
        idle()
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(survey.isFinishing)

        survey.onBackPressed()
        // This time the positive button confirms leaving, so the survey closes without storing any
        // answers.
        idle()
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(survey.isFinishing)
        assertTrue(backend.state["survey_answers"].isEmpty())
    }

    @Test
    fun `the anonymity label of an anonymous survey opens the article about anonymous surveys`() {
        val survey = openSurvey("Tevredenheid 2024")
        // The anonymity container is clickable as a whole and starts a view of the help article.
        survey.shown<View>(R.id.anonymous_container).performClick()
        idle()
        assertEquals("https://help.dranotra.example/en/anonymous-surveys", shadowOf(survey).nextStartedActivity.data.toString())
    }

    @Test
    fun `a completed or expired survey is not opened from the list, which says why`() {
        val list = openSurveys()
        list.tap("Evaluatie inwerkweek")
        idle()
        // A completed survey is refused with a toast instead of being opened.
        assertEquals("You have already completed this survey.", ShadowToast.getTextOfLatestToast())
        list.tap("Kantine-enquête")
        idle()
        assertEquals("This survey has expired.", ShadowToast.getTextOfLatestToast())
        // Neither tap started an activity.
        assertNull(shadowOf(list).nextStartedActivity)
    }

    @Test
    fun `a push for a survey opens it from the main screen`() {
        signIn()
        // openPush delivers a survey push for sv-1 to the main screen, and the survey is the
        // activity it starts.
        val survey = next(openPush("survey", "sv-1"))
        assertTrue(survey is SurveyDetailActivity)
        assertTrue(survey.shownTexts().contains("Hoe tevreden ben je over je werk?"))
    }

    // -- rules and errors

    @Test
    fun `the surveys list opens the survey it is given`() {
        signIn()
        // Given a survey id, the list goes straight on to that survey.
        val list = launch(SurveyListActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), "sv-1")).get()
        val survey = next(list)
        assertTrue(survey is SurveyDetailActivity)
        assertTrue(survey.shownTexts().contains("Hoe tevreden ben je over je werk?"))
    }

    @Test
    fun `a required question keeps Next off until it is answered, an optional one can be skipped`() {
        val survey = openSurvey("Tevredenheid 2024")
        // Next stays disabled until the required slider question has a value.
        assertFalse(survey.binding().nextButton.isEnabled)
        survey.slideToEnd()
        assertTrue(survey.binding().nextButton.isEnabled)
        survey.tapNext()
        // The second question can be left unanswered, so Next is enabled at once.
        assertTrue(survey.binding().nextButton.isEnabled)
    }

    @Test
    fun `a survey completed meanwhile is refused on submit, with a dialog that closes it`() {
        val survey = openSurvey("Tevredenheid 2024")
        survey.slideToEnd()
        survey.tapNext()
        // Marks 1001 as having answered on the backend between two screens, as if the survey had
        // been completed on another device.
        backend.state.find("surveys", "sv-1")!!.getAsJsonArray("_answered_by").add("1001")
        survey.tapNext()

        // The server refuses the submit, and the app shows the reason in a dialog.
        assertTrue(survey.shownTexts().contains("You have already completed this survey."))
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog closes the survey, and nothing has been stored.
        idle()
        assertTrue(survey.isFinishing)
        assertTrue(backend.state["survey_answers"].isEmpty())
    }
}
