/*
 * Tests the colleague list reached from the More tab: listing, search, refresh, opening a profile,
 * birthdays, loading again after a stop, and the header's birthday count. openColleagues() signs
 * in, opens the More tab and taps Colleagues. Tests then change backend.state directly and make
 * the screen load again, by a pull, by a stop and restart, or by opening it. The tall screen lets
 * every row appear among the collected texts. The backend lives for the whole class, so changes
 * that later tests would see are undone.
 */
package com.dranotra.mobile.app.module.colleague.list

import com.dranotra.mobile.app.module.profile.view
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.colleague.birthdaylist.BirthdayListFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.profile.idle
import com.dranotra.mobile.app.module.profile.crashes
import com.dranotra.mobile.app.module.profile.openMoreTab
import com.dranotra.mobile.app.module.profile.tap
import com.dranotra.mobile.app.module.profile.texts
import com.dranotra.mobile.app.module.profile.top
import com.dranotra.mobile.app.module.profile.views
import com.dranotra.mobile.app.module.profile.waitUntil
import backend.str
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.Before
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// A screen tall enough to show every row
@Config(qualifiers = "w400dp-h1600dp")
class UserListFragmentTest : AppTest() {

    // The More tab's profile row can't show a user without a picture yet (UserProfileCell takes a non-null URL)
    @Before
    fun givePicture() = backend.state.find("users", "1001")!!.addProperty("profile_img", backend.url + "uploads/none/anna.jpg")

    private fun openColleagues(): MainActivity {
        val main = signIn() as MainActivity
        main.openMoreTab()
        main.tap("Colleagues")
        // Checking the top fragment here makes a navigation failure show up at this point and not
        // as a missing text later.
        assertTrue(main.top<Fragment>() is UserListFragment)
        return main
    }

    private fun MainActivity.pullToRefresh() {
        // The SwipeRefreshLayout's listener is read from its private mListener field and called
        // directly, standing for the pull gesture; idle lets the reload finish.
        val refresh = top<Fragment>().view<SwipeRefreshLayout>(R.id.refreshLayout)
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        idle()
    }

    /** Puts a new colleague, Frank, in Anna's network n-1. */
    private fun addColleague() {
        // A deep copy of user 1002 keeps every field the list needs; only the id, first name and
        // e-mail change, so the row reads with the copied last name.
        val frank = backend.state.find("users", "1002")!!.deepCopy()
        frank.addProperty("id", backend.state.newId())
        frank.addProperty("first_name", "Frank")
        frank.addProperty("email", "frank@dranotra.example")
        backend.state["users"] += frank
        // Membership is an entry keyed by user id in the network's _members; without it the new
        // user would not be among the network's colleagues.
        backend.state.find("networks", "n-1")!!.getAsJsonObject("_members").add(frank.str("id"), JsonObject())
    }

    @Test
    fun listsColleagues() {
        val main = openColleagues()
        val texts = main.texts()
        // The list shows colleagues but not the signed-in user.
        assertTrue(texts.toString(), "Ben Jansen" in texts && "Carla Bakker" in texts)
        assertFalse("Anna de Vries" in texts)
    }

    @Test
    fun searchesColleagues() {
        val main = openColleagues()
        // The search bar's EditText is found among its views and focused before typing; waitUntil
        // polls because the bar's debounce runs off the main thread here.
        val field = views(main.top<Fragment>().view<FASearchBar>(R.id.search_bar)).filterIsInstance<EditText>().first()
        field.requestFocus()
        field.setText("carl")
        waitUntil { "Ben Jansen" !in main.texts() }
        assertTrue("Carla Bakker" in main.texts())
    }

    @Test
    fun searchesColleaguesOnTheMainThread() {
        val main = openColleagues()
        val bar = main.top<Fragment>().view<FASearchBar>(R.id.search_bar)
        val threads = java.util.concurrent.CopyOnWriteArrayList<Thread>()
        // This listener replaces the screen's own and only records the thread each search arrives
        // on.
        bar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {}
            override fun onSearch(searchQuery: String) { threads += Thread.currentThread() }
            override fun onSearchClicked(searchQuery: String) {}
        })
        idle()
        val field = views(bar).filterIsInstance<EditText>().first()
        field.requestFocus()
        field.setText("carl")
        waitUntil { threads.isNotEmpty() }
        // Although the debounce runs elsewhere, onSearch must arrive on the main looper's thread.
        assertEquals(android.os.Looper.getMainLooper().thread, threads.first())
    }

    @Test
    fun refreshesColleagues() {
        val main = openColleagues()
        // The colleague is added after the list has loaded, so only the pull can bring it in.
        addColleague()
        main.pullToRefresh()
        assertTrue(main.texts().toString(), "Frank Jansen" in main.texts())
    }

    @Test
    fun opensColleaguesProfile() {
        val main = openColleagues()
        main.tap("Ben Jansen")
        assertTrue(main.top<Fragment>() is ProfileFragment)
        // crashes() is added to the failure message so a failed profile load shows its cause.
        assertTrue(main.texts().toString() + crashes(), "Ben Jansen" in main.texts())
    }

    @Test
    fun listsBirthdays() {
        val main = openColleagues()
        // The birthdays view opens BirthdayListFragment, which marks the signed-in user with
        // "(you)".
        tap(main.top<Fragment>().view<View>(R.id.collegaues_birthdays_view))
        assertTrue(main.top<Fragment>() is BirthdayListFragment)
        val texts = main.texts()
        assertTrue(texts.toString(), "Anna de Vries (you)" in texts && "Ben Jansen" in texts)
    }

    // The list loads again once the app has been in the background
    @Test
    fun loadsAgainAfterBeingStopped() {
        val main = openColleagues()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pause and stop, then restart, start and resume, step the activity as if the app went to
        // the background and came back; the colleague added in between must show without a pull.
        instrumentation.callActivityOnPause(main)
        instrumentation.callActivityOnStop(main)
        addColleague()
        instrumentation.callActivityOnRestart(main)
        instrumentation.callActivityOnStart(main)
        instrumentation.callActivityOnResume(main)
        idle()
        assertTrue(main.texts().toString(), "Frank Jansen" in main.texts())
    }

    @Test
    fun theHeaderCountsTodaysBirthdays() {
        val ben = backend.state.find("users", "1002")!!
        val dateOfBirth = ben.get("date_of_birth")
        // The pattern keeps the year literal and fills in today's month and day, so this colleague
        // has a birthday today and the header must count 1.
        ben.addProperty("date_of_birth", SimpleDateFormat("1992-MM-dd", Locale.US).format(Date()))
        try {
            val main = openColleagues()
            assertEquals(main.getString(R.string.number_of_birthdays_today, 1), main.top<Fragment>().view<TextView>(R.id.number_of_birthdays_today).text.toString())
        } finally {
            // The earlier value is put back even on failure, because the backend's state is shared
            // by every test of this class.
            ben.add("date_of_birth", dateOfBirth)
        }
    }
}
