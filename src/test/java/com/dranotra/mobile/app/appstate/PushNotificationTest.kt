/*
 * Each test signs in against a freshly restarted backend and drives a push through OneSignal,
 * first as received and then as opened. It then follows the launched splash into MainActivity to
 * check which screen the push lands on. Besides its type and id, every payload names org-1 and
 * n-1.
 */
package com.dranotra.mobile.app.appstate

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.host.shownDialogs
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.forms.completed.list.FormsCompletedListFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.access_requests.list.AccessRequestsListFragment
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.settle
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push, received while the app is in the background, shown, and opened. */
class PushNotificationTest : AppTest() {

    /**
     * Restarted before each test, so backend state changed by one test, as the message-writer test
     * does, is not seen by the next.
     */
    @Before
    fun freshBackend() = restartBackend()

    private val app get() = RuntimeEnvironment.getApplication() as Application

    /**
     * Builds the payload from four values: the push type, the target's id, and its organisation
     * and network.
     */
    private fun push(type: String, id: String) =
        JSONObject().put("type", type).put("id", id).put("organisation_id", "org-1").put("network_id", "n-1")

    /** Receives the push while the app is in the background and taps it; returns the main screen the app opens. */
    private fun openPush(type: String, id: String): MainActivity {
        // Pausing after sign-in makes the app count as backgrounded, the condition under which a
        // push is shown.
        signIn().also { app.activityPaused() }
        // Returns null when the push is not shown, which the last test relies on.
        val shown = OneSignal.receiveNotification(app, "Nieuw", push(type, id))
        assertNotNull(shown)

        OneSignal.openNotification(shown)
        // Opening the push starts the splash activity; launch runs it and next follows on to
        // MainActivity.
        val splash = launch(shadowOf(app).nextStartedActivity).get()
        val main = next(splash) as MainActivity
        // Gives the opened push time to bring up its screen.
        settle()
        return main
    }

    @Test
    fun anAccessRequestPushOpensTheAccessRequests() {
        val main = openPush(OTNotificationHandler.PUSH_TYPE_ACCESS_REQUEST, "ar-1")

        val list = main.screen()
        assertTrue(list is AccessRequestsListFragment)
        assertTrue(list.root.shows("Sanne Visser"))
    }

    @Test
    fun aSurveyPushOpensTheSurvey() {
        val main = openPush(OTNotificationHandler.PUSH_TYPE_SURVEY_PUBLISHED, "sv-1")

        // A survey opens as its own activity rather than as a screen inside MainActivity.
        assertEquals(SurveyDetailActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun anEventPushOpensTheEvent() {
        val main = openPush(OTNotificationHandler.PUSH_TYPE_EVENT, "ev-1")

        val event = main.screen()
        assertTrue(event is EventDetailsFragment)
        assertTrue(event.root.shows("Zomerborrel"))
    }

    @Test
    fun aFormSubmissionPushOpensTheSubmittedForms() {
        val main = openPush(OTNotificationHandler.PUSH_TYPE_FORM_SUBMISSION, "fs-1")

        assertTrue(main.screen() is FormsCompletedListFragment)
    }

    @Test
    fun aMessagePushWhoseWriterIsGoneLeavesNoLoadingDialog() {
        // Gives the post an unknown writer, so loading the writer cannot succeed.
        backend.state.find("posts", "m-1")!!.addProperty("user_id", "9999")
        openPush(OTNotificationHandler.PUSH_TYPE_MESSAGE, "m-1")

        // However the failure is handled, no progress dialog may be left open.
        assertTrue(shownDialogs().none { it is ProgressDialog })
    }

    @Test
    fun aPushIsNotShownWhileTheAppIsInTheForegroundOrWithoutASession() {
        // Before sign-in there is no session, so nothing is shown.
        assertNull(OneSignal.receiveNotification(app, "Nieuw", push("message", "m-1")))

        signIn()
        // A resumed activity means the app is in the foreground, so nothing is shown even with a
        // session.
        app.activityResumed()
        assertNull(OneSignal.receiveNotification(app, "Nieuw", push("message", "m-1")))
    }
}
