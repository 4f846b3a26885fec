/*
 * Drives the events screens under Robolectric through MainActivity's fragment navigation.
 * openEvents signs in, switches the bottom bar to the More tab and taps Events, and top() reads
 * whichever fragment the navigation controller shows. Extension helpers on the details fragment
 * reach its child pages: info for the info page, guestList for the guest list, and discussions for
 * the message list, whose posts go through a composer activity and come back by receiveResult.
 * Tests change backend.state for an event, and most undo the change in finally blocks.
 * PhoneCalendar is registered as the calendar provider and records every row the app inserts.
 */
package com.dranotra.mobile.app.module.events

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.dranotra.mobile.app.data.runUploads
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.dranotra.mobile.app.module.timeline.holds
import java.io.File
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.module.calendar.row
import com.dranotra.mobile.app.module.events.cells.EventDateViewItem
import com.dranotra.mobile.app.module.events.details.discussions_page.EventDiscussionsPageFragment
import com.dranotra.mobile.app.module.events.guestlist.GuestListFragment
import com.dranotra.mobile.app.module.timeline.dialog
import com.dranotra.mobile.app.module.timeline.find
import com.dranotra.mobile.app.module.timeline.row as cardRow
import com.dranotra.mobile.app.module.timeline.rowOf
import com.dranotra.mobile.app.module.timeline.rows as cardRows
import com.dranotra.mobile.app.module.timeline.tap as cardTap
import com.dranotra.mobile.app.module.timeline.texts as cardTexts
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import backend.Dates
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.calendar.rows
import com.dranotra.mobile.app.module.calendar.tap
import com.dranotra.mobile.app.module.calendar.texts
import com.dranotra.mobile.app.module.calendar.topDialog
import com.dranotra.mobile.app.module.events.cells.EventViewItem
import com.dranotra.mobile.app.module.events.details.EventDetailsFragment
import com.dranotra.mobile.app.module.events.details.info_page.EventInfoPageFragment
import com.dranotra.mobile.app.module.events.list.EventListFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The events, from the More tab's events row: the list, an event's answer, its info page, its guest
 * list and its discussions.
 */
@Config(qualifiers = "w411dp-h2000dp")
class EventTest : AppTest() {

    override val searchBarsInLine = true

    /**
     * Set by openEvents. top() and every getString call on main need it, so using either before
     * openEvents makes the lateinit access throw.
     */
    lateinit var main: MainActivity

    /**
     * The fragment the navigation controller shows now; !! fails when none is shown.
     */
    fun top(): Fragment = main.fragNavController.currentFrag!!

    /** Signs in, taps the More tab and its events row. */
    fun openEvents(email: String = ANNA): EventListFragment {
        // The More tab's profile cell takes only a user with a picture (a fault of the More tab)
        backend.state["users"].single { it.str("email") == email }.addProperty("profile_img", "https://files.dranotra.example/user.jpg")
        // signIn returns the activity, which is cast here; a different activity class fails the
        // cast.
        main = signIn(email) as MainActivity
        (main.bottomBar as BottomNavigationView).selectedItemId = R.id.nav_bottom_navigation
        idle()
        // The cast below fails unless tapping the Events row navigated to the list.
        top().requireView().tap("Events")
        return top() as EventListFragment
    }

    /** Opens the event [name] from the list of upcoming events. */
    fun openEvent(name: String, email: String = ANNA): EventDetailsFragment {
        // Taps the event's row in the upcoming list; the fragment then on top must be its details.
        openEvents(email).requireView().tap(name)
        return top() as EventDetailsFragment
    }

    /**
     * The info page is a child fragment of the details; single() fails when none, or more than
     * one, is attached.
     */
    fun EventDetailsFragment.info(): EventInfoPageFragment = childFragmentManager.fragments.filterIsInstance<EventInfoPageFragment>().single()

