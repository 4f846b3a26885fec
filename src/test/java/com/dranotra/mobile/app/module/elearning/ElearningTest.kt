/*
 * Drives the e-learning screens under Robolectric. Each test reseeds the courses collection, signs
 * in and follows the started activities from the academy tab to CourseDetailActivity,
 * ModuleDetailActivity and ModuleResultActivity. The helpers chain in that order: openAcademy,
 * then openCourse, then finishModule, which pages through a module until it starts its result.
 * answerResult taps a result button and hands the outcome back to the module, as the system would.
 * Progress is checked in backend.state through mine, which returns the per-user results of a
 * course.
 */
package com.dranotra.mobile.app.module.elearning

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import backend.obj
import backend.objects
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ElearningCoursedetailActivityBinding
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import com.dranotra.mobile.app.module.elearning.moduledetail.ModuleDetailActivity
import com.dranotra.mobile.app.module.elearning.moduleresult.ModuleResultActivity
import com.dranotra.mobile.app.module.openPush
import com.dranotra.mobile.app.module.reseed
import com.dranotra.mobile.app.module.shown
import com.dranotra.mobile.app.module.shownTexts
import com.dranotra.mobile.app.module.shownViews
import com.dranotra.mobile.app.module.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The e-learning jobs, reached from the main screen's academy tab as Anna. */
@Config(qualifiers = "w400dp-h2400dp")
class ElearningTest : AppTest() {

    override val searchBarsInLine = true

    @Before
    fun freshCourses() = reseed("courses")

    /**
     * Signs in and clicks the bottom navigation's e-learning item; returns the main activity,
     * which shows the academy.
     */
    private fun openAcademy(): Activity {
        val main = signIn()
        main.findViewById<View>(R.id.nav_bottom_elearning)!!.performClick()
        idle()
        return main
    }

    private fun openCourse(name: String): Activity {
        val main = openAcademy()
        // This course is tapped only after the onboarding view-all list is opened; every other
        // name is tapped straight on the academy.
        if (name == "Welkom bij Dranotra Zorg") {
            main.shown<View>(R.id.onboarding_view_all).performClick()
            idle()
        }
        main.tap(name)
        idle()
        // next(main) launches what main started; the test fails unless that is
        // CourseDetailActivity.
        return next(main).also { assertTrue(it is CourseDetailActivity) }
    }

