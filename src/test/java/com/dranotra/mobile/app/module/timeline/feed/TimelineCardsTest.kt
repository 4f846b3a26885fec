package com.dranotra.mobile.app.module.timeline.feed

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import backend.obj
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.surveys.carousel.SurveyDetailActivity
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.fragment
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayColleagueTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.BirthdayPrivacyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.holds
import com.dranotra.mobile.app.module.timeline.lastRow
import com.dranotra.mobile.app.module.timeline.row
import com.dranotra.mobile.app.module.timeline.rowOf
import com.dranotra.mobile.app.module.timeline.scheduled.ScheduledMessagesFragment
import com.dranotra.mobile.app.module.timeline.tap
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

    private lateinit var main: Activity

    private fun timeline(): TimelineFragment {
        main = signIn()
        return main.fragment()
    }

    private val TimelineFragment.list: RecyclerView get() = binding!!.recyclerView

    private fun user(id: String) = backend.state.find("users", id)!!

    /** A date of birth whose birthday is [days] from today. */
    private fun birthdayIn(days: Int): String =
        SimpleDateFormat("1990-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time)

    @Test
    fun theIntroductionCardOpensTheComposerAndCanBeDismissed() {
        val membership = backend.state.find("networks", "n-1")!!.getAsJsonObject("_members").getAsJsonObject("u-anna")
        membership.addProperty("is_welcomed", false)
        try {
            val timeline = timeline()

            timeline.list.rowOf<IntroduceYourSelfCard>().tap(R.id.create_welcome_message_button)
            idle()
            val composer = shadowOf(main).nextStartedActivity
            assertEquals(AttachmentComposerActivity::class.java.name, composer?.component?.className)
            assertTrue(composer!!.getBooleanExtra("IS_WELCOME", false))

            timeline.list.rowOf<IntroduceYourSelfCard>().tap(R.id.close_btn)
            idle()
            assertFalse(timeline.list.holds<IntroduceYourSelfCard>())
            assertTrue(model.commonStore.isIntroCardDismissed("org-1", "u-anna"))
        } finally {
            membership.addProperty("is_welcomed", true)
            model.commonStore.setIntroCardDismissed("org-1", "u-anna", false)
        }
    }

    @Test
    fun aColleaguesBirthdayShowsACardThatListsThem() {
        val ben = user("u-ben")
        val bornOn = ben.get("date_of_birth")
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
        val anna = user("u-anna")
        val ben = user("u-ben")
        val annaBornOn = anna.get("date_of_birth")
        val benBornOn = ben.get("date_of_birth")
        val privacy = anna.getAsJsonObject("membership").getAsJsonObject("privacy")
        anna.addProperty("date_of_birth", birthdayIn(3))
        ben.addProperty("date_of_birth", birthdayIn(0))
        privacy.addProperty("show_date_of_birth", 0)
        try {
            var timeline = timeline()
            timeline.list.rowOf<BirthdayPrivacyTimelineCard>().tap(R.id.dont_share_birthday_button)
            idle()
            assertEquals(0, privacy.get("show_date_of_birth").asInt)
            assertEquals(0, model.userDataManager.currentUser.membership!!.privacy!!.showDob.value)

            model.commonStore.setLastTimeBirthdayPrivacyRequested("", "u-anna")
            timeline = timeline()
            timeline.list.rowOf<BirthdayPrivacyTimelineCard>().tap(R.id.share_birthday_button)
            idle()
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
    fun theEventCardOpensTheEventAndTakesTheAnswer() {
        val guests = backend.state.find("events", "ev-4")!!.getAsJsonObject("_guests")
        try {
            val timeline = timeline()

            timeline.list.rowOf<EventTimelineCard>().tap(R.id.button_container)
            idle()
            main.dialog().requireView().tap(main.getString(R.string.event_not_going_action))
            idle()
            assertFalse(guests.get("u-anna").asBoolean)

            timeline.list.rowOf<EventTimelineCard>().tap(R.id.root_view)
            idle()
            main.fragment<EventDetailsFragment>()
        } finally {
            guests.addProperty("u-anna", true)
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
    fun theShareCardOpensTheComposerForTheGroupPicked() {
        val timeline = timeline()

        timeline.list.rowOf<ShareWithColleaguesCard>().tap(R.id.card_view)
        idle()
        (main.dialog().requireView().find { it is RecyclerView } as RecyclerView).lastRow("Nachtdienst").tap("Nachtdienst")
        idle()

        val composer = shadowOf(main).nextStartedActivity
        assertEquals(AttachmentComposerActivity::class.java.name, composer?.component?.className)
        assertEquals(TimelineFilter(TimelineFilter.Type.NETWORK_GROUP, "n-1", "t-1"), composer!!.getSerializableExtra(TimelineFilter.INTENT_EXTRA_KEY))
    }
}
