/*
 * Shows attachments in a pager with a matching thumbnail strip and hands the outcome back through
 * its Contract. onCreate builds the views, sends taps and swipes to AttachmentPreviewPresenter and
 * starts it with the config from the Intent. From then on the presenter drives the screen through
 * the View methods here, until one of the two exits closes it. Pager pages and thumbnail cells
 * share indices, so one index addresses both. Media chosen in the picker go back to the presenter
 * as a new list, and the gallery-save callbacks close the progress dialog before showing the
 * outcome.
 */
package com.dranotra.mobile.app.module.attachment_preview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.common.util.mediaPicker.toAttachmentFiles
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.ActivityAttachmentPreviewBinding
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPageFragment
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPreviewPagerAdapter
import com.dranotra.mobile.app.module.attachment_preview.thumbnails.AttachmentPreviewCell
import java.io.InputStream
import java.io.Serializable

/**
 * Full-screen pager over photos, videos and GIFs with a thumbnail strip. When editable it adds,
 * rotates and deletes media and returns the edited list; when sendable it returns the list to
 * send.
 */
class AttachmentPreviewActivity : BaseActivity(), AttachmentPreviewMVPInterfaces.View {

    /**
     * The result is successful only when the screen hands back a list of files (sent, or closed
     * after editing); a plain close gives success false and no files.
     */
    class Contract : ActivityResultContract<AttachmentPreviewConfig, AttachmentPreviewResult>() {
        /**
         * The config travels as a Serializable extra and is read back in onCreate under the same
         * key.
         */
        override fun createIntent(context: Context, input: AttachmentPreviewConfig): Intent =
            Intent(context, AttachmentPreviewActivity::class.java).putExtra(EXTRA_CONFIG, input)

        override fun parseResult(resultCode: Int, intent: Intent?): AttachmentPreviewResult {
            // as? gives null instead of throwing when the extra is absent or not a list, and that
            // counts as failure.
            @Suppress("UNCHECKED_CAST")
            val files = intent?.getSerializableExtra(EXTRA_FILES) as? ArrayList<AttachmentFile>
            return AttachmentPreviewResult(resultCode == RESULT_OK && files != null, files)
        }
    }

    /**
     * pos is the index of the file shown first. shouldShowCamera lets the user add, rotate and
     * delete media; isGifAttachment turns the screen into a previewer with a send button.
     */
    class AttachmentPreviewConfig(
        val attachments: ArrayList<AttachmentFile>,
        val pos: Int = 0,
        val shouldShowCamera: Boolean = false,
        val isGifAttachment: Boolean = false
    ) : Serializable

    /**
     * Built by parseResult; success true with an empty list means every item was deleted.
     */
    class AttachmentPreviewResult(
        val success: Boolean,
        val attachments: ArrayList<AttachmentFile>? = null
    )

    companion object {
        private const val EXTRA_CONFIG = "attachment_preview_config"
        private const val EXTRA_FILES = "attachment_preview_files"
        /**
         * Upper limit handed to the media picker as maxSelectionNo.
         */
        private const val MAX_NO_OF_FILES = 10
    }

    private lateinit var binding: ActivityAttachmentPreviewBinding
    private lateinit var presenter: AttachmentPreviewMVPInterfaces.Presenter
    private lateinit var pagerAdapter: AttachmentPreviewPagerAdapter
    /**
     * Built with the activity so the View methods can fill it; its cells sit at the same indices
     * as the pager pages.
     */
    private val thumbnailsAdapter = BasicRecyclerAdapter<AttachmentPreviewCell>()
    /**
     * Created on the first startLoadingDialog and reused after that.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set by showActionBar and read by refreshToolbar on every page change.
     */
    private var editable = false
    private var sendable = false

    /**
     * Registered as a field, since the result API requires registration before the activity is
     * started.
     */
    private val mediaPickerContract = registerForActivityResult(MediaPickerActivity.Contract()) { result ->
        val galleryItems = result.galleryItems
        if (result.success && galleryItems != null) {
            // The picker starts from the current selection (see openPhotoPicker), and its full
            // result goes to replaceGalleryItems; a cancelled pick changes nothing.
            presenter.replaceGalleryItems(ArrayList(galleryItems.toAttachmentFiles()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttachmentPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When this returns true, onCreate stops before presenter is assigned, which is why
        // onDestroy checks isInitialized.
        if (finishIfModelNotValid()) return

        // Only the visible page reaches the resumed state while the others stay started; a tap on
        // any page calls toggleControls.
        pagerAdapter = AttachmentPreviewPagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) { toggleControls() }
        binding.viewPager.adapter = pagerAdapter
        // Swipes go to the presenter, which answers with selectPage. Setting currentItem to the
        // page already shown does not fire onPageSelected again, so this does not loop.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                presenter.selectPage(position)
            }
        })
        binding.thumbnailList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.thumbnailList.adapter = thumbnailsAdapter

