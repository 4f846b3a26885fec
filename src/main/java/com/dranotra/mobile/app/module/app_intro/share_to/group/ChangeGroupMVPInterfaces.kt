/*
 * Pairs ChangeGroupActivity with its presenter. The presenter is attached, told when the screen is
 * created, then detached, and drives the view through list updates and the final selection.
 */
package com.dranotra.mobile.app.module.app_intro.share_to.group

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.app_intro.share_to.Group

interface ChangeGroupMVPInterfaces {

    interface View {
        fun updateList(viewItems: List<ViewItem>)
        fun newGroupSelected(selectedGroup: Group)
    }

    interface Presenter {
        fun created()
        fun attach(view: View)
        fun detach()
    }


}
