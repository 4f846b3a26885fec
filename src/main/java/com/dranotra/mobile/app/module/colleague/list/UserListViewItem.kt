package com.dranotra.mobile.app.module.colleague.list

import android.view.View

import com.dranotra.mobile.app.common.view.UserViewItem

class UserListViewItem(listData: UserListData) : UserViewItem(listData.data) {

    data class UserListData(val data: UserViewItem.UserDefaultData, val isBirthday: Boolean)

    val isBirthday : Boolean = listData.isBirthday
    /**
     * Holds its value but is never read in bind.
     */
    var isLast: Boolean = false

    override fun bind(view: View) {
        super.bind(view)

        // GONE instead of INVISIBLE, so the icon takes no space when it is hidden.
        val birthdayIconVisibility = if (this.isBirthday) View.VISIBLE else View.GONE
        binding?.collegaueBirthdayIcon?.visibility = birthdayIconVisibility
    }
}
