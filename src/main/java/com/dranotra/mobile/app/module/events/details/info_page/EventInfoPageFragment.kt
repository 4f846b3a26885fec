/*
 * Shows an event's info page as a RecyclerView list and acts as the view half of an MVP pair. The
 * presenter is built in onViewCreated from the parcelled EventViewModel. It pushes list items,
 * alerts and action sheets, and asks for side effects such as copying an address or opening maps,
 * a browser tab or the guest list. Adding to the calendar runs in order: store the insert model,
 * ask for permissions, query device calendars, keep owner-level ones, let the user confirm or pick
 * one, then insert and clear the model. The binding lives from onCreateView to onDestroyView,
 * where the presenter is also detached.
 */
package com.dranotra.mobile.app.module.events.details.info_page

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAPagerFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.OTCalendar
import com.dranotra.mobile.app.data.util.OTCalendarInsertModel
import com.dranotra.mobile.app.databinding.EventInfoPageFragmentBinding
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem
import com.dranotra.mobile.app.module.events.guestlist.GuestListFragment
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.Date
import java.util.concurrent.TimeUnit

class EventInfoPageFragment : FAPagerFragment(), EventInfoPageMVPInterfaces.View {
    companion object {
        private const val EVENT_VIEW_MODEL = "event_view_model"

        /**
         * Stores the view model as a Parcelable argument; onViewCreated reads it back under the
         * same key and throws on the null assertion if it is missing.
         */
        fun newInstance(eventViewModel: EventViewModel): EventInfoPageFragment {
            val args = Bundle().apply {
                putParcelable(EVENT_VIEW_MODEL, eventViewModel)
            }

            return EventInfoPageFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Null outside the onCreateView to onDestroyView window, which is why every use goes through a
     * safe call.
     */
    private var binding: EventInfoPageFragmentBinding? = null
    private var presenter: EventInfoPageMVPInterfaces.Presenter? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Holds the pending calendar request across the permission prompt and the calendar choice; set
     * by requestAddEventToCalendar and cleared only after an insert.
     */
    private var calendarInsertModel: OTCalendarInsertModel? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EventInfoPageFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The binding is cleared before the presenter is detached, so any view call arriving in
        // between touches no views because of the safe calls.
        presenter?.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup Recyclerview
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(view.context)
        }
        binding?.recyclerView?.adapter = adapter

        arguments?.let { safeArgs ->
            val eventViewModel: EventViewModel = safeArgs.getParcelable(EVENT_VIEW_MODEL)!!
            // The event bus and analytics come from the inherited model, so the presenter shares
            // them with the rest of the host.
            presenter = EventInfoPagePresenter(eventViewModel, model.eventBus, model.analytics)
            presenter?.attach(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Three separate signals reach the presenter: pageResumed on fragment resume, hostResumed
        // from the host's lifecycle event and pageSelected when the pager shows this page; the
        // presenter decides what each one triggers.
        presenter?.pageResumed()
    }


    /** Lifecycle **/

    override fun resumeFragmentLifecycleEvent() {
        presenter?.hostResumed()
    }

    override fun onPageSelected() {
        presenter?.pageSelected()
    }

    override fun onPageReselected() {
        // Reselecting the current page only scrolls the list back to the top; the presenter is not
        // told.
        binding?.recyclerView?.scrollToTop(true)
    }

    /** Data **/
    override fun updateListItems(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    /** User Interactions **/

    override fun showActionSheet(sheet: ActionSheetDialog) {
        sheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun requestAddEventToCalendar(calendarModel: OTCalendarInsertModel) {
        // The model must be stored before launching, because the permission result arrives later
        // in the launcher callback, which reads this field.
        this.calendarInsertModel = calendarModel
        // Check Permissions.
        requestAddToCalender.launch(PermissionsHelper.CALENDAR_ALL)
    }

    override fun copyAddressToClipboard(address: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.key_timeline_label), address))

        model.analytics.logCopyEventAddress()
        Toast.makeText(requireContext(), getString(R.string.address_copied_to_clipboard), Toast.LENGTH_LONG).show()
    }

    override fun openMaps(location: EventLocation) {
        val queryGeoCoordinates = location.geometry?.run { "$lat,$lng" }
        val baseGeoUrl = queryGeoCoordinates?.let { "geo:$it" }
        // The address is preferred over the name and is percent-encoded so spaces and commas stay
        // inside the q parameter. For example, lat 1.5, lng 2 and address "A St" give
        // "geo:1.5,2?q=A%20St"; coordinates alone give "geo:0,0?q=1.5,2".
        val destination = (location.address ?: location.name)?.let { Uri.encode(it) }

        val uri = when {
            (queryGeoCoordinates != null && destination != null) -> Uri.parse("$baseGeoUrl?q=$destination")
            (queryGeoCoordinates != null) -> Uri.parse("geo:0,0?q=$queryGeoCoordinates")
            else -> Uri.parse("geo:0,0?q=$destination")
        }

        val mapIntent = Intent(Intent.ACTION_VIEW, uri)

        // Verify it resolves.
        if (mapIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(mapIntent)
            model.analytics.logOpenEventLocation()
        } else {
            showAlert(
                bodyRes = R.string.maps_app_not_found_error,
                positiveBtnRes = R.string.dialog_ok
            )
        }
    }

    override fun openBrowserForUrl(url: String) {
        // Returns silently if the fragment is detached or TextHelper.validateURL rejects the
        // string.
        val context = this.context ?: return
        val validatedURL = TextHelper.validateURL(url) ?: return

        // The custom tab is tinted with the app's main colour, slides in from the right on open
        // and slides back out on exit while the app stays in place.
        CustomTabsIntent.Builder().also { builder ->
            builder.setToolbarColor(ColorUtil.getMainColor())
            builder.setStartAnimations(context, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
            builder.setExitAnimations(context, R.anim.remain_anim, R.anim.slide_out_to_right_anim)

            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, Uri.parse(validatedURL))
        }
    }


    override fun openAttendingUserPage(eventId: String) {
        // The guest list opens with Going and NotGoing tabs and is pushed onto the host's
        // navigation stack.
        val guestListFragment = GuestListFragment.newInstance(
            eventId,
            mutableListOf(GuestListFragment.GuestListType.Going, GuestListFragment.GuestListType.NotGoing)
        )
        fragmentNavigation.pushFragment(guestListFragment)
    }

    override fun removeAttendingColleaguesCell() {
        adapter.removeAttendingColleaguesCell()
    }

    override fun updateAttendingColleaguesCell(viewItem: UsersAttendingViewItem) {
        adapter.updateAttendingColleaguesCell(viewItem)
    }

    override fun showAlert(
        @StringRes titleRes: Int?,
        @StringRes bodyRes: Int,
        @StringRes negativeBtnRes: Int?,
        @StringRes positiveBtnRes: Int,
        positiveBtnAction: (() -> Unit)?
    ) {
        // Passing positiveBtnAction switches to the delete-styled theme. The negative button is
        // added only when negativeBtnRes is given, and it just dismisses.
        val alertDialog =
            AlertDialog.Builder(requireContext(), if (positiveBtnAction != null) R.style.AlertDialogDeleteTheme else R.style.AlertDialogTheme)
                .setMessage(getText(bodyRes))
        titleRes?.let { safeRes -> alertDialog.setTitle(getText(safeRes)) }
        negativeBtnRes?.let { safeRes -> alertDialog.setNegativeButton(getText(safeRes)) { _, _ -> } }
        alertDialog.setPositiveButton(getText(positiveBtnRes)) { _, _ ->

            positiveBtnAction?.invoke()
        }
        alertDialog.show()
    }

    // Add Event To Calendar.
    private var requestAddToCalender: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions: MutableMap<String, Boolean> ->
            val allAreGranted = permissions.values.all { it }
            // Every requested calendar permission must be granted; if any is denied nothing
            // happens and the stored model stays set. The launcher is registered as a property
            // initializer because registration has to happen before the fragment is created.
            if (allAreGranted) {
                addEventToCalendar(calendarInsertModel)
            }
        }

