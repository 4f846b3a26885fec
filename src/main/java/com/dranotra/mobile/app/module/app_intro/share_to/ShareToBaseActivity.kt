package com.dranotra.mobile.app.module.app_intro.share_to

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem

fun BasicRecyclerAdapter<ViewItem>.replaceContentCell(
    testDataCell: TestDataCell
) {
    // Only the first TestDataCell is replaced; with none present the new one is inserted at the
    // top.
    val position = items.indexOfFirst { it is TestDataCell }
    if (position == -1) {
        insertAll(mutableListOf(testDataCell), 0)
    } else {
        items[position] = testDataCell
        notifyItemChanged(position)
    }
}

fun BasicRecyclerAdapter<ViewItem>.replaceInputCell(
    textInputCell: TextInputCell
) {
    // A missing input cell goes right below the media preview, or at the top when there is no
    // preview.
    val position = items.indexOfFirst { it is TextInputCell }
    if (position == -1) {
        val mediaPosition = items.indexOfFirst { it is MediaPreviewCell }
        if (mediaPosition == -1) {
            insertAll(mutableListOf(textInputCell), 0)
        } else {
            insertAll(mutableListOf(textInputCell), mediaPosition + 1)
        }
    } else {
        items[position] = textInputCell
        notifyItemChanged(position)
    }
}

fun BasicRecyclerAdapter<ViewItem>.replaceChangeOrganisationCell(
    organisationCell: ChangeOrganisationCell
) {
    val position = items.indexOfFirst { it is ChangeOrganisationCell }
    // No-op when absent; an organisation cell is never inserted here.
    if (position == -1) return
    items[position] = organisationCell
    notifyItemChanged(position)
}

fun BasicRecyclerAdapter<ViewItem>.replaceChangeNetworkCell(
    networkCell: ChangeNetworkCell
) {
    // A missing network cell goes right after the organisation cell, or at position 0 without one.
    val position = items.indexOfFirst { it is ChangeNetworkCell }
    if (position == -1) {
        val organisationPos = items.indexOfFirst { it is ChangeOrganisationCell }
        if (organisationPos == -1) {
            insertAll(mutableListOf(networkCell), 0)
        } else {
            insertAll(mutableListOf(networkCell), organisationPos + 1)
        }
    } else {
        items[position] = networkCell
        notifyItemChanged(position)
    }
}

fun BasicRecyclerAdapter<ViewItem>.removeChangeNetworkCell() {
    val position = items.indexOfFirst { it is ChangeNetworkCell }
    if (position == -1) return
    remove(items[position])
}

fun BasicRecyclerAdapter<ViewItem>.replaceChangeGroupCell(
    groupCell: ChangeGroupCell
) {
    val position = items.indexOfFirst { it is ChangeGroupCell }
    // Replaces only an existing group cell and never inserts one.
    if (position != -1) {
        items[position] = groupCell
        notifyItemChanged(position)
    }
}

fun BasicRecyclerAdapter<ViewItem>.removeMediaPreviewCell() {
    val position = items.indexOfFirst { it is MediaPreviewCell }
    if (position == -1) return
    remove(items[position])
}

fun BasicRecyclerAdapter<ViewItem>.replaceMediaPreviewCell(
    mediaPreviewCell: MediaPreviewCell
) {
    // Only one preview row is kept: an existing one is swapped in place, otherwise the new one
    // goes to the top.
    val position = items.indexOfFirst { it is MediaPreviewCell }
    if (position == -1) {
        insertAll(mutableListOf(mediaPreviewCell), 0)
    } else {
        items[position] = mediaPreviewCell
        notifyItemChanged(position)
    }
}
