/*
 * Makes each special card above the feed appear by editing the backend seed or the local store,
 * then taps the card and checks the screen it opens, the intent it starts or the record it writes.
 * As in the message card tests, timeline() signs in and sets main, so any helper that uses main
 * needs that call first. Seed edits are undone in finally blocks and in withBensExchange, since
 * the backend state is shared across tests. Screens that appear on their own time are awaited with
 * waitFor rather than checked after a single idle.
 */
package com.dranotra.mobile.app.module.timeline.feed

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import backend.obj
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.calendar.CalendarFragment
import com.dranotra.mobile.app.module.calendar.cells.CalendarEventViewItem
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment
import com.dranotra.mobile.app.module.calendar.rows as calendarRows
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.elearning.coursedetail.CourseDetailActivity
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingFragment
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.allFragments
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayColleagueTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayPrivacyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ExchangeMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingWelcomeMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.holds
import com.dranotra.mobile.app.module.timeline.lastRow
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rowOf
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.tap
import com.dranotra.mobile.app.module.timeline.texts
import com.dranotra.mobile.app.module.timeline.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The cards above the timeline's feed, each as the seed (or the test) gives cause for it. */
class TimelineCardsTest : AppTest() {

    /**
     * Set only by timeline(); the tab and week helpers below cast it to MainActivity.
     */
    private lateinit var main: Activity

    private fun timeline(): TimelineFragment {
        main = signIn()
        return main.fragment()
    }

    private val TimelineFragment.list: RecyclerView get() = binding!!.recyclerView

    /**
     * Live user record from the seed; changes made through it are seen by the next sign-in, and an
     * unknown id throws.
     */
    private fun user(id: String) = backend.state.find("users", id)!!