    private fun addEventToCalendar(calendarInsertModel: OTCalendarInsertModel?) {
        // Null when a permission result arrives with no pending request.
        if (calendarInsertModel == null) return

        // Get All Calendar Account For User.
        val context = requireContext()
        // The projection order fixes the cursor column indices 0 to 3 read in the loop below.
        val columns = arrayOf(
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
        )

        val cursor = context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, columns, null, null, null)
        val calendars = mutableListOf<OTCalendar>()

        cursor?.let { c ->
            c.moveToFirst()
            // Reads exactly count rows, advancing after each; with a count of 3 it reads rows 0, 1
            // and 2. A null cursor leaves the list empty.
            val calCount = c.count
            val resultsString: Array<String?> = arrayOfNulls(calCount)

            // Loop through the rows and get calendar names & IDs and create array
            var i = 0
            while (i < calCount) {
                val calId = c.getInt(0)
                val calAccountName = c.getString(1)
                val calDisplayName = c.getString(2)
                val calAccessLevel = c.getInt(3)

                val calendar = OTCalendar(
                    id = calId,
                    accountName = calAccountName,
                    displayName = calDisplayName,
                    accessLevel = calAccessLevel,
                )
                calendars.add(calendar)

                c.moveToNext()
                i++
            }

            c.close()
        }
        // Only calendars where the user has owner access are kept; any other access level is
        // dropped.
        val calendarsWithWriteAccess = calendars.filter { cal -> cal.accessLevel == CalendarContract.Calendars.CAL_ACCESS_OWNER }