    /**
     * Reads the user's entry in the event's _guests object: true for going, false for not going,
     * and null both when there is no entry and when the entry is JSON null.
     */
    fun answer(eventId: String, userId: String) = backend.state.find("events", eventId)!!.getAsJsonObject("_guests").get(userId)?.takeUnless { it.isJsonNull }?.asBoolean

    /** Taps the event's button and picks [choice] in its sheet. */
    fun EventDetailsFragment.choose(choice: String) {
        // the button takes taps on the view inside it
        ((requireView().findViewById<View>(R.id.event_btn)!! as ViewGroup).getChildAt(0)).performClick()
        idle()
        // The choice is tapped in the top dialog's window, the sheet that the button opened.
        topDialog().window!!.decorView.tap(choice)
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp")
    fun theEventsRowListsTheUpcomingEventsAndPagesThrough() {
        // more than a page of upcoming events
        val added = (1..22).map { i ->
            obj("id" to "ev-page-$i", "_organisation_id" to "org-1", "name" to "Cursus $i", "description" to null, "header_image_url" to null,
                "status" to "LIVE", "start_time" to Dates.format(Date(System.currentTimeMillis() + (40L + i) * 86_400_000)), "end_time" to null,
                "is_full_day" to true, "location" to null, "web_link" to null,
                "settings" to obj("max_guest_limit" to 0, "only_admins_can_post" to false, "hide_guest_list" to false, "registration_deadline" to null, "disable_guest_list" to false),
                "_guests" to obj())
        }
        // Adds 22 events, each starting (40 + i) days ahead, so Cursus 1 starts 41 days out and
        // Cursus 22 starts 62 days out; they are removed again in finally.
        backend.state["events"].addAll(added)
        try {
            val list = openEvents()
            // Only EventViewItem rows are read, so headers and other cells are skipped.
            val names = { list.requireView().rows().filterIsInstance<EventViewItem>().map { it.model.name } }
            assertTrue(names().toString(), names().containsAll(listOf("Teamoverleg", "Workshop tillen")))
            // Nieuwjaarsborrel is over, so it is not among the upcoming events.
            assertFalse(names().contains("Nieuwjaarsborrel"))

            // Scrolling far past the end makes the list fetch its next page; Cursus 22, the latest
            // start, must then be listed.
            list.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)!!.scrollBy(0, 100_000)
            idle()
            assertTrue(names().toString(), names().contains("Cursus 22"))
        } finally {
            backend.state["events"].removeAll(added)
        }
    }

    @Test
    fun thePastEventsRowListsTheEventsThatAreOver() {
        // The past events row opens a second EventListFragment on top.
        openEvents().requireView().tap(main.getString(R.string.event_list_past_title))
        val past = top() as EventListFragment
        val names = past.requireView().rows().filterIsInstance<EventViewItem>().map { it.model.name }
        // Only the one event that is over is listed.
        assertEquals(listOf("Nieuwjaarsborrel"), names)
    }

    @Test
    fun notGoingAndGoingAgainChangeTheAnswer() {
        val details = openEvent("Teamoverleg")
        details.choose("Not going")
        // The answer is written to the backend as false under 1001.
        assertEquals(false, answer("ev-4", "1001"))

        details.choose("Going")
        assertEquals(true, answer("ev-4", "1001"))
        // The header must then show the Going state.
        assertTrue(details.requireView().findViewById<View>(R.id.header_layout)!!.texts().toString(), details.requireView().findViewById<View>(R.id.header_layout)!!.texts().contains("Going"))
    }

