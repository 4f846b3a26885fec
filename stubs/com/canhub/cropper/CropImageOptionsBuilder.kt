// Shim for the options{} builder of CanHub Android-Image-Cropper 4.0-4.3 (com.canhub.cropper): the
// served cropper (com.vanniktech:android-image-cropper 4.5.0, the same package) takes a
// CropImageContractOptions made of the image's Uri and CropImageOptions instead. The builder sets
// the options the app's calls name.
package com.canhub.cropper

import android.net.Uri

fun options(uri: Uri? = null, builder: CropImageOptionsBuilder.() -> Unit = {}): CropImageContractOptions {
    val options = CropImageOptions()
    CropImageOptionsBuilder(options).builder()
    return CropImageContractOptions(uri, options)
}

/**
 * The builder sets only these six options and the aspect ratio, where CanHub's builder sets many
 * more CropImageOptions fields.
 */
class CropImageOptionsBuilder(private val options: CropImageOptions) {
    var guidelines by options::guidelines
    var allowFlipping by options::allowFlipping
    var allowRotation by options::allowRotation
    var allowCounterRotation by options::allowCounterRotation
    var backgroundColor by options::backgroundColor
    var cropShape by options::cropShape

    /** A fixed aspect ratio of x to y. */
    fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int) {
        options.aspectRatioX = aspectRatioX
        options.aspectRatioY = aspectRatioY
        options.fixAspectRatio = true
    }
}