        // With no owned calendar the flow ends without any message to the user.
        if (calendarsWithWriteAccess.isEmpty()) return

        // One calendar gets a confirm dialog naming it, while several get a chooser sheet; both
        // paths end in insertEventToCalendar with the chosen id.
        if (calendarsWithWriteAccess.size == 1) {
            showInsertEventAlertDialog(calendarsWithWriteAccess[0].id, calendarsWithWriteAccess[0].displayName)
        } else if (calendarsWithWriteAccess.size > 1) {
            showCalendarChooserActionSheet(calendarsWithWriteAccess)
        }
    }

    private fun showCalendarChooserActionSheet(calendars: List<OTCalendar>) {
        val dialog = ActionSheetDialog()
        // Each calendar becomes a Triple of id, display name and account name, and the key handed
        // to onActionSelected is used directly as the calendar id.
        val calendarList = calendars.toMutableList().map { Triple(it.id, it.displayName, it.accountName) }
        dialog.setUpDialog(
            R.string.calendar_chooser_dialog_title,
            null,
            null,
            null,
            null,
            null,
            null,
            ArrayList(calendarList),
            object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    insertEventToCalendar(key)
                }
            }
        )
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    /**
     * Show Alert Dialog asking if the user wants to insert to calendar.
     */
    private fun showInsertEventAlertDialog(calendarId: Int, calendarName: String) {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(getString(R.string.add_event_to_calendar_dialog_title))
            .setMessage(getString(R.string.add_event_to_calendar_message_title, calendarName))
            .setNegativeButton(getString(R.string.dialog_cancel)) { _, _ -> }
            .setPositiveButton(getString(R.string.add_event_to_calendar_positive_btn)) { _, _ -> insertEventToCalendar(calendarId) }
            .show()
    }

    private fun insertEventToCalendar(calendarId: Int) {
        // Returns if the request was already consumed by an earlier insert.
        val insertModel = calendarInsertModel ?: return
        val context = requireContext()

        val cr = context.contentResolver
        val values = ContentValues()

        // Data From Model.
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        values.put(CalendarContract.Events.TITLE, insertModel.title)

        if (insertModel.fullDayEvent) {
            // The provider keeps an all-day event at UTC midnight, so each date becomes UTC
            // midnight of the day it falls on here.
            val utcDay = { date: Date ->
                DateHelper.getUTC0FormattedDate(DateHelper.getFormattedDate(date, DateHelper.DATE_FORMAT), DateHelper.DATE_FORMAT)!!.time
            }
            val dtstart = utcDay(insertModel.startDate)
            // The end is exclusive, one day past the last day. With start on day D and no end
            // date, the event runs from D to D+1, covering one day. With an end on day D+2, it
            // runs to D+3.
            val dtend = (insertModel.endDate?.let(utcDay) ?: dtstart) + TimeUnit.DAYS.toMillis(1)

            values.put(CalendarContract.Events.ALL_DAY, 1) // 0 for false, 1 for true
            values.put(CalendarContract.Events.DTSTART, dtstart)
            values.put(CalendarContract.Events.DTEND, dtend)
        } else {
            val dtstart = insertModel.startDate.time
            // A timed event without an end date lasts one hour, so a start at 10:00 ends at 11:00.
            val dtend = insertModel.endDate?.time ?: (dtstart + TimeUnit.HOURS.toMillis(1))

            values.put(CalendarContract.Events.DTSTART, dtstart)
            values.put(CalendarContract.Events.DTEND, dtend)
        }

        // All-day events use the UTC zone to match their UTC-midnight times; timed events use the
        // zone DateHelper reports for the start date.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, if (insertModel.fullDayEvent) "UTC" else DateHelper.getTimeZoneId(insertModel.startDate))

        insertModel.description?.let { values.put(CalendarContract.Events.DESCRIPTION, it) }
        insertModel.address?.let { values.put(CalendarContract.Events.EVENT_LOCATION, it) }

        // Insert event into DB.
        cr.insert(CalendarContract.Events.CONTENT_URI, values)

        Toast.makeText(requireContext(), getString(R.string.event_inserted_toast), Toast.LENGTH_SHORT).show()

        model.analytics.logSaveEventToCalendar()

        // Reset Value.
        calendarInsertModel = null
    }
}
