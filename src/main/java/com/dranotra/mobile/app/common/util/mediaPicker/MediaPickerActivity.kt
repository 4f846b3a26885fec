/*
 * Shows a three-column grid of gallery media and returns the items the user picks, optionally
 * after taking a photo or cropping a single image. A caller launches it through the nested
 * Contract, which packs a MediaPickerConfig into intent extras. onCreate unpacks those extras into
 * fields and the presenter, and onPostCreate and onStart then use that presenter. The presenter
 * drives the screen through the MVPMediaPicker.View callbacks and finishes through
 * saveWithSelectedItems. That path may pass through the cropper and ends in saveAndClose, which
 * stores the list under MEDIA_KEY_RESULT for Contract.parseResult to read back.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.MVPMediaPicker
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.ActivityMediapickerBinding
import java.io.File

class MediaPickerActivity: BaseActivity(), MVPMediaPicker.View {

    private lateinit var binding: ActivityMediapickerBinding
    private lateinit var presenter: MediaPickerPresenter
    /**
     * Holds the ViewItems the presenter sends through setItems and insertItem. Those calls are
     * wrapped in runOnUiThread, so a caller on any thread reaches the adapter on the main thread.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Created on the first startLoadingDialog call and reused after that, so repeated start and
     * stop calls show and dismiss one dialog.
     */
    private var progressDialog: ProgressDialog? = null
    private var multiSelect: Boolean = true
    private var withVideos: Boolean = true
    private var navigateToCamera: Boolean = false
    /**
     * Set by openCamera before the capture launches, and read back by openCameraContract once the
     * camera returns.
     */
    private var currentPhotoPath: String? = null
    private var withCrop: Boolean = false
    private val fileSelectionHelper = FileSelectionHelper(this)

    /**
     * The value 10 only holds when the activity starts with no extras at all, because Contract
     * always writes this key.
     */
    private var maxSelectionNo: Int = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediapickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.galleryToolbar, R.string.media_picker_title, true, true)
        // When extras exist, every missing key reads as 0 or false rather than the field defaults.
        // For example, a bundle without MAX_NO_OF_SELECTABLE_ITEMS gives maxSelectionNo 0. With no
        // extras, the preselected list is empty.
        val data = intent.extras?.let {
            maxSelectionNo = it.getInt(MAX_NO_OF_SELECTABLE_ITEMS)
            multiSelect = it.getBoolean(MULTISELECT_ENABLED)
            withVideos = it.getBoolean(WITH_VIDEOS)
            navigateToCamera = it.getBoolean(NAVIGATE_TO_CAMERA)
            withCrop = it.getBoolean(WITH_CROP)
            it.getSerializable(SELECTED_GALERY_ITEMS) as ArrayList<GalleryObject>
        } ?: arrayListOf()

        // withCrop is not handed to the presenter; it only decides the branch taken in
        // saveWithSelectedItems.
        presenter = MediaPickerPresenter(
            data,
            Glide.with(this),
            cacheDir,
            contentResolver,
            maxSelectionNo,
            multiSelect,
            withVideos,
            navigateToCamera
        )
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // With no animator, notifyItemChanged from updateGridItem redraws a cell without the
        // change animation.
        binding.recyclerview.itemAnimator = null
        binding.recyclerview.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerview.adapter = adapter
        binding.recyclerview.setHasFixedSize(true)
        // Runs after the adapter is attached, so items the presenter delivers land in a connected
        // RecyclerView.
        presenter.loadGallery()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun updateGridItem(index: Int) {
        adapter.notifyItemChanged(index)
    }

    override fun startLoading() {
        runOnUiThread {
            binding.loadingView.isLoading(true)
        }
    }

    override fun stopLoading() {
        runOnUiThread {
            binding.loadingView.isLoading(false)
        }
    }

    override fun startLoadingDialog() {
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this)
                    .apply {
                        setMessage(R.string.processing_files_loading_msg)
                    }
            }
            progressDialog?.show()
        }
    }

    override fun stopLoadingDialog() {
        runOnUiThread {
            progressDialog?.dismiss()
        }
    }

    override fun setItems(viewItems: List<ViewItem>) {
        runOnUiThread {
            adapter.replaceItems(viewItems)
        }
    }

    override fun insertItem(viewItem: ViewItem, index: Int) {
        runOnUiThread {
            // Wraps the single item in a list so insertAll places it at position index.
            adapter.insertAll(mutableListOf(viewItem), index)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_items_finished, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun showDialogWithMessage(message: Int) {
        // The message goes in a custom title TextView with 40 raw pixels of padding and 18sp text;
        // the only button just dismisses.
        val builder = AlertDialog.Builder(this)
        val view = AppCompatTextView(this)
        view.text = getString(message)
        view.setPadding(40, 40, 40, 40)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        builder.setCustomTitle(view)
        builder.setPositiveButton(getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    override fun showMaxFilesReachedMessage() {
        Toast.makeText(this, R.string.image_picker_over_max_description, Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.item_finished -> {
                presenter.onFinishedClicked()
            }
        }
        // Returns the superclass result, so any other item, such as home, is left to the base
        // handling.
        return super.onOptionsItemSelected(item)
    }

    override fun saveWithSelectedItems(items: ArrayList<GalleryObject>) {
        runOnUiThread {
            // A single image with cropping enabled goes through the cropper first
            if (withCrop && items.size == 1) {
                // Prefers the cached copy when cachedFilePath is set, and falls back to filePath
                // otherwise, wrapping the result as a file Uri.
                val imageUrl = Uri.fromFile(File(items[0].cachedFilePath ?: items[0].filePath))
                startCrop(imageUrl)
            } else {
                saveAndClose(items)
            }
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. A denial shows the helper's permission alert.
     */
    private val requestOpenCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) openCamera()
        else fileSelectionHelper.showStoragePermissionAlert()
    }

    override fun requestOpenCamera() {
        requestOpenCamera.launch(Manifest.permission.CAMERA)
    }

    /**
     * TakePicture writes to the uri handed to launch, so the result is read back through
     * currentPhotoPath. Only a successful capture adds the path to the gallery and the
     * presenter.
     */
    private val openCameraContract =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            currentPhotoPath?.takeIf { success }?.let {
                fileSelectionHelper.addPictureToGallery(it)
                presenter.addPicture(it)

            }
        }

    private fun openCamera() {
        // The helper supplies both the content uri for the camera to write to and the matching
        // file path, which is kept for the result callback.
        fileSelectionHelper.getCapturePhotoUri() { uri, path ->
            currentPhotoPath = path
            openCameraContract.launch(uri)
        }
    }

    /**
     * Finishes without setResult, so the caller gets a cancelled result with no intent and
     * parseResult returns success false.
     */
    override fun onBackPressed() {
        finishWithModalAnimation()
    }

    /**
     * A failed crop, a missing uriContent and a failed file copy all end in the same crop_error
     * dialog. Only a copied file produces a one-item result.
     */
    private val cropImageContract = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            if (result.uriContent != null) {
                FileSelectionHelper(applicationContext).createFileForUri(
                    result.uriContent!!,
                    { file, _, length, mimeType ->
                        saveAndClose(
                            arrayListOf(
                                GalleryObject(
                                    datumText = file.lastModified().toInt(),
                                    sizeInByte = length.toInt(),
                                    filePath = file.path
                                )
                            )
                        )
                    },
                    {
                        showDialogWithMessage(R.string.crop_error)
                    })
            } else showDialogWithMessage(R.string.crop_error)
        } else showDialogWithMessage(R.string.crop_error)
    }

    private fun startCrop(imageUri: Uri) {

        // A fixed 1:1 aspect ratio with the OVAL shape makes the crop area a circle. The backdrop
        // behind it is a translucent black colour resource.
        val cropImageOptions = CropImageContractOptions(imageUri, CropImageOptions().apply {
            guidelines = CropImageView.Guidelines.ON
            allowFlipping = true
            allowRotation = true
            allowCounterRotation = true
            backgroundColor =
                ContextCompat.getColor(applicationContext, R.color.fa_black_transparent_40)
            aspectRatioX = 1
            aspectRatioY = 1
            fixAspectRatio = true
            cropShape = CropImageView.CropShape.OVAL

        })
        cropImageContract.launch(cropImageOptions)
    }

    /**
     * Returns the list as a Serializable extra with RESULT_OK, which parseResult treats as
     * success.
     */
    fun saveAndClose(items: ArrayList<GalleryObject>) {
        val intent = Intent()
        intent.putExtra(MEDIA_KEY_RESULT, items)
        setResult(RESULT_OK, intent)
        finishWithModalAnimation()
    }

    /**
     * Maps a MediaPickerConfig to the launch intent and the finished activity's intent back to a
     * MediaPickerResult. The extra keys are the companion constants shared with onCreate and
     * saveAndClose.
     */
    class Contract : ActivityResultContract<MediaPickerConfig, MediaPickerResult>() {
        override fun createIntent(context: Context, input: MediaPickerConfig): Intent {
            return Intent(context, MediaPickerActivity::class.java)
                .putExtra(SELECTED_GALERY_ITEMS, input.alreadySelectedObjects)
                .putExtra(MAX_NO_OF_SELECTABLE_ITEMS, input.maxSelectionNo)
                .putExtra(MULTISELECT_ENABLED, input.multiSelect)
                .putExtra(WITH_VIDEOS, input.withVideos)
                .putExtra(NAVIGATE_TO_CAMERA, input.navigateToCamera)
                .putExtra(WITH_CROP, input.withCrop)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
           val data = intent?.getSerializableExtra(MEDIA_KEY_RESULT)
           if (data is ArrayList<*>) {
             // mapNotNull drops any entry that is not a GalleryObject, so a mixed list yields only
             // the gallery items.
             val objects = ArrayList(data.mapNotNull { it as? GalleryObject })
               objects.toAttachmentFiles()
             // Success needs both RESULT_OK and a list extra. A missing or non-list extra gives
             // success false with galleryItems null.
             return MediaPickerResult(resultCode == RESULT_OK, ArrayList(objects))
           } else return MediaPickerResult(false)
        }
    }

    companion object {
        private const val MAX_NO_OF_SELECTABLE_ITEMS = "MAX_NO_OF_SELECTABLE_ITEMS"
        private const val MULTISELECT_ENABLED = "MULTISELECT_ENABLED"
        private const val WITH_VIDEOS = "WITH_VIDEOS"
        private const val NAVIGATE_TO_CAMERA = "NAVIGATE_TO_CAMERA"
        private const val WITH_CROP = "WITH_CROP"
        private const val MEDIA_KEY_RESULT = "MEDIA_KEY_RESULT"
        private const val SELECTED_GALERY_ITEMS = "SELECTED_GALLERY_ITEMS"
    }

    /**
     * Only maxSelectionNo is required. The defaults allow multi-select and videos, start with
     * nothing preselected, and turn off the camera jump and cropping.
     */
    class MediaPickerConfig(
        val maxSelectionNo: Int,
        val multiSelect: Boolean = true,
        val withVideos: Boolean = true,
        val alreadySelectedObjects: ArrayList<GalleryObject> = arrayListOf(),
        val navigateToCamera: Boolean = false,
        val withCrop: Boolean = false
    )

    /**
     * galleryItems stays null when parseResult found no list extra.
     */
    class MediaPickerResult(
        val success: Boolean,
        val galleryItems: ArrayList<GalleryObject>? = null
    )
}
