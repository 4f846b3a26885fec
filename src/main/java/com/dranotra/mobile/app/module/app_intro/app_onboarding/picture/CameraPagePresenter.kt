/*
 * Compresses the chosen photo into a new folder under the upload log directory and uploads it as
 * the profile picture. The upload subscribes on one scheduler and reports on another. Both can be
 * swapped through the constructor. Success moves the view on, and failure is logged, stops loading
 * and shows an alert.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.picture

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.managers.UserDataManager

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.UUID

/**
 *   Description      : Presenter for choose photo page
 */
class CameraPagePresenter(val userDataManager : UserDataManager,
						  private val subscribeOn : Scheduler = Schedulers.newThread(),
                          private val observeOn : Scheduler = AndroidSchedulers.mainThread())
	: CameraMVPInterfaces.Presenter
{
	private var view: CameraMVPInterfaces.View? = null
	// Holds the upload subscription so that detachView can cancel it; clear leaves the bag usable
	// for later uploads.
	private val disposeBag = CompositeDisposable()

	override fun attachView(view: CameraMVPInterfaces.View)
	{
		this.view = view
	}

	override fun detachView()
	{
		this.view = null
		disposeBag.clear()
	}

	override fun selectedProfilePicture(filePath : String)
	{
		val compressPathFile = getCompressedPathFile(filePath)
		// A null path means compression returned nothing, so no upload starts and the error alert
		// is shown.
		if (compressPathFile != null)
		{
			view?.startLoading()
			userDataManager
				.updateProfilePicture(File(compressPathFile))
				.subscribeOn(subscribeOn)
				.observeOn(observeOn)
			.subscribe(
			{
				view?.photoTaken()
			},
			{
				FACrashLogger.logException(it)
				view?.stopLoading()
				view?.showUnknownErrorAlert()
			}).let { disposeBag.add(it) }
		}
		else
		{
			view?.showUnknownErrorAlert()
		}
	}

	// Compresses into a fresh folder; falls back to the original path if the folder can't be created
	private fun getCompressedPathFile(pathfile : String) : String?
	{
		return File(UploadService.fDirLogData + File.separator + UUID.randomUUID()).run {
			// mkdirs returns false when the folder already exists, so the isDirectory check keeps
			// that case on the compression path.
			if (mkdirs() || isDirectory) {
				ImageCompressor.compressImage(pathfile, path)
			}
			else {
				pathfile
			}
		}
	}
}
