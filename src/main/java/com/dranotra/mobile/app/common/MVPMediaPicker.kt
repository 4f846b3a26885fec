/*
 * Declares the contract between a media picker screen and its presenter. The presenter loads the
 * gallery, adds pictures by path and handles finishing. The view shows loading and messages,
 * updates grid items and receives the selected GalleryObject list to save.
 */
package com.dranotra.mobile.app.common

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject

interface MVPMediaPicker {
    interface View : FAPresenter.ViewInterface {
        fun stopLoadingDialog()
        fun startLoadingDialog()
        fun showMaxFilesReachedMessage()
        fun setItems(viewItems: List<ViewItem>)
        fun startLoading()
        fun stopLoading()
        fun requestOpenCamera()
        fun saveWithSelectedItems(items: ArrayList<GalleryObject>)
        fun updateGridItem(index: Int)
        fun insertItem(viewItem: ViewItem, index: Int)
        fun showDialogWithMessage(message: Int)
    }

    interface Presenter {
        fun loadGallery()
        fun onFinishedClicked()
        fun addPicture(path: String)
    }
}
