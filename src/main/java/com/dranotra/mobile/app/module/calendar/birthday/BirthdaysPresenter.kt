/*
 * Builds the birthday screen's list from the date and users given at construction: a formatted
 * date header, then one row per user in input order. Items reach the view only when created()
 * runs, so attach must be called first.
 */
package com.dranotra.mobile.app.module.calendar.birthday

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.cells.DateHeaderCell
import com.dranotra.mobile.app.module.chat.groupschatinfo.UserViewItem
import java.util.Date

class BirthdaysPresenter(private val date: Date, users: List<User>): BirthdaysMVPInterfaces.Presenter {

    private val users = users
    private var view: BirthdaysMVPInterfaces.View? = null

    override fun attach(view: BirthdaysMVPInterfaces.View) { this.view = view }

    override fun detach() { this.view = null }

    override fun created() {
        val items = mutableListOf<ViewItem>()

        val formattedDate = DateHelper.getFormattedDate(date, DateHelper.DATE_MONTH_FORMAT)
        items.add(DateHeaderCell(formattedDate))
        val mappedUsers = users.map {
            // A missing profile image URL becomes an empty string, so the row always gets a
            // non-null value.
            UserViewItem(it.getId(), it.getFullName(), it.getInitials(), it.getProfileImageUrl().orEmpty())  {
                // The view is read when the click happens, so after detach a tap does nothing.
                view?.navigateToProfile(it.getId())
            }
        }
        items.addAll(mappedUsers)

        view?.setupList(items)
    }
}
