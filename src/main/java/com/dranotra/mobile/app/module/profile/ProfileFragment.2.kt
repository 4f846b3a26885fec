package com.dranotra.mobile.app.module.profile

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.module.profile.cells.HeaderItemCell
import com.dranotra.mobile.app.module.profile.cells.ProfileExtraInfoCard

/**
 * Only the last ProfileExtraInfoCard in the list is swapped, and nothing is inserted when the list
 * holds none.
 */
private fun BasicRecyclerAdapter<ViewItem>.replaceIntroductionCard(viewItem: ViewItem) {

    // find the last element from the end, that fulfills the conditions
    val index = items.indexOfLast {
        val hasIntroductionCard =
                ((it is ProfileExtraInfoCard))
        return@indexOfLast hasIntroductionCard
    }

    // indexOfLast gives -1 when no card matches, so the adapter is left unchanged and no notify
    // call is made.
    if (index != -1) {
        items[index] = viewItem
        notifyItemChanged(index)
    }
}

private fun BasicRecyclerAdapter<ViewItem>.removeIntroductionCard() {

    // find the last element from the end, that fulfills the conditions
    val index = items.indexOfLast {
        val hasIntroductionCard =
                ((it is ProfileExtraInfoCard))
        return@indexOfLast hasIntroductionCard
    }

    if (index != -1) {
        // The item is removed before notifyItemRemoved so the adapter already reports the smaller
        // count when the view asks for it.
        items.removeAt(index)
        notifyItemRemoved(index)
    }
}

private fun BasicRecyclerAdapter<ViewItem>.updateUserStatus(newUserStatus: UserStatus?) {
    // Only the first HeaderItemCell is updated; a null status passes null emoji and text on to it.
    val foundIndex = items.indexOfFirst { it is HeaderItemCell }
    if (foundIndex != -1) {
        (items[foundIndex] as HeaderItemCell).updateStatus(
            newUserStatus?.emoji,
            newUserStatus?.text
        )
    }
}
