/*
 * Defines the contract between the event info page's view and its presenter. The view side renders
 * items and carries out the dialogs, navigation and system actions the presenter asks for. The
 * presenter is attached to and detached from a view and receives three lifecycle signals: page
 * selected, page resumed and host resumed.
 */
package com.dranotra.mobile.app.module.events.details.info_page

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.util.OTCalendarInsertModel
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

interface EventInfoPageMVPInterfaces {
    interface View {
        fun updateListItems(viewItems: List<ViewItem>)
        fun showActionSheet(sheet: ActionSheetDialog)
        fun requestAddEventToCalendar(calendarModel: OTCalendarInsertModel)
        fun copyAddressToClipboard(address: String)
        fun openMaps(location: EventLocation)
        fun openBrowserForUrl(url: String)
        fun openAttendingUserPage(eventId: String)
        fun removeAttendingColleaguesCell()
        fun updateAttendingColleaguesCell(viewItem: UsersAttendingViewItem)
        /**
         * The defaults let callers pass only the body and the positive button. A null action gives
         * a positive button that just dismisses.
         */
        fun showAlert(@StringRes titleRes: Int? = null, @StringRes bodyRes: Int, @StringRes negativeBtnRes: Int? = null, @StringRes positiveBtnRes: Int, positiveBtnAction: (() -> Unit)? = null)
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()

        /** Lifecycle **/
        fun pageSelected()
        fun pageResumed()
        fun hostResumed()
    }
}
