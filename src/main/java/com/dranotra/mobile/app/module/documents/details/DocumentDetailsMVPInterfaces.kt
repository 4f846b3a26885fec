/*
 * Contract between the details screen and its presenter: the presenter pushes list content, menu
 * state and navigation to View, and View forwards lifecycle and toolbar events to Presenter.
 */
package com.dranotra.mobile.app.module.documents.details

import androidx.annotation.DrawableRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.documents.DocumentViewModel

interface DocumentDetailsMVPInterfaces {

    interface View {

        fun updateList(viewItems: List<ViewItem>)

        fun openProfile(userId: String)

        fun updateMenu(enabled: Boolean, @DrawableRes drawableRes: Int, isVisible: Boolean = true)
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun favoriteClicked()

        var documentViewModel: DocumentViewModel
    }
}