    @Test
    fun notGoingWithoutAnAnswerLeavesThePlacesLeftAsTheyWere() {
        val event = backend.state.find("events", "ev-5")!!
        event.getAsJsonObject("settings").addProperty("max_guest_limit", 10)
        try {
            val details = openEvent("Workshop tillen")
            val header = { details.requireView().findViewById<View>(R.id.header_layout)!!.texts() }
            // Places left are worked out from the seed as the limit 10 minus the guests whose
            // answer is a true primitive; with two such guests, for example, the label is
            // formatted with 8.
            val placesLeft = main.getString(R.string.event_spots_left_label, 10 - event.getAsJsonObject("_guests").entrySet().count { it.value.isJsonPrimitive && it.value.asBoolean })
            assertTrue(header().toString(), header().any { it.startsWith(placesLeft) })

            // Answering Not going without an earlier answer must not change that count.
            details.choose("Not going")
            assertEquals(false, answer("ev-5", "1001"))
            assertTrue(header().toString(), header().any { it.startsWith(placesLeft) })
        } finally {
            // Puts the limit back to 2 and drops 1001's answer, so later tests see the event as
            // before.
            event.getAsJsonObject("settings").addProperty("max_guest_limit", 2)
            event.getAsJsonObject("_guests").remove("1001")
        }
    }

    @Test
    fun aFullGuestListRefusesAnotherGuest() {
        // one place left when the page opens, taken meanwhile
        val event = backend.state.find("events", "ev-5")!!
        // A limit of 3 is set before the page opens, and guest 1004 is added afterwards, so the
        // page still offers a place that the backend no longer has.
        event.getAsJsonObject("settings").addProperty("max_guest_limit", 3)
        val details = openEvent("Workshop tillen")
        event.getAsJsonObject("_guests").addProperty("1004", true)
        details.choose("Going")

        // The refused answer leaves 1001 with no entry, which reads as null.
        assertEquals(null, answer("ev-5", "1001"))
        assertTrue(topDialog().window!!.decorView.texts().contains("This event is full. No more places are available."))
    }

    @Test
    fun aPassedDeadlineAndACancelledEventRefuseAnAnswer() {
        val event = backend.state.find("events", "ev-4")!!
        val details = openEvent("Teamoverleg")
        // The deadline is set one minute in the past, after the page has already opened.
        event.getAsJsonObject("settings").addProperty("registration_deadline", Dates.format(Date(System.currentTimeMillis() - 60_000)))
        try {
            details.choose("Not going")
            assertTrue(topDialog().window!!.decorView.texts().contains("The registration deadline for this event has passed."))
            // The answer stays true, the value it had before.
            assertEquals(true, answer("ev-4", "1001"))
        } finally {
            // add with null stores a JSON null for the deadline.
            event.getAsJsonObject("settings").add("registration_deadline", null)
        }
        // Marks the event as CANCELED for the second half of the test, and finally sets it back to
        // LIVE.
        event.addProperty("status", "CANCELED")
        try {
            details.choose("Not going")
            // after the deadline, leaving asks first
            topDialog().tap("Not going")
            // The refusal names the cancellation, and the answer again stays true.
            assertTrue(topDialog().window!!.decorView.texts().contains("This event has been canceled."))
            assertEquals(true, answer("ev-4", "1001"))
        } finally {
            event.addProperty("status", "LIVE")
        }
    }