    /**
     * Reads the data binding of the first child of the content view, so tests can reach bound
     * views such as submit; !! fails when that layout has no binding.
     */
    private fun <T : ViewDataBinding> Activity.binding(): T = DataBindingUtil.findBinding(findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!

    /** The text [text] inside the shown block [blockId]. */
    private fun Activity.inBlock(blockId: Int, text: String): TextView =
        shown<View>(blockId).shownViews().filterIsInstance<TextView>().first { it.text.toString() == text }

    /** Anna's points per finished module of the course [courseId], as the backend keeps them. */
    private fun mine(courseId: String): com.google.gson.JsonObject {
        val course = backend.state.find("courses", courseId)!!
        // Each level is written back with add, so the object returned is the one stored in
        // backend.state, and properties added to it reach the backend.
        val results = course.objects("_results").also { course.add("_results", it) }
        // Results are keyed first by user id 1001 and then by module id, with points as the
        // values; for example, cm-co1-2 maps to 10 after the quiz.
        return results.objects("1001").also { results.add("1001", it) }
    }

    /**
     * Goes through the module's screens with Continue and Done, and opens the result it gives;
     * returns the result and the request that opened it.
     */
    private fun Activity.finishModule(): Pair<Activity, Intent> {
        // peekNextStartedActivity leaves the started activity queued, so the loop can stop on it
        // and the next line can still take it.
        while (shadowOf(this).peekNextStartedActivity() == null) {
            shown<View>(R.id.next_button).performClick()
            idle()
        }
        // Taking the request here empties the queue; it is kept in the pair so that answerResult
        // can route the result back to the module.
        val request = shadowOf(this).nextStartedActivity
        return launch(request).get().also { assertTrue(it is ModuleResultActivity) } to request
    }

    /** Taps [button] on the module's [result], and hands what it answers back to [module]. */
    private fun answerResult(module: Activity, result: Pair<Activity, Intent>, button: Int) {
        result.first.findViewById<View>(button)!!.performClick()
        idle()
        // Hands the result screen's code and intent to the module, as onActivityResult would;
        // without this, the module never learns which button was pressed.
        shadowOf(module).receiveResult(result.second, shadowOf(result.first).resultCode, shadowOf(result.first).resultIntent)
        idle()
    }

    @Test
    fun `the academy shows the onboarding, continue, deadline, discover and finished groups`() {
        val main = openAcademy()
        val texts = main.shownTexts()
        // All four group headers must be shown on the academy at once.
        assertTrue(texts.containsAll(listOf("Continue learning", "Deadline coming up", "Discover", "Finished")))
        assertTrue(main.inBlock(R.id.continue_block, "Privacy op de werkvloer").isShown)
        assertTrue(main.inBlock(R.id.deadline_block, "Brandveiligheid").isShown)
        assertTrue(main.inBlock(R.id.discover_block, "Handhygiëne").isShown)
        assertTrue(main.inBlock(R.id.completed_block, "Agressie de-escaleren").isShown)
    }

    @Test
    fun `courses are searched by name`() {
        val main = openAcademy()
        val search = main.shown<View>(R.id.search_bar).shownViews().filterIsInstance<EditText>().first()
        search.requestFocus()
        search.setText("hand")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // Collects every shown text in the results list, so course names can be checked whatever
        // the row layout.
        val results = main.shown<View>(R.id.search_results_rv).shownViews().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertTrue(results.contains("Handhygiëne"))
        assertFalse(results.contains("Brandveiligheid"))
    }

    @Test
    fun `view all of a group lists that group's courses`() {
        val main = openAcademy()
        // Taking the label inside discover_block picks that group's view-all rather than another
        // block's.
        main.inBlock(R.id.discover_block, main.getString(R.string.elearning_view_all_label)).performClick()
        idle()
        assertTrue(main.shownTexts().containsAll(listOf("Handhygiëne", "Tillen zonder klachten")))
        assertFalse(main.shownTexts().contains("Privacy op de werkvloer"))
    }

    @Test
    fun `a course opens from the academy with its sections and modules, and starts its next module`() {
        val course = openCourse("Brandveiligheid")
        assertTrue(course.shownTexts().containsAll(listOf("Alarm", "Vluchtwegen", "Brandtoets")))

        // submit is reached through the binding; it starts the course's next module.
        course.binding<ElearningCoursedetailActivityBinding>().submit.performClick()
        idle()
        val module = next(course)
        assertTrue(module is ModuleDetailActivity)
        assertTrue(module.shownTexts().contains("Volg de groene bordjes naar buiten."))
    }

    @Test
    fun `a module is gone through screen by screen and completed, and its result opens the next module`() {
        val course = openCourse("Brandveiligheid")
        course.tap("Vluchtwegen")
        idle()
        val module = next(course)
        assertTrue(module.shownTexts().contains("Volg de groene bordjes naar buiten."))
        // The module is completed before its result screen is answered; mine("co-4") already holds
        // cm-co4-1 at that point.
        val result = module.finishModule()

        assertTrue(mine("co-4").has("cm-co4-1"))
        // Submit on the result makes the module continue with the next module, whose first screen
        // shows the quiz question.
        answerResult(module, result, R.id.submit)
        assertTrue(module.shownTexts().contains("Wat doe je eerst?"))
    }

    @Test
    fun `a quiz is answered, scored on the device and saved, and the result shows the points`() {
        val course = openCourse("Welkom bij Dranotra Zorg")
        course.tap("Kennischeck")
        idle()
        val module = next(course)
        // Picks the answer Twee before paging on; the quiz is scored on the device and saved as 10
        // points.
        module.tap("Twee")
        idle()
        val (result, _) = module.finishModule()

        assertEquals(10, mine("co-1").get("cm-co1-2").asInt)
        assertTrue(result.shownTexts().contains("10"))
        result.findViewById<View>(R.id.submit)!!.performClick()
        // submit ends the result screen with RESULT_COMPLETED as its result code.
        assertEquals(ModuleResultActivity.RESULT_COMPLETED, shadowOf(result).resultCode)
    }

    @Test
    fun `a push for a course opens it from the main screen`() {
        signIn()
        // openPush delivers a push for course co-2 to the main screen, and next() follows the
        // activity it starts.
        val course = next(openPush("course", "co-2"))
        assertTrue(course is CourseDetailActivity)
        assertTrue(course.shownTexts().contains("De vijf momenten"))
    }

    // -- rules and errors

    @Test
    fun `a locked module is not opened`() {
        val course = openCourse("Brandveiligheid")
        // Here Brandtoets only shows the locked toast and starts nothing; the failed-quiz test
        // first records cm-co4-1, after which the same tap opens the quiz.
        course.tap("Brandtoets")
        idle()
        assertEquals(course.getString(R.string.elearning_module_locked), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(course).nextStartedActivity)
    }

    @Test
    fun `a section without modules opens and closes by its header`() {
        // Adds an empty section at index 1. Its header is tapped twice, open then closed, and the
        // other sections must still be shown.
        backend.state.find("courses", "co-4")!!.getAsJsonArray("sections")
            .add(obj("id" to "cs-4b", "name" to "Verdieping", "index" to 1, "transparent" to false, "modules" to emptyList<Any>()))
        val course = openCourse("Brandveiligheid")
        course.tap("Verdieping")
        idle()
        course.tap("Verdieping")
        idle()
        assertTrue(course.shownTexts().containsAll(listOf("Alarm", "Vluchtwegen", "Verdieping")))
    }

    @Test
    fun `a wrong answer fails the quiz, which is not saved as finished, and retry starts it over`() {
        // Recording cm-co4-1 with 0 points first lets Brandtoets open.
        mine("co-4").addProperty("cm-co4-1", 0)
        val course = openCourse("Brandveiligheid")
        course.tap("Brandtoets")
        idle()
        // The module is kept as a controller so that it can be paused and resumed around the
        // result.
        val controller = launch(shadowOf(course).nextStartedActivity)
        val module = controller.get()
        assertTrue(module.shownTexts().contains("Wat doe je eerst?"))
        // Koffie halen, Water and CO2-blusser are the answers given, and the test expects them to
        // fail the quiz.
        module.tap("Koffie halen")
        idle()
        module.shown<View>(R.id.next_button).performClick()
        idle()
        module.shown<View>(R.id.next_button).performClick()
        idle()
        module.tap("Water")
        module.tap("CO2-blusser")
        idle()
        val result = module.finishModule()

        // A failed quiz leaves cm-co4-2 out of the results.
        assertFalse(mine("co-4").has("cm-co4-2"))
        assertTrue(result.first.shownTexts().contains(result.first.getString(R.string.elearning_result_failed_title)))
        // The module is paused while the result arrives and resumed afterwards, as when the result
        // screen lies on top of it; Retry must then show the quiz's first question again.
        controller.pause()
        answerResult(module, result, R.id.submit)
        controller.resume()
        idle()
        assertTrue(module.shownTexts().contains("Wat doe je eerst?"))
    }

    @Test
    fun `the onboarding play button with no open onboarding course left opens nothing`() {
        // With co-1 locked, no onboarding course is open, so the indicator's click must start
        // nothing and show no toast.
        backend.state.find("courses", "co-1")!!.getAsJsonObject("availability").addProperty("locked", true)
        val main = openAcademy()
        main.shown<View>(R.id.indicator).performClick()
        idle()
        assertNull(shadowOf(main).nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun `view all of the onboarding lists the onboarding courses`() {
        val main = openAcademy()
        main.shown<View>(R.id.onboarding_view_all).performClick()
        idle()
        // The onboarding list holds the onboarding course but not the courses of the other groups.
        assertTrue(main.shownTexts().contains("Welkom bij Dranotra Zorg"))
        assertFalse(main.shownTexts().contains("Handhygiëne"))
    }
}
