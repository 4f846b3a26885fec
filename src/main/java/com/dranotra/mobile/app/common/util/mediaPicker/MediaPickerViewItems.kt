/*
 * Builds the grid cells for the media picker: a camera cell that runs its action on tap, and a
 * gallery cell that draws a thumbnail, a video's length and a selection badge. The gallery cell
 * asks selectionNumber for its number on every bind rather than storing it. Rebinding the cell
 * after the selection changes is therefore enough to refresh the badge. Each tap passes the cell
 * back to its action.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.content.res.ColorStateList
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.RequestManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.MediaPickerGalleryItemBinding
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * First cell of the picker's grid: takes a photo.
 */
class MediaPickerCameraItem(private val action: () -> Unit) : ViewItem(R.layout.media_picker_camera_item) {

    override fun bind(view: View) {
        view.setOnClickListener { action() }
    }
}

/**
 * A photo or video of the device's gallery. selectionNumber gives the item's place in the
 * selection (1 for the first chosen), or 0 when it is not selected.
 */
class MediaPickerGalleryItem(
    val galleryObject: GalleryObject,
    private val glide: RequestManager,
    private val selectionNumber: () -> Int,
    private val action: (MediaPickerGalleryItem) -> Unit
) : ViewItem(R.layout.media_picker_gallery_item) {

    override fun bind(view: View) {
        // A recycled cell keeps the binding made at its first bind.
        val binding = DataBindingUtil.findBinding(view) ?: MediaPickerGalleryItemBinding.bind(view)

        // Loaded from the thumbnail's file path and cropped to fill the cell.
        glide.load(File(galleryObject.thumbnail))
            .centerCrop()
            .into(binding.thumbnail)

        // Videos show their length, from the gallery's milliseconds, as m:ss.
        val duration = galleryObject.durationMedia?.toLongOrNull()
        if (galleryObject.isVideo && duration != null) {
            // 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "2:05". Minutes are not
            // capped, so one hour shows as "60:00". A missing or non-numeric duration hides the
            // label.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(duration)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60
            binding.videoDuration.text = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds)
            binding.videoDuration.visibility = View.VISIBLE
        } else {
            binding.videoDuration.visibility = View.GONE
        }

        val number = selectionNumber()
        if (number > 0) {
            binding.selectionNumber.text = number.toString()
            // The badge is tinted with the app's button colour on every bind.
            binding.selectionNumber.backgroundTintList = ColorStateList.valueOf(ColorUtil.getButtonColor())
            binding.selectionNumber.visibility = View.VISIBLE
            binding.selectionOverlay.visibility = View.VISIBLE
        } else {
            binding.selectionNumber.visibility = View.GONE
            binding.selectionOverlay.visibility = View.GONE
        }

        // The cell passes itself, so the handler can reach its galleryObject.
        view.setOnClickListener { action(this) }
    }
}
