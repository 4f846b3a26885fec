package com.dranotra.mobile.app.module.calendar

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Dates
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.calendar.pages.CalendarPageFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The calendar tab: the week and what the user opens from it. */
@Config(qualifiers = "w411dp-h2000dp")
class CalendarTest : AppTest() {

    lateinit var main: MainActivity

    /** Signs in and taps the calendar tab. */
    fun openCalendar(email: String = ANNA): CalendarFragment {
        main = signIn(email) as MainActivity
        (main.bottomBar as BottomNavigationView).selectedItemId = R.id.nav_bottom_calendar
        idle()
        return main.fragNavController.currentFrag as CalendarFragment
    }

    /** The week page on screen. */
    fun CalendarFragment.page(): CalendarPageFragment =
        childFragmentManager.fragments.filterIsInstance<CalendarPageFragment>().single { it.isResumed }

    /** The fragment on top of the tab's stack. */
    fun top(): Fragment = main.fragNavController.currentFrag!!

    @Test
    fun theWeekListsTheShiftsExchangesEventsAndBirthdaysOfTheUser() {
        backend.state.find("users", "u-ben")!!.addProperty("date_of_birth", Dates.format(java.util.Date()).substring(0, 10).replaceRange(0, 4, "1990"))
        val texts = openCalendar().page().requireView().texts()

        assertTrue(texts.toString(), "Teamoverleg" in texts)
        assertTrue(texts.toString(), "Ben Jansen" in texts || texts.any { it.contains("Ben") })
        assertTrue(texts.toString(), "Amsterdam Zuid" in texts)
    }
}

/** The texts shown in a view and the views inside it. */
fun View.texts(): List<String> = if (!isShown) emptyList() else when (this) {
    is TextView -> listOfNotNull(text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps the view that shows [text]: the nearest clickable view around it. */
fun View.tap(text: String) {
    var view: View? = find(text) ?: error("No \"$text\" in ${texts()}")
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
}

fun View.find(text: String): View? = if (!isShown) null else when {
    this is TextView && this.text?.toString()?.trim() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
    else -> null
}