    @Test
    fun theInfoPageCopiesTheAddressOpensMapsAndOpensTheLink() {
        val details = openEvent("Teamoverleg")
        val info = details.info()
        // Tapping the location opens a sheet offering Copy address and Open in maps.
        info.requireView().tap("Kantine")
        topDialog().window!!.decorView.tap("Copy address")
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first clip item holds the full address, not only the location's name.
        assertEquals("Parnassusweg 12, Amsterdam", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the test's phone has no maps app
        info.requireView().tap("Kantine")
        topDialog().window!!.decorView.tap("Open in maps")
        // Open in maps ends in the error dialog with maps_app_not_found_error.
        assertTrue(topDialog().window!!.decorView.texts().contains(main.getString(R.string.maps_app_not_found_error)))

        info.requireView().tap("https://dranotra.example/agenda")
        // The link opens as an intent whose data string is the URL itself.
        assertEquals("https://dranotra.example/agenda", shadowOf(main).nextStartedActivity.dataString)
    }

    /** Opens the guest list from the info page's summary of who goes. */
    fun EventDetailsFragment.guestList(): GuestListFragment {
        (info().requireView().findViewById<View>(R.id.going_text)!!.parent as View).performClick()
        idle()
        return top() as GuestListFragment
    }

    /** The page [index] of the guest list: going, not going. */
    fun GuestListFragment.page(index: Int): View = childFragmentManager.findFragmentByTag("f$index")!!.requireView()

    /** The names listed on the page [index] of the guest list. */
    fun GuestListFragment.names(index: Int): List<String> = page(index).findViewById<View>(R.id.recycler_view)!!.texts()

    /** Types [query] in the page's search bar and searches, as the keyboard's search key does. */
    fun View.search(query: String) {
        // The EditText is found inside the FASearchBar with find, because the bar wraps it.
        val field = findViewById<FASearchBar>(R.id.search_bar)!!.find { it is EditText } as EditText
        field.setText(query)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    @Test
    fun theGuestListShowsWhoGoesAndWhoDoesNotAndSearches() {
        val guests = openEvent("Teamoverleg").guestList()
        // The going page lists the guests who answered true, by name.
        assertEquals(listOf("Anna de Vries", "Ben Jansen"), guests.names(0))

        // Each tab carries its count: 2 going, 1 not going.
        guests.requireView().tap("Not going (1)")
        assertEquals(listOf("Carla Bakker"), guests.names(1))

        guests.requireView().tap("Going (2)")
        guests.page(0).search("ben")
        // Searching the going page for ben narrows it to the one match.
        assertEquals(listOf("Ben Jansen"), guests.names(0))
    }

    @Test
    fun aSearchThatFindsNoGuestShowsTheEmptyState() {
        val guests = openEvent("Teamoverleg").guestList()
        guests.page(0).search("zzz")
        // A search with no match shows empty_attending_list_title on the page.
        assertTrue(guests.page(0).texts().toString(), guests.page(0).texts().contains(main.getString(R.string.empty_attending_list_title)))
    }

    /** The phone's calendar provider, with one calendar of Anna's; what the app inserts is kept. */
    class PhoneCalendar : ContentProvider() {
        /**
         * Each ContentValues the app inserts is kept in order; insert returns the uri with the
         * list's size appended, so the first row gets id 1.
         */
        val inserted = ArrayList<ContentValues>()
        override fun onCreate() = true
        /**
         * Every query, whatever its uri or selection, answers one row: id 7, the ANNA email, the
         * name Werk and owner access, in that column order. The app then reads calendar id 7 from
         * it.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf(7, ANNA, "Werk", CalendarContract.Calendars.CAL_ACCESS_OWNER)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserted += values!!
            return ContentUris.withAppendedId(uri, inserted.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun theDateAddsTheEventToThePhonesCalendar() {
        // Registers this class under CalendarContract.AUTHORITY, so the app's calendar queries and
        // inserts reach the returned instance.
        val calendar = Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        // Granting both calendar permissions beforehand lets the add run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val info = openEvent("Teamoverleg").info()
        // The date row is found by its item type, EventDateViewItem.
        info.requireView().row { it is EventDateViewItem }.performClick()
        idle()
        topDialog().tap(main.getString(R.string.add_event_to_calendar_positive_btn))

        // single() fails unless exactly one event was inserted.
        val event = calendar.inserted.single()
        assertEquals(7, event.getAsInteger(CalendarContract.Events.CALENDAR_ID))
        assertEquals("Teamoverleg", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals("Parnassusweg 12, Amsterdam", event.getAsString(CalendarContract.Events.EVENT_LOCATION))
        val start = Dates.parse(backend.state.find("events", "ev-4")!!.str("start_time")!!).time
        // DTSTART is the event's parsed start_time, and DTEND is one hour, 3,600,000 ms, later.
        assertEquals(start, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(start + 3_600_000, event.getAsLong(CalendarContract.Events.DTEND))
    }

    @Test
    fun aFullDayEventIsAddedToThePhonesCalendarOnItsDay() {
        val calendar = Robolectric.setupContentProvider(PhoneCalendar::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        // midnight of 12 September in the device's zone
        val training = backend.state.find("events", "ev-2")!!
        training.addProperty("start_time", "2030-09-11T22:00:00.000Z")
        try {
            openEvent("BHV-training").info().requireView().row { it is EventDateViewItem }.performClick()
            idle()
            topDialog().tap(main.getString(R.string.add_event_to_calendar_positive_btn))
        } finally {
            // Restores the seeded start_time, midnight UTC, even if the steps above fail.
            training.addProperty("start_time", "2030-09-12T00:00:00.000Z")
        }

        val event = calendar.inserted.single()
        // A full-day event is written in UTC from the day's start to the next day's start, so
        // DTEND minus DTSTART is 86,400,000 ms.
        assertEquals("UTC", event.getAsString(CalendarContract.Events.EVENT_TIMEZONE))
        assertEquals(Dates.parse("2030-09-12").time, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(Dates.parse("2030-09-13").time, event.getAsLong(CalendarContract.Events.DTEND))
    }

    /** Opens the event's discussions tab: its list of messages. */
    fun EventDetailsFragment.discussions(): RecyclerView {
        // The tab is tapped by its label; the discussions page's recycler_view is then returned.
        requireView().tap(main.getString(R.string.tab_events_discussions))
        idle()
        return childFragmentManager.fragments.filterIsInstance<EventDiscussionsPageFragment>().single().requireView().findViewById(R.id.recycler_view)!!
    }

    /**
     * All texts of every card row, in row order, flattened into one list.
     */
    fun RecyclerView.messages(): List<String> = cardRows().flatMap { it.cardTexts() }

    @Test
    fun theDiscussionsShowTheEventsMessages() {
        val messages = openEvent("Teamoverleg").discussions().messages()
        assertTrue(messages.toString(), messages.containsAll(listOf("Wie neemt de notulen mee?", "Ik kan helaas niet, veel succes!")))
    }

    @Test
    fun whereOnlyAdminsPostOthersGetNoCardToPost() {
        val settings = backend.state.find("events", "ev-4")!!.getAsJsonObject("settings")
        // With only_admins_can_post on, the BEN account still sees the messages but gets no
        // ShareWithColleaguesCard; the setting is switched back off in finally.
        settings.addProperty("only_admins_can_post", true)
        try {
            val list = openEvent("Teamoverleg", BEN).discussions()
            assertTrue(list.messages().toString(), list.messages().contains("Wie neemt de notulen mee?"))
            assertFalse(list.holds<ShareWithColleaguesCard>())
        } finally {
            settings.addProperty("only_admins_can_post", false)
        }
    }

    /** Posts [text] from the discussions' card to post, through the composer, and hands its result back. */
    fun RecyclerView.post(text: String) {
        // The card to post starts the composer.
        rowOf<ShareWithColleaguesCard>().cardTap(R.id.card_view)
        idle()
        val request = shadowOf(main).nextStartedActivity
        // launch builds the composer from the same request, so its result can be matched back to
        // that request below.
        val composer = launch(request).get()
        composer.findViewById<EditText>(R.id.input_field)!!.setText(text)
        idle()
        composer.findViewById<View>(R.id.send_button)!!.performClick()
        idle()
        // Hands the composer's result to main, as the system would when the composer finishes; the
        // list updates only after this.
        shadowOf(main).receiveResult(request, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)
        idle()
    }

    @Test
    fun aMessagePostedInTheDiscussionsShowsThereAndIsStored() {
        val list = openEvent("Teamoverleg").discussions()
        list.post("Ik neem koffie mee.")

        // The new post is the last entry of posts, read while holding backend.state's monitor; it
        // is removed in finally so the other tests see the seeded posts.
        val post = synchronized(backend.state) { backend.state["posts"].last() }
        try {
            assertEquals("event" to "ev-4", post.str("parent_type") to post.str("parent_id"))
            assertEquals("Ik neem koffie mee.", post.getAsJsonObject("source").str("text"))
            assertTrue(list.messages().toString(), list.messages().contains("Ik neem koffie mee."))
        } finally {
            backend.state["posts"].remove(post)
        }
    }

    @Test
    fun theFirstMessageOfAnEmptyDiscussionTakesThePlaceOfTheEmptyState() {
        val list = openEvent("Workshop tillen").discussions()
        // Workshop tillen has no messages, so its list starts with the EmptyItem.
        assertTrue(list.holds<EmptyItem>())
        list.post("Neem makkelijke schoenen mee.")
        // The list is measured and laid out by hand at 1080×1920, so holds sees the rows bound
        // after the change.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val post = synchronized(backend.state) { backend.state["posts"].last() }
        try {
            assertFalse(list.holds<EmptyItem>())
            assertTrue(list.messages().toString(), list.messages().contains("Neem makkelijke schoenen mee."))
        } finally {
            backend.state["posts"].remove(post)
        }
    }

    @Test
    fun aMessageWithADocumentIsUploadedAndPostedInTheDiscussions() {
        val list = openEvent("Teamoverleg").discussions()
        // A file in cacheDir with PDF-like text becomes the picked document.
        val document = File(main.cacheDir, "Agenda.pdf").apply { writeText("%PDF-1.4 agenda") }
        list.rowOf<ShareWithColleaguesCard>().cardTap(R.id.card_view)
        idle()
        val request = shadowOf(main).nextStartedActivity
        val composer = launch(request).get()
        composer.findViewById<EditText>(R.id.input_field)!!.setText("De agenda staat erbij.")
        // Taps the composer's documents action, which starts a picker for a result.
        composer.findViewById<RecyclerView>(R.id.navigator_list)!!.cardRow(main.getString(R.string.new_timeline_composer_action_documents))
            .cardTap(main.getString(R.string.new_timeline_composer_action_documents))
        idle()
        // Answers that picker with RESULT_OK and the file's uri, as if the user had picked the
        // document.
        shadowOf(composer).receiveResult(shadowOf(composer).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        idle()
        composer.findViewById<View>(R.id.send_button)!!.performClick()
        idle()
        shadowOf(main).receiveResult(request, shadowOf(composer).resultCode, shadowOf(composer).resultIntent)
        idle()
        // After sending, the list shows an uploading card until the uploads run.
        assertTrue(list.holds<UploadingMessageCard>())

        // runUploads performs the queued uploads; the file's bytes end up in backend.state.uploads
        // under the child post's source id.
        runUploads()

        val post = synchronized(backend.state) { backend.state["posts"].last() }
        try {
            assertEquals("De agenda staat erbij.", post.getAsJsonObject("source").str("text"))
            assertEquals("event" to "ev-4", post.str("parent_type") to post.str("parent_id"))
            val file = post.getAsJsonArray("children").single().asJsonObject.getAsJsonObject("source")
            assertEquals("%PDF-1.4 agenda", String(backend.state.uploads.getValue(file.str("id")!!).second))
            // Once uploaded, the uploading card is gone and the message shows.
            assertFalse(list.holds<UploadingMessageCard>())
            assertTrue(list.messages().toString(), list.messages().contains("De agenda staat erbij."))
        } finally {
            backend.state["posts"].remove(post)
        }
    }

    @Test
    fun aDeletedMessageLeavesTheDiscussionsAndTheServer() {
        val list = openEvent("Teamoverleg").discussions()
        val post = backend.state.find("posts", "m-ev-1")!!
        try {
            // Opens the message's menu, taps delete in the sheet, and then confirms with the
            // alert's positive button.
            list.cardRow("Wie neemt de notulen mee?").cardTap(R.id.menu_container)
            idle()
            main.dialog().requireView().cardTap(main.getString(R.string.bericht_verwijderen))
            idle()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()

            // Deleting sets deleted_at on the stored post instead of removing it; finally clears
            // the field again.
            assertTrue(post.has("deleted_at"))
            assertFalse(list.messages().toString(), list.messages().contains("Wie neemt de notulen mee?"))
        } finally {
            post.remove("deleted_at")
        }
    }
}
