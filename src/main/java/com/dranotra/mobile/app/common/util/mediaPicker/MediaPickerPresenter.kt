/*
 * Drives a media picker grid: loadGallery builds a list with a camera cell at index 0 and then one
 * cell per gallery item. The selected list records the chosen objects in tap order, and each cell
 * reads its number from it. New photos from addPicture go in at index 1, right after the camera
 * cell. onFinishedClicked copies each chosen file into the gallery cache on a new thread and hands
 * the list to the view. Results that arrive while no view is attached are kept in viewItems and
 * isLoading and replayed by onAttachView.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.content.ContentResolver
import com.bumptech.glide.RequestManager
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.MVPMediaPicker
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.BaseFAPresenter
import java.io.File

/**
 * Lists the device's photos (and videos) behind a camera cell, keeps the selection in the order
 * the user made it, and on finish copies the chosen files into the gallery cache.
 *
 * The gallery loads on a worker thread and may finish before or after the view attaches; whatever
 * has arrived is shown when it attaches.
 */
class MediaPickerPresenter(
    alreadySelected: ArrayList<GalleryObject>,
    private val glide: RequestManager,
    private val cacheDir: File,
    private val contentResolver: ContentResolver,
    private val maxSelection: Int,
    private val multiSelect: Boolean,
    private val withVideos: Boolean,
    private val navigateToCamera: Boolean
) : BaseFAPresenter<MVPMediaPicker.View>(), MVPMediaPicker.Presenter {

    /**
     * A copy, so selecting and deselecting never change the caller's list. Its order sets the
     * numbers shown on the cells.
     */
    private val selected = ArrayList(alreadySelected)

    /**
     * Null until the gallery is loaded.
     */
    @Volatile
    private var viewItems: MutableList<ViewItem>? = null

    /**
     * Volatile like viewItems, because the gallery callback may write these on a different thread
     * from the one that attaches the view.
     */
    @Volatile
    private var isLoading = false

    /**
     * Keeps a view attached again after a detach from opening the camera a second time.
     */
    private var cameraRequested = false

    override fun onAttachView() {
        super.onAttachView()
        val view = view ?: return
        if (isLoading) view.startLoading()
        // The view gets a copy, so later inserts into viewItems reach it only through insertItem.
        viewItems?.let { view.setItems(ArrayList(it)) }
        // Screens that open straight on the camera ask for it once, on the first attach.
        if (navigateToCamera && !cameraRequested) {
            cameraRequested = true
            view.requestOpenCamera()
        }
    }

    override fun loadGallery() {
        isLoading = true
        view?.startLoading()
        GalleryPickerHelper.loadGalleryMedia(contentResolver, withVideos = withVideos, callback = object : GalleryPickerHelper.GalleryCallback {
            override fun onGalleryMediaLoaded(galleryItems: ArrayList<GalleryObject>) {
                // The camera cell takes index 0, which is why addPicture inserts at 1.
                val items = mutableListOf<ViewItem>(MediaPickerCameraItem { view?.requestOpenCamera() })
                galleryItems.forEach { galleryObject ->
                    // Items chosen before keep their own objects, with their cached copies.
                    val item = selected.firstOrNull { it.filePath == galleryObject.filePath } ?: galleryObject
                    items.add(createGalleryItem(item))
                }
                // viewItems is set before isLoading is cleared, so a view that attaches in between
                // still finds the list.
                viewItems = items
                isLoading = false
                view?.stopLoading()
                view?.setItems(ArrayList(items))
            }
        })
    }

    /**
     * A photo just taken is listed first and selected, if the selection has room. A picker opened
     * straight on the camera, or one that picks a single item, returns it at once. A cancelled
     * capture leaves an empty file, which is ignored.
     */
    override fun addPicture(path: String) {
        if (File(path).length() == 0L) return
        GalleryPickerHelper.createGalleryObject(path) { galleryObject ->
            val item = createGalleryItem(galleryObject)
            // A single-item or camera-first picker replaces the selection with the new photo. A
            // full multi-select picker shows the limit message and lists the photo unselected.
            if (!multiSelect || navigateToCamera) {
                selected.clear()
                selected.add(galleryObject)
            } else if (selected.size < maxSelection) {
                selected.add(galleryObject)
            } else {
                view?.showMaxFilesReachedMessage()
            }
            // Before the gallery has loaded there is no list to insert into, and only the
            // selection changes.
            viewItems?.let {
                it.add(1, item)
                view?.insertItem(item, 1)
            }
            if (!multiSelect || navigateToCamera) {
                onFinishedClicked()
            }
        }
    }

    override fun onFinishedClicked() {
        val view = view ?: return
        view.startLoadingDialog()
        // A snapshot, so taps made while the copies run don't change what is returned. The view is
        // captured before the thread starts, and it is the one that receives the result.
        val items = ArrayList(selected)
        Thread {
            // The objects are the same ones held in selected, so items copied on an earlier finish
            // keep their cachedFilePath and are not copied again. A failed copy leaves the path
            // null.
            items.forEach { item ->
                if (item.cachedFilePath == null) {
                    item.cachedFilePath = copyToCache(item.filePath)
                }
            }
            view.stopLoadingDialog()
            view.saveWithSelectedItems(items)
        }.start()
    }

    private fun createGalleryItem(galleryObject: GalleryObject): MediaPickerGalleryItem {
        // indexOf gives -1 for an unselected object, so the number is 0 and the badge is hidden;
        // the third object chosen gets 3.
        return MediaPickerGalleryItem(galleryObject, glide, { selected.indexOf(galleryObject) + 1 }) { item ->
            onItemClicked(item)
        }
    }

    /**
     * With multiselect a tap adds or removes the item; numbers of the items chosen after a removed
     * one move down. Without it the tapped item is returned at once.
     */
    private fun onItemClicked(item: MediaPickerGalleryItem) {
        val galleryObject = item.galleryObject
        if (!multiSelect) {
            selected.clear()
            selected.add(galleryObject)
            onFinishedClicked()
            return
        }
        val items = viewItems ?: return
        if (selected.contains(galleryObject)) {
            // With the selection [A, B, C], removing B gives changed = [B, C]: B drops to 0, C
            // moves to 2 and A keeps 1. The sublist is copied before the removal because removing
            // invalidates the sublist view.
            val changed = selected.subList(selected.indexOf(galleryObject), selected.size).toList()
            selected.remove(galleryObject)
            changed.forEach { updateGridItem(items, it) }
        } else if (selected.size >= maxSelection) {
            view?.showMaxFilesReachedMessage()
        } else {
            selected.add(galleryObject)
            updateGridItem(items, galleryObject)
        }
    }

    private fun updateGridItem(items: List<ViewItem>, galleryObject: GalleryObject) {
        // Matches by identity with the object the cell was built with, which is why loadGallery
        // puts the earlier selected objects themselves into the grid.
        val index = items.indexOfFirst { it is MediaPickerGalleryItem && it.galleryObject === galleryObject }
        if (index >= 0) view?.updateGridItem(index)
    }

    /**
     * Files already in the gallery cache, such as photos taken here, are used where they are.
     * Returns null when the copy fails, so the original path is used.
     */
    private fun copyToCache(filePath: String): String? {
        val dir = FileSelectionHelper.galleryCacheDir(cacheDir)
        val source = File(filePath)
        // File equality compares paths, so a file already in the gallery cache folder is used in
        // place.
        if (source.parentFile == dir) return source.path
        return try {
            // The millisecond prefix keeps copies of files with the same name apart.
            source.copyTo(File(dir, "${System.currentTimeMillis()}_${source.name}"), overwrite = true).path
        } catch (e: Exception) {
            FACrashLogger.logException(e)
            null
        }
    }
}
