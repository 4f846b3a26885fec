/*
 * Defines the contract between the photo page's view and its presenter: the presenter attaches,
 * detaches and receives the picked file, and reports back through four view callbacks.
 */
package com.dranotra.mobile.app.module.app_intro.app_onboarding.picture

/**
 *   Description      : interfaces for photo page
 */
class CameraMVPInterfaces
{
	interface View
	{
		fun showUnknownErrorAlert()
		fun photoTaken()
		fun startLoading()
		fun stopLoading()
	}

	interface Presenter
	{
		fun attachView(view: View)
		fun detachView()
		fun selectedProfilePicture(filePath: String)
	}
}
