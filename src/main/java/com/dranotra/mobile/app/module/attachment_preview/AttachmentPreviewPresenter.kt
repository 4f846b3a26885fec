package com.dranotra.mobile.app.module.attachment_preview

import android.graphics.Bitmap
import android.media.ExifInterface
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPageFragment
import com.dranotra.mobile.app.module.attachment_preview.thumbnails.AttachmentPreviewCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AttachmentPreviewPresenter(
    val glide: RequestManager,
    val downloadFilesDataManager: DownloadFilesDataManager,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AttachmentPreviewMVPInterfaces.Presenter {

    companion object {
        private const val MAX_NO_OF_FILES = 10
    }

    private var view: AttachmentPreviewMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    private var canEdit = false
    private var canSave = false
    private var files = arrayListOf<AttachmentFile>()
    private var isDownloadingMedia = false

    private var edited = false
    private var rotated = false

    override fun attachView(view: AttachmentPreviewMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        disposeBag.clear()
    }

    override fun create(files: List<AttachmentFile>, canEdit: Boolean, sendable: Boolean, initialSelectedIndex: Int) {
        this.canEdit = canEdit
        // Saving is offered when at least one file is remote; an all-local list disables it.
        this.canSave = files.any { !it.isLocal }

        validateAndUpdateFiles(files)
        // Marks the first incoming file as selected, not this.files[0]; selectPage below clears
        // the earliest selected entry before selecting initialSelectedIndex, so this flag is what
        // it clears.
        files[0].selected = true

        view?.showActionBar(canEdit, sendable)
        view?.showIndicator(this.files.size > 1)

        // Pages and thumbnails are built from this.files, the capped list, not from the incoming
        // argument.
        val pages = createPages(this.files) { view?.toggleControls() }
        val thumbnails = createThumbnails(this.files) { selectPage(it) }

        view?.updatePages(pages)
        view?.updateIndicator(thumbnails)
        selectPage(initialSelectedIndex)
    }

    override fun canEdit(): Boolean {
        return canEdit
    }

    override fun canSaveMedia(): Boolean {
        return canSave
    }

    override fun isCurrentItemPhoto(): Boolean {
        val selectedItem = files.firstOrNull { it.selected }
        return selectedItem?.fileType == AttachmentFile.AttachmentFileType.PHOTO
    }

    override fun isCurrentItemPhotoOrVideo(): Boolean {
        val selectedItem = files.firstOrNull { it.selected }
        return selectedItem?.fileType == AttachmentFile.AttachmentFileType.PHOTO ||
                selectedItem?.fileType == AttachmentFile.AttachmentFileType.VIDEO
    }

    override fun isLoading(): Boolean {
        return isDownloadingMedia
    }

    /*
      * When the user selects a new file we also need to:
      * - determine the indicator to display "n/something"
      * - deselect the current file and select new one
      * - pass the previous and new positions along with the indicator text to the view
      *
      * @param position the index the user selected.
      */
    override fun selectPage(position: Int) {
        // Out-of-range positions are ignored, so callers may pass an index that no longer exists
        // without crashing.
        if (position >= 0 && position < files.size) {
            // The previous index is read before the flags change; the view gets -1 when nothing
            // was selected.
            val previousSelectedPosition = files.indexOfFirst { it.selected }
            val previousSelectedItem = files.firstOrNull { it.selected }
            previousSelectedItem?.selected = false
            files[position].selected = true
            view?.selectPage(previousSelectedPosition, position, createIndicator(position))
        }
    }

    override fun addRequested() {
        val galleryObjects = GalleryObject.fromAttachmentFiles(files)
        view?.openPhotoPicker(
            selectedGalleryItems = ArrayList(galleryObjects)
        )
    }

    /*
     * Replace all attachments
     */
    override fun replaceGalleryItems(attachmentFiles: ArrayList<AttachmentFile>) {
        // The picker result replaces the list wholesale, so pages and thumbnails are rebuilt from
        // scratch and the last file is selected.
        edited = true
        files = attachmentFiles
        // An empty result means the user removed everything, which is handled the same as deleting
        // the last item.
        if (files.isEmpty()) {
            view?.lastItemDeleted()
        } else {
            val pages = createPages(files) { view?.toggleControls() }
            val thumbnails = createThumbnails(files) { selectPage(it) }
            view?.updatePages(pages)
            view?.showIndicator(files.size > 1)
            view?.updateIndicator(thumbnails)
            selectPage(files.size - 1)
        }
    }

    /*
     * We append the new attachments to the current ArrayList.
     * Pages are added only for the new attachments, while the indicator thumbnails are rebuilt for all files.
     * We will select the first page within the new attachments
     *
     * @param attachments the attachments to process as a List<AttachmentFile>
     * @param filesExceedLimit whether the input exceeds the allowed file size
     */
    override fun processNewFiles(attachments: List<AttachmentFile>, filesExceedLimit: Boolean) {
        edited = true
        if (filesExceedLimit) view?.showFileSizeAlert()

        val previousMaxIndex = files.size
        val filteredAttachments = validateAndUpdateFiles(attachments)
        val pages = createPages(filteredAttachments) { view?.toggleControls() }
        // Thumbnails are rebuilt for all files because each cell's click index and selected flag
        // depend on its position in the whole list.
        val thumbnails = createThumbnails(files) { selectPage(it) }

        view?.addPages(pages)
        view?.showIndicator(files.size > 1)
        view?.updateIndicator(thumbnails)
        // The old size is the index of the first newly added file, e.g. 3 held + 2 new selects
        // index 3, the first new page; if the cap left nothing to add, that index is out of range
        // and no page is selected.
        selectPage(previousMaxIndex)
    }

    /*
     * The user requested to send all files, so we will close the presenter.
     * The activity will return the ArrayList to the activity which created this Presenter.
     */
    override fun sendRequested() {
        view?.exit(files)
    }

    /*
     * Ask the view to rotate the currently selected image and mark the files as edited.
     */
    override fun rotateRequested() {
        edited = true
        rotated = true
        // Assumes a selected file exists; indexOfFirst gives -1 otherwise and files[-1] throws.
        val selectedIndex = files.indexOfFirst { it.selected }
        view?.rotateImage(files[selectedIndex].fileURL!!, selectedIndex)
    }

    /*
     * The user wants to delete the current element.
     * Should check if this item is the latest element and if so, delete and dismiss the activity.
     * If not the latest element, we should delete current element and delete the page.
     * There should be another page selected once the page is deleted.
     * Should also update the indicator.
     *
     * Find the current index, delete the page and delete it from the ArrayList.
     */
    override fun deleteRequested() {
        edited = true
        //Check if it's the last element to delete. If so, also dismiss
        if (files.size == 1) {
            files.removeAt(0)
            view?.lastItemDeleted()
        } else {
            val currentIndex: Int = files.indexOfFirst { it.selected }
            // Without a selected file there is nothing to delete, so nothing changes apart from
            // the edited flag.
            if (currentIndex == -1) return
            var indexToSelect = currentIndex - 1
            // Selects the previous page after deletion, clamped at 0, so deleting index 0 moves to
            // the new first page; the index is computed before removeAt so it points into the
            // shrunk list.
            if (indexToSelect <= 0) {
                indexToSelect = 0
            }
            files.removeAt(currentIndex)
            view?.deletePage(currentIndex)

            view?.showIndicator(files.size > 1)

            selectPage(indexToSelect)
        }
    }

    /*
     * The user requested to save the current item locally on their device
     * Photos are loaded through Glide, videos are downloaded, then handed to the view to store in the gallery
     */
    override fun saveMediaRequested() {
        val selectedPosition = files.indexOfFirst { it.selected }
        if (selectedPosition == -1) return
        when (files[selectedPosition].fileType) {
            AttachmentFile.AttachmentFileType.PHOTO -> { savePhoto(files[selectedPosition].fileURL) }
            AttachmentFile.AttachmentFileType.VIDEO -> { saveVideo(files[selectedPosition].fileURL) }
            else -> {}
        }
    }

    private fun savePhoto(currentImageURL: String?) {
        // The loading flag is set before the request so the toolbar refreshed right after reflects
        // the download in progress.
        isDownloadingMedia = true
        view?.refreshToolbar()
        view?.startLoadingDialog()
        glide
            .asBitmap()
            .load(currentImageURL)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Glide calls back on its own thread; the view is touched on the main thread.
                    observeOn.scheduleDirect {
                        isDownloadingMedia = false
                        view?.refreshToolbar()
                        view?.stopLoadingDialog()
                    }
                    // Returning false lets Glide continue its normal handling of the failure and
                    // the result.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    observeOn.scheduleDirect {
                        isDownloadingMedia = false
                        view?.refreshToolbar()
                        resource?.let {
                            view?.saveImageToGallery(it)
                        } ?: kotlin.run { view?.stopLoadingDialog() }
                    }
                    return false
                }
            })
            .submit()
    }

    private fun saveVideo(currentVideoURL: String?) {
        // Videos without a URL are skipped before any loading state is shown.
        if (currentVideoURL == null) return

        isDownloadingMedia = true
        view?.refreshToolbar()
        view?.startLoadingDialog()

        // The download is tracked in disposeBag so detachView cancels it and no callback reaches a
        // released view.
        disposeBag.add(
            downloadFilesDataManager.downloadFile(currentVideoURL!!)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    { success ->
                        isDownloadingMedia = false
                        view?.refreshToolbar()
                        // A response with no body is treated as a failed save and reported to the
                        // user.
                        success.body()?.byteStream()?.let {
                            view?.saveVideoToGallery(it)
                        } ?: kotlin.run {
                            view?.stopLoadingDialog()
                            view?.showSaveVideoErrorDialog()
                        }
                    },
                    {
                        view?.stopLoadingDialog()
                        isDownloadingMedia = false
                        view?.refreshToolbar()
                        view?.showSaveVideoErrorDialog()
                    }
                )
        )
    }

    /*
     * Flow when user didn't select any image to send. This could be when the user rotated but didn't send anything.
     * If files is edited, we should return new size and new ArrayList to activity.
     */
    override fun closeRequested() {
        // An unedited session exits without a list, so the caller keeps its own files.
        if (edited) {
            // Only when a rotation happened are photo dimensions reread from EXIF; a 90 or 270
            // degree orientation swaps width and height, e.g. a stored 4000x3000 image becomes
            // 3000 wide and 4000 high. Other orientation values leave the stored sizes unchanged.
            if (rotated) {
                for (file in files) {
                    if (file.fileType == AttachmentFile.AttachmentFileType.PHOTO) {
                        val exif: ExifInterface = ExifInterface(file.fileURL!!)
                        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                            ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270 -> {
                                file.fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                                file.fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                            }
                            ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_180 -> {
                                file.fileWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
                                file.fileHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
                            }
                        }
                    }
                }
            }
            view?.exit(files)
        } else {
            view?.exit()
        }
    }

    private fun createIndicator(index: Int): String {
        // One-based position over the total, e.g. index 2 of 5 files reads "3/5".
        return "${index + 1}/${files.size}"
    }

    /**
     * A method that validates if number of files input by user does not exceed maximum allowed files.
     * If files exceed limit, after showing error message, remove files that exceeds maximum amount and add remaining files
     *
     * @param files the attachments to process as a List<AttachmentFile>
     */
    private fun validateAndUpdateFiles(files: List<AttachmentFile>): List<AttachmentFile> {
        // Caps the combined list at MAX_NO_OF_FILES (10) by keeping only the head of the incoming
        // list, e.g. 7 held + 5 new keeps the first 3 new files and shows the alert once; the
        // returned list is exactly what was appended, so callers build pages only for files that
        // were really added.
        return if (this.files.size + files.size > MAX_NO_OF_FILES) {
            view?.showMaxFilesAlert()
            val tempFilesLeft = MAX_NO_OF_FILES - this.files.size
            this.files.addAll(files.subList(0, tempFilesLeft))
            files.subList(0, tempFilesLeft)
        } else {
            this.files.addAll(files)
            files
        }
    }

    private fun createPages(
        files: List<AttachmentFile>,
        action: () -> Unit
    ) : List<AttachmentPageFragment> {
        val pages = mutableListOf<AttachmentPageFragment>()
        for (file in files) {
            pages.add(
                AttachmentPageFragment.newInstance(
                    thumbUrl = file.thumbURL,
                    url = file.fileURL,
                    type = file.fileType.toString(),
                    isLocal = file.isLocal,
                    onFragmentClicked = { action() }
                )
            )
        }
        return pages
    }

    private fun createThumbnails(
        files: List<AttachmentFile>,
        action: (index: Int) -> Unit
    ) : List<AttachmentPreviewCell> {
        val thumbnails = mutableListOf<AttachmentPreviewCell>()
        for (file in files) {
            thumbnails.add(
                AttachmentPreviewCell(
                    thumbPath = file.thumbURL,
                    filePath = file.fileURL,
                    fileType = file.fileType.toString(),
                    isLocal = file.isLocal,
                    selected = file.selected,
                    action = { action(files.indexOf(file)) }
                )
            )
        }
        return thumbnails
    }
}
