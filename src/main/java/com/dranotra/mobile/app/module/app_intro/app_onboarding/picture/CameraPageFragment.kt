/*
 * Lets the user pick one profile photo during onboarding and passes it to the presenter for
 * upload. Tapping the upload button first asks for storage permission. If it is granted, the media
 * picker opens for a single cropped image without videos, and the chosen file path goes to the
 * presenter. The presenter then drives the button's loading state, the error alert or the move to
 * the next onboarding page through the view callbacks. The gallery cache is cleared when a pick
 * returns nothing and when the fragment is destroyed.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.picture

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.databinding.FragmentCameraPageBinding
import com.dranotra.mobile.app.module.app_intro.app_onboarding.AppOnboardingActivity

class CameraPageFragment : FAFragment(), CameraMVPInterfaces.View
{

	private var presenter : CameraMVPInterfaces.Presenter? = null
	private lateinit var binding : FragmentCameraPageBinding
	private var fileSelectionHelper : FileSelectionHelper? = null

	override fun onCreateView(
		inflater : LayoutInflater,
		container : ViewGroup?,
		savedInstanceState : Bundle?) : View
	{
		// A new presenter is built and attached each time the view is created, while detachView is
		// called only from onDestroy.
		binding = FragmentCameraPageBinding.inflate(layoutInflater)
		presenter = CameraPagePresenter(model.userDataManager)
		presenter?.attachView(this)
		return binding.root
	}

	override fun onViewCreated(view : View, savedInstanceState : Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		fileSelectionHelper = FileSelectionHelper(view.context)

		binding.uploadPhotoBtn.setOnClickListener { openPhotoPicker() }
		binding.uploadPhotoBtn.setButtonColor(ColorUtil.getButtonColor())
	}

	override fun onDestroy()
	{
		super.onDestroy()
		context?.cacheDir?.let { FileSelectionHelper.clearGalleryCache(it) }
		presenter?.detachView()
	}

	// Both launchers are registered as property initialisers, so they exist before the fragment is
	// created, as the activity-result API requires.
	private val requestOpenGalleryPicker : ActivityResultLauncher<String> = registerForActivityResult(
			ActivityResultContracts.RequestPermission()) { openGranted ->
		if (openGranted) {
			galleryPickerContract.launch(MediaPickerActivity.MediaPickerConfig(maxSelectionNo = 1, withVideos = false, withCrop = true))
			activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
		}
		else {
			fileSelectionHelper?.showStoragePermissionAlert()
		}
	}

	private val galleryPickerContract =
		registerForActivityResult(
				MediaPickerActivity.Contract()) { result ->
			if (result.success && !result.galleryItems.isNullOrEmpty()) {
				// Only the first item is used, which matches the picker being limited to one
				// selection.
				presenter?.selectedProfilePicture(result.galleryItems[0].filePath)
			}
			else {
				context?.cacheDir?.let { FileSelectionHelper.clearGalleryCache(it) }
			}
		}

	private fun openPhotoPicker()
	{
		requestOpenGalleryPicker.launch(PermissionsHelper.STORAGE)
	}

	override fun startLoading()
	{
		binding.uploadPhotoBtn.setLoading(true)
	}

	override fun stopLoading()
	{
		binding.uploadPhotoBtn.setLoading(false)
	}

	override fun showUnknownErrorAlert()
	{
		context?.let { mContext ->
			AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
					.setTitle(mContext.getString(R.string.error_title_text))
					.setMessage(mContext.getString(R.string.unknown_error_dialog_body))
					.setPositiveButton(
							mContext.getString(R.string.ok)
					) { _, _ -> }
					.show()
		}
	}

	override fun photoTaken()
	{
		(activity as AppOnboardingActivity).goToNextPage()
	}
}