        // The lambdas read presenter when tapped, so wiring them before presenter is assigned
        // below works, as taps arrive only after onCreate returns.
        binding.closeBtn.setOnClickListener { presenter.closeRequested() }
        binding.addBtn.setOnClickListener { presenter.addRequested() }
        binding.rotateBtn.setOnClickListener { presenter.rotateRequested() }
        binding.deleteBtn.setOnClickListener { presenter.deleteRequested() }
        binding.saveBtn.setOnClickListener { presenter.saveMediaRequested() }
        binding.sendBtn.setOnClickListener { presenter.sendRequested() }

        presenter = AttachmentPreviewPresenter(Glide.with(this), model.downloadFilesDataManager)
        // Attached before create, so the view calls that create makes reach this activity.
        presenter.attachView(this)

        // A plain cast: a missing config throws here, and createIntent always puts one in.
        val config = intent.getSerializableExtra(EXTRA_CONFIG) as AttachmentPreviewConfig
        presenter.create(config.attachments, config.shouldShowCamera, config.isGifAttachment, config.pos)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when onCreate finished early and never created a presenter.
        if (::presenter.isInitialized) presenter.detachView()
    }

    override fun onBackPressed() {
        // super is not called, so back takes the same path as the close button.
        presenter.closeRequested()
    }

    override fun addPages(pages: List<AttachmentPageFragment>) {
        pagerAdapter.addPages(pages)
    }

    override fun deletePage(index: Int) {
        // Pager and thumbnails lose the same index so they stay aligned; notifyItemRemoved moves
        // the later cells down one place.
        pagerAdapter.removePage(index)
        thumbnailsAdapter.items.removeAt(index)
        thumbnailsAdapter.notifyItemRemoved(index)
    }

    override fun exit() {
        // No data is set, so the Contract reports success false and no files.
        setResult(RESULT_CANCELED)
        finishWithModalAnimation()
    }

    override fun exit(files: List<AttachmentFile>) {
        // Copied into an ArrayList because the extra must be Serializable and List is only an
        // interface.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_FILES, ArrayList(files)))
        finishWithModalAnimation()
    }

    /**
     * Nothing is left to show, so the screen returns the empty list.
     */
    override fun lastItemDeleted() {
        // RESULT_OK with an empty list, so the Contract reports success true and no attachments.
        exit(arrayListOf())
    }

    override fun openPhotoPicker(selectedGalleryItems: ArrayList<GalleryObject>) {
        mediaPickerContract.launch(
            MediaPickerActivity.MediaPickerConfig(
                maxSelectionNo = MAX_NO_OF_FILES,
                alreadySelectedObjects = selectedGalleryItems
            )
        )
        // Replaces the default transition of the picker launch with these two animations.
        overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
    }

    /**
     * Rotation only changes the EXIF orientation of the local file; the page and its thumbnail
     * reload it, and the new modification time keeps Glide from showing the cached image.
     */
    override fun rotateImage(url: String, index: Int) {
        val exif = ExifInterface(url)
        // Adds 90 degrees to the stored orientation, so four presses bring it back to the start.
        exif.rotate(90)
        // Writes the tag back into the file; until then the change lives only in this object.
        exif.saveAttributes()
        pagerAdapter.refreshPage(index)
        // getOrNull skips the thumbnail when the index has no cell.
        thumbnailsAdapter.items.getOrNull(index)?.refreshCellPreview()
    }

    override fun refreshToolbar() {
        binding.addBtn.visibility = if (editable) View.VISIBLE else View.GONE
        binding.deleteBtn.visibility = if (editable) View.VISIBLE else View.GONE
        // Rotate and save depend on the current page, which is why selectPage ends by calling
        // refreshToolbar.
        binding.rotateBtn.visibility = if (editable && presenter.isCurrentItemPhoto()) View.VISIBLE else View.GONE
        binding.saveBtn.visibility =
            if (presenter.canSaveMedia() && presenter.isCurrentItemPhotoOrVideo() && !presenter.isLoading()) View.VISIBLE else View.GONE
        binding.sendBtn.visibility = if (sendable) View.VISIBLE else View.GONE
    }

    override fun saveImageToGallery(image: Bitmap) {
        // runOnUiThread moves the dialog work to the main thread, whichever thread the helper
        // calls back on.
        FileSelectionHelper(this).saveImageToGallery(image, object : FileSelectionHelper.SaveMediaCallback {
            override fun onSuccess() {
                runOnUiThread {
                    stopLoadingDialog()
                    showPhotoSavedAlert()
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    stopLoadingDialog()
                    showAlert(R.string.image_viewer_download_error_title, R.string.image_viewer_download_error_description)
                }
            }
        })
    }

    override fun saveVideoToGallery(videoStream: InputStream) {
        FileSelectionHelper(this).saveVideoToGallery(videoStream, object : FileSelectionHelper.SaveMediaCallback {
            override fun onSuccess() {
                runOnUiThread {
                    stopLoadingDialog()
                    showAlert(R.string.image_viewer_download_success_title, R.string.video_viewer_download_success_description)
                }
            }

            override fun onFailure() {
                runOnUiThread {
                    stopLoadingDialog()
                    showSaveVideoErrorDialog()
                }
            }
        })
    }

    override fun selectPage(oldIndex: Int, newIndex: Int, indicator: String) {
        binding.viewPager.currentItem = newIndex
        binding.indicator.text = indicator
        // Both indices go through getOrNull, so an index with no thumbnail cell is skipped rather
        // than throwing.
        thumbnailsAdapter.items.getOrNull(oldIndex)?.let {
            it.selected = false
            it.setHighlighted(false)
        }
        thumbnailsAdapter.items.getOrNull(newIndex)?.let {
            it.selected = true
            it.setHighlighted(true)
        }
        binding.thumbnailList.scrollToPosition(newIndex)
        refreshToolbar()
    }

    override fun showActionBar(editable: Boolean, sendable: Boolean) {
        this.editable = editable
        this.sendable = sendable
        refreshToolbar()
    }

    override fun showMaxFilesAlert() {
        Toast.makeText(this, R.string.image_picker_over_max_description, Toast.LENGTH_SHORT).show()
    }

    /**
     * With a null action, the OK button only closes the dialog.
     */
    override fun showFileSizeAlert(action: (() -> Unit)?) {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.error_title_text)
            .setMessage(R.string.attachment_preview_file_size_alert)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> action?.invoke() }
            .show()
    }

    override fun showIndicator(show: Boolean) {
        // INVISIBLE keeps the indicator's space in the layout, while GONE takes the strip out of
        // it.
        binding.indicator.visibility = if (show) View.VISIBLE else View.INVISIBLE
        binding.thumbnailList.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A tap on a page hides or shows the bars over the media.
     */
    override fun toggleControls() {
        // The top bar's state decides both, and the strip comes back only when there is more than
        // one thumbnail.
        val visibility = if (binding.topBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        binding.topBar.visibility = visibility
        binding.thumbnailList.visibility = if (visibility == View.VISIBLE && thumbnailsAdapter.itemCount > 1) View.VISIBLE else View.GONE
    }

    override fun updateIndicator(views: List<AttachmentPreviewCell>) {
        // Replaces the cells wholesale and rebinds them all.
        thumbnailsAdapter.items = views.toMutableList()
        thumbnailsAdapter.notifyDataSetChanged()
    }

    override fun updatePages(views: List<AttachmentPageFragment>) {
        pagerAdapter.updatePages(views)
    }

    override fun showPhotoSavedAlert() {
        showAlert(R.string.image_viewer_download_success_title, R.string.image_viewer_download_success_description)
    }

    override fun showSaveVideoErrorDialog() {
        showAlert(R.string.image_viewer_download_error_title, R.string.video_viewer_download_error_description)
    }

    override fun startLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this).apply {
                setMessage(R.string.dialog_msg_saving)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        // Does nothing if no dialog was ever started.
        progressDialog?.dismiss()
    }

    private fun showAlert(title: Int, message: Int) {
        // The OK button only dismisses the dialog.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> }
            .show()
    }
}
