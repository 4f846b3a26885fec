/*
 * The contract between the dial-code screen and its presenter: the view forwards lifecycle and
 * search text, and the presenter pushes rows and closes the page.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import com.dranotra.mobile.app.common.adapter.ViewItem

interface DialCodeChooserMVPInterfaces {

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun onSearchTextChanged(searchText: String)

    }

    interface View {

        fun updateList(items: List<ViewItem>)

        fun closePage()

    }

}
