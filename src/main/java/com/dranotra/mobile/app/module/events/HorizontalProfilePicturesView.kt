/*
 * Shows a row of overlapping circular profile pictures followed by an optional "+N" bubble
 * counting users not shown. Construction inflates the binding and reads size, maximum and
 * extra-bubble settings from XML attributes. setupProfiles then stores the pictures and total
 * count, computes the cap, removes earlier picture views and adds new ones loaded by Glide. The
 * container's last child is the extra bubble, so pictures are inserted before it and cleared
 * around it. In the layout editor, placeholder bubbles are drawn instead.
 */
package com.dranotra.mobile.app.module.events

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.HorizontalProfilePicturesViewBinding
import kotlin.math.min

class HorizontalProfilePicturesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Defaults to a 32dp square, overridden by the itemWidth attribute.
     */
    private var pictureSize: Int = ScreenUtils.dpToPx(32f, this.context)
    private var textSize: Float = 10F
    private var textColor: Int = if (isInEditMode) ContextCompat.getColor(this.context, R.color.colorButton) else ColorUtil.getButtonColor()
    private var extraBackgroundColor: Int = if (isInEditMode) ContextCompat.getColor(this.context, R.color.document_doc_background) else ColorUtil.getBindedButtonColorAlpha(0.1f)
    var profilePictures : List<String> = arrayListOf()
    /**
     * Only read when setupProfiles or edit-mode setup runs, so changing it later has no visible
     * effect until setupProfiles is called again.
     */
    var maxNoOfProfiles = Integer.MAX_VALUE
        set(max: Int) {
            field = max
        }
    /** The bubbles the last setupProfiles shows: maxNoOfProfiles, at most the pictures and users given. */
    private var shownProfiles = Integer.MAX_VALUE
    var withPlusExtras: Boolean = true
    lateinit var binding: HorizontalProfilePicturesViewBinding
    /**
     * Total number of users, which may exceed the pictures given; everything beyond shownProfiles
     * feeds the "+N" count.
     */
    var collectionSize: Int = 0

    init {
        // Runs after the property initializers above, so attribute values override those defaults.
        init(context, attrs)
    }

    fun setMaxProfiles(max: Int) {
        maxNoOfProfiles = max
    }

    /**
     * With the default user count equal to the number of pictures, a "+N" bubble appears only when
     * the maximum is lower.
     */
    fun setupProfiles(profilePictures: List<String>, userCollectionSize: Int = profilePictures.size) {
        this.profilePictures = profilePictures
        this.collectionSize = userCollectionSize
        // Caps the visible bubbles at the smallest of the configured maximum, the pictures
        // supplied and the collection size. For example, with a maximum of 5, 3 pictures and 10
        // users, the cap becomes 3.
        this.shownProfiles = min(maxNoOfProfiles, min(profilePictures.size, userCollectionSize))
        // Clearing first keeps repeated calls from stacking bubbles.
        clearProfileBubbles()
        setupBubbles()
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = HorizontalProfilePicturesViewBinding.inflate(inflater, this, true)

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.HorizontalProfilePicturesView)

            this.pictureSize = ta.getDimension(R.styleable.HorizontalProfilePicturesView_itemWidth, pictureSize.toFloat()).toInt()
            // A missing maxItems leaves the maximum effectively unlimited.
            this.maxNoOfProfiles = ta.getInt(R.styleable.HorizontalProfilePicturesView_maxItems, Integer.MAX_VALUE)
            this.withPlusExtras = ta.getBoolean(R.styleable.HorizontalProfilePicturesView_showExtra, true)
            // Text scales with the bubble: a 32dp bubble gives a 10sp label.
            this.textSize = ScreenUtils.pxToDp(pictureSize, context) / 3.2F

            // The typed array must not be read after it is recycled.
            ta.recycle()
        }

        // Setup initial layout after reading params...
        binding.extraPreview.layoutParams = LinearLayout.LayoutParams(pictureSize, pictureSize)
        binding.extraPreview.invalidate()
        binding.extraPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        binding.extraPreviewBackground.backgroundTintList = ColorStateList.valueOf(extraBackgroundColor)
        binding.extraPreviewText.setTextColor(textColor)

        if (isInEditMode) {
            setupEditModeBubbles()
        }
    }

    private fun clearProfileBubbles() {
        // Removes every child except the last, the extra bubble; with only that child left there
        // is nothing to remove.
        if (binding.container.childCount > 1) {
            binding.container.removeViews(0, binding.container.childCount - 1)
        }
    }

    private fun setupBubbles() {
        binding.extraPreview.visibility = View.GONE
        // The range includes collectionSize, so the index can reach shownProfiles and enter the
        // extra-bubble branch even when every user has a picture.
        for (i in 0..collectionSize) {
            if (i > shownProfiles - 1) {
                // With 3 pictures, a maximum of 5 and 10 users, 3 are shown and the bubble reads
                // "+7".
                val extraCount = collectionSize - shownProfiles
                if (extraCount > 0 && withPlusExtras) {
                    (binding.extraPreview.layoutParams as LayoutParams).apply {
                        // Overlaps the previous bubble by 10dp unless no picture precedes it.
                        marginStart = if (shownProfiles == 0 || profilePictures.isEmpty()) 0 else ScreenUtils.dpToPx(-10f, this@HorizontalProfilePicturesView.context)
                    }
                    binding.extraPreview.invalidate()
                    binding.extraPreview.visibility = View.VISIBLE
                    binding.extraPreviewText.text = "+$extraCount"
                }
                break
            }

            if (profilePictures.size > i) {
                val pb = profilePictures.getOrNull(i)
                pb?.let {
                    val context = binding.container.context

                    val iv = ImageView(context)
                    val ivParams = LayoutParams(pictureSize, pictureSize)
                    // Foreground drawables on views need API 23, so older devices get no stroke
                    // ring.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        iv.foreground = ContextCompat.getDrawable(context, R.drawable.circle_background_stroke)
                    }

                    // The negative start margin overlaps each bubble onto the previous one; the
                    // first stays flush.
                    ivParams.marginStart = if (i == 0) 0 else ScreenUtils.dpToPx(-10f, context)
                    // Inserting at index i keeps pictures in order, ahead of the extra bubble at
                    // the end.
                    binding.container.addView(iv, i, ivParams)

                    // Glide crops each image to a circle and cross-fades it in over 200 ms.
                    Glide.with(context)
                        .load(it)
                        .apply(RequestOptions.circleCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(iv)
                }
            }
        }
    }

    private fun setupEditModeBubbles() {
        binding.extraPreview.visibility = View.GONE
        // Draws placeholders for a fixed sample of 10 users, stopping at maxNoOfProfiles; a
        // maximum of 4 shows four placeholders and "+6".
        for (i in 0..10) {
            if (i > maxNoOfProfiles - 1) {
                if (withPlusExtras) {
                    binding.extraPreview.visibility = View.VISIBLE
                    binding.extraPreviewText.text = String.format("+%s", 10 - maxNoOfProfiles)
                }
                break
            }

            val iv = ImageView(context)
            iv.setImageResource(R.drawable.placeholder_profile_picture)
            val ivParams = LayoutParams(pictureSize, pictureSize)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                iv.foreground = ContextCompat.getDrawable(context, R.drawable.circle_background_stroke)
            }

            ivParams.marginStart = if (i == 0) 0 else ScreenUtils.dpToPx(-10f, context)
            binding.container.addView(iv, i, ivParams)
        }
    }
}