    /** A date of birth whose birthday is [days] from today. */
    private fun birthdayIn(days: Int): String =
        SimpleDateFormat("1990-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time)

    @Test
    fun theIntroductionCardOpensTheComposerAndCanBeDismissed() {
        // User 1001's membership in network n-1; setting is_welcomed to false is what makes the
        // introduction card show here.
        val membership = backend.state.find("networks", "n-1")!!.getAsJsonObject("_members").getAsJsonObject("1001")
        membership.addProperty("is_welcomed", false)
        try {
            val timeline = timeline()

            timeline.list.rowOf<IntroduceYourSelfCard>().tap(R.id.create_welcome_message_button)
            idle()
            // Read before the close tap, because nextStartedActivity removes the intent from the
            // queue.
            val composer = shadowOf(main).nextStartedActivity
            assertEquals(AttachmentComposerActivity::class.java.name, composer?.component?.className)
            assertTrue(composer!!.getBooleanExtra("IS_WELCOME", false))

            timeline.list.rowOf<IntroduceYourSelfCard>().tap(R.id.close_btn)
            idle()
            assertFalse(timeline.list.holds<IntroduceYourSelfCard>())
            // The dismissal is kept per organisation and user in model.commonStore, which the
            // finally block clears along with the seed flag.
            assertTrue(model.commonStore.isIntroCardDismissed("org-1", "1001"))
        } finally {
            membership.addProperty("is_welcomed", true)
            model.commonStore.setIntroCardDismissed("org-1", "1001", false)
        }
    }

    @Test
    fun aColleaguesBirthdayShowsACardThatListsThem() {
        val ben = user("1002")
        val bornOn = ben.get("date_of_birth")
        // Moving user 1002's birthday to today gives cause for the colleague card; the original
        // element is put back afterwards.
        ben.addProperty("date_of_birth", birthdayIn(0))
        try {
            val timeline = timeline()

            timeline.list.rowOf<BirthdayColleagueTimelineCard>().performClick()
            idle()

            main.fragment<BirthdayListFragment>()
        } finally {
            ben.add("date_of_birth", bornOn)
        }
    }

    @Test
    fun thePrivacyCardSharesTheBirthdayOrKeepsItHidden() {
        val anna = user("1001")
        val ben = user("1002")
        val annaBornOn = anna.get("date_of_birth")
        val benBornOn = ben.get("date_of_birth")
        val privacy = anna.getAsJsonObject("membership").getAsJsonObject("privacy")
        // User 1001 gets a birthday three days ahead with the birthday hidden (0), and 1002 gets
        // one today; this is the setup under which the privacy card shows.
        anna.addProperty("date_of_birth", birthdayIn(3))
        ben.addProperty("date_of_birth", birthdayIn(0))
        privacy.addProperty("show_date_of_birth", 0)
        try {
            var timeline = timeline()
            timeline.list.rowOf<BirthdayPrivacyTimelineCard>().tap(R.id.dont_share_birthday_button)
            idle()
            assertEquals(0, privacy.get("show_date_of_birth").asInt)
            // The refusal must reach both the backend record and the cached current user, read
            // through showDob.
            assertEquals(0, model.userDataManager.currentUser.membership!!.privacy!!.showDob.value)

            model.commonStore.setLastTimeBirthdayPrivacyRequested("", "1001")
            // A fresh sign-in after the store call lets the card be offered once more, this time
            // to test the share path.
            timeline = timeline()
            timeline.list.rowOf<BirthdayPrivacyTimelineCard>().tap(R.id.share_birthday_button)
            idle()
            // Sharing writes 2, the same value the finally block restores.
            assertEquals(2, privacy.get("show_date_of_birth").asInt)
        } finally {
            anna.add("date_of_birth", annaBornOn)
            ben.add("date_of_birth", benBornOn)
            privacy.addProperty("show_date_of_birth", 2)
        }
    }

    @Test
    fun theSurveyCardOpensTheSurvey() {
        val timeline = timeline()

        timeline.list.rowOf<SurveyTimelineCard>().tap(R.id.take_survey_btn)
        idle()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(SurveyDetailActivity::class.java.name, started?.component?.className)
    }

    @Test
    fun remindMeLaterTakesTheSurveyCardAway() {
        val timeline = timeline()

        timeline.list.rowOf<SurveyTimelineCard>().tap(R.id.remind_later_btn)
        idle()

        // Only the card's disappearance is checked; nothing is opened.
        assertFalse(timeline.list.holds<SurveyTimelineCard>())
    }

    @Test
    fun theEventCardOpensTheEventAndTakesTheAnswer() {
        val guests = backend.state.find("events", "ev-4")!!.getAsJsonObject("_guests")
        try {
            val timeline = timeline()

            // The answer button opens a choice dialog; picking not going there writes false under
            // 1001 in the event's guests, which the finally block sets back to true.
            timeline.list.rowOf<EventTimelineCard>().tap(R.id.button_container)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.event_not_going_action))
            idle()
            assertFalse(guests.get("1001").asBoolean)

            // After answering, the card is still listed and its body opens the event.
            timeline.list.rowOf<EventTimelineCard>().tap(R.id.root_view)
            idle()
            main.fragment<EventDetailsFragment>()
        } finally {
            guests.addProperty("1001", true)
        }
    }

    @Test
    fun theScheduledCardOpensTheScheduledPosts() {
        val timeline = timeline()

        timeline.list.rowOf<ScheduledMessagesTimelineCard>().performClick()
        idle()

        main.fragment<ScheduledMessagesFragment>()
    }

    @Test
    fun theWelcomeCardOpensTheOnboarding() {
        val timeline = timeline()

        val card = timeline.list.rowOf<OnboardingWelcomeMessageCard>()
        assertTrue(card.texts().toString(), card.texts().contains("${main.getString(R.string.welcomeTitlePrefix)} Dranotra Zorg, Anna de Vries!"))
        card.tap(main.getString(R.string.tl_onboarding_start))

        // The check is handed to waitFor rather than asserted after one idle, since the onboarding
        // fragment is added later.
        waitFor("the onboarding") { main.allFragments().any { it is OnboardingFragment && it.isAdded } }
    }

    @Test
    fun theAcademyCardOpensItsCourse() {
        val timeline = timeline()

        val card = timeline.list.rowOf<AcademyStartCourseCard>()
        assertTrue(card.texts().toString(), card.texts().contains("Privacy op de werkvloer"))
        // Anna's 10 points of the course's 10, in its 10 minutes
        assertTrue(card.texts().toString(), card.texts().contains("10/10 ${main.getString(R.string.point_plural)} • 10 ${main.getString(R.string.minutes)}"))
        card.tap(main.getString(R.string.tl_onboarding_start))

        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it before
        // nextStartedActivity reads it below.
        waitFor("the course") { shadowOf(main).peekNextStartedActivity() != null }
        val course = shadowOf(main).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component?.className)
        // The intent must carry co-5, the course the card shows.
        assertEquals("co-5", course.getStringExtra("COURSE_INTENT_KEY"))
    }

    @Test
    fun anOnboardingBegunShowsItsCourseWhichOpensItsNextModule() {
        val course = backend.state.find("courses", "co-1")!!
        // A result of 5 on module cm-co1-1 for user 1001 marks the onboarding course co-1 as
        // begun, which swaps the welcome card for the course card.
        course.getAsJsonObject("_results").add("1001", obj("cm-co1-1" to 5))
        try {
            val timeline = timeline()

            assertFalse(timeline.list.holds<OnboardingWelcomeMessageCard>())
            val card = timeline.list.rowOf<OnboardingStartCourseCard>()
            assertTrue(card.texts().toString(), card.texts().contains("Welkom bij Dranotra Zorg"))
            card.tap(main.getString(R.string.tl_onboarding_start))

            waitFor("the course") { shadowOf(main).peekNextStartedActivity() != null }
            val started = shadowOf(main).nextStartedActivity
            assertEquals(CourseDetailActivity::class.java.name, started.component?.className)
            assertEquals("co-1", started.getStringExtra("COURSE_INTENT_KEY"))
            // Only the begun onboarding asks for the next module; the academy test above checks
            // just the course id.
            assertTrue(started.getBooleanExtra("START_NEXT_MODULE_KEY", false))
        } finally {
            course.getAsJsonObject("_results").remove("1001")
        }
    }

    /** Ben's exchange ex-2 of the seed (offered to the team leaders, Anna among them), open again and unanswered afterwards. */
    private fun withBensExchange(block: (JsonObject) -> Unit) {
        // Hands the live record to block; whatever block does or throws, finally clears every
        // response and reopens the exchange, so each exchange test starts from the same open
        // state.
        val exchange = backend.state.find("exchanges", "ex-2")!!
        try {
            block(exchange)
        } finally {
            exchange.add("_responses", JsonObject())
            exchange.addProperty("status", "open")
        }
    }

    /**
     * Setting selectedItemId picks the tab as a tap would, and idle lets the fragment switch
     * finish before weekRow reads it.
     */
    private fun selectTab(id: Int) {
        ((main as MainActivity).bottomBar as BottomNavigationView).selectedItemId = id
        idle()
    }

    /** The exchange's row in the calendar's week on screen. */
    private fun weekRow(exchangeId: String): CalendarEventViewItem {
        // The calendar must be the current tab, so selectTab with the calendar item comes first;
        // the cast fails on any other fragment.
        val calendar = (main as MainActivity).fragNavController.currentFrag as CalendarFragment
        // single requires exactly one resumed page, the week on screen, and throws if there are
        // none or several.
        val page = calendar.childFragmentManager.fragments.filterIsInstance<CalendarPageFragment>().single { it.isResumed }
        // single again: the week must show the exchange exactly once.
        return page.requireView().calendarRows().filterIsInstance<CalendarEventViewItem>().single { it.data.eventId == exchangeId }
    }

    @Test
    fun acceptingOnTheExchangeCardTakesTheShiftAndTheWeekShowsIt() = withBensExchange { exchange ->
        val timeline = timeline()
        selectTab(R.id.nav_bottom_calendar)
        // Before any answer the row reads as an open exchange; after accepting, the same row reads
        // as pending.
        assertEquals(R.string.calendar_exchange_open_title, weekRow("ex-2").data.title)
        selectTab(R.id.nav_bottom_timeline)

        timeline.list.rowOf<ExchangeMessage>().tap(R.id.accept_shift_button)
        idle()

        // Accepting stores a true response under user 1001 and takes the card off the list.
        assertTrue(exchange.getAsJsonObject("_responses").getAsJsonObject("1001").get("response").asBoolean)
        assertFalse(timeline.list.holds<ExchangeMessage>())
        selectTab(R.id.nav_bottom_calendar)
        assertEquals(R.string.calendar_exchange_pending_title, weekRow("ex-2").data.title)
    }

    @Test
    fun decliningOnTheExchangeCardAnswersItAndTheCardStaysAway() = withBensExchange { exchange ->
        var timeline = timeline()

        timeline.list.rowOf<ExchangeMessage>().tap(R.id.reject_shift_button)
        idle()

        assertFalse(exchange.getAsJsonObject("_responses").getAsJsonObject("1001").get("response").asBoolean)
        assertFalse(timeline.list.holds<ExchangeMessage>())
        // A new sign-in loads the timeline again, and the card still missing shows the refusal is
        // kept by the backend, not only hidden on screen.
        timeline = timeline()
        assertFalse(timeline.list.holds<ExchangeMessage>())
    }

    @Test
    fun theExchangeCardOpensTheExchange() {
        val timeline = timeline()

        // No idle here: waitFor covers the time the detail screen takes to be added.
        timeline.list.rowOf<ExchangeMessage>().performClick()

        waitFor("the exchange") { main.allFragments().any { it is ExchangeDetailFragment && it.isAdded } }
    }

    @Test
    fun theShareCardOpensTheComposerForTheGroupPicked() {
        val timeline = timeline()

        // The card opens a group picker dialog; its RecyclerView is found by type and the group's
        // row tapped.
        timeline.list.rowOf<ShareWithColleaguesCard>().tap(R.id.card_view)
        idle()
        (main.dialog().requireView().find { it is RecyclerView } as RecyclerView).lastRow("Nachtdienst").tap("Nachtdienst")
        idle()

        val composer = shadowOf(main).nextStartedActivity
        assertEquals(AttachmentComposerActivity::class.java.name, composer?.component?.className)
        // The composer must be aimed at group t-1 in network n-1; assertEquals compares through
        // TimelineFilter's equals.
        assertEquals(TimelineFilter(TimelineFilter.Type.NETWORK_GROUP, "n-1", "t-1"), composer!!.getSerializableExtra(TimelineFilter.INTENT_EXTRA_KEY))
    }
}
