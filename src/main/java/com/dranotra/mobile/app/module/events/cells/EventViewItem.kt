/*
 * Binds one row of an event list from an EventViewModel. A tap on the row goes to
 * EventActions.onEventClicked and a tap on the optional button goes to onDropdownClicked. The date
 * color marks past events, and the image loads through Glide with cropping and rounded corners.
 * The chip and cancel label are first reset to hidden, then chosen from the canceled, going and
 * past flags, so a view bound before shows only the state for this model.
 */
package com.dranotra.mobile.app.module.events.cells

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventRowItemBinding
import com.dranotra.mobile.app.module.events.EventViewModel

/**
 * The model supplies every shown value, and actions receives the two kinds of tap; neither is
 * changed here.
 */
class EventViewItem(val model: EventViewModel,
                    val actions: EventActions
) : ViewItem(R.layout.event_row_item) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to this view; bind creates one only the
        // first time.
        val binding = DataBindingUtil.findBinding<EventRowItemBinding>(view) ?: EventRowItemBinding.bind(view)

        binding.mainContainer.setOnClickListener{
            actions.onEventClicked()
        }

        // The button's click listener is attached even while it is GONE, but a GONE view receives
        // no taps.
        binding.eventContainer.buttonContainer.visibility = if(model.withActionButton) View.VISIBLE else View.GONE
        binding.eventContainer.buttonContainer.setOnClickListener {
            actions.onDropdownClicked()
        }

        // Past events get a gray date; all others get the main color returned by ColorUtil.
        binding.eventContainer.dateTimeLabel.setTextColor(if(model.isPastEvent) ContextCompat.getColor(view.context, R.color.gray) else ColorUtil.getMainColor())
        binding.eventContainer.dateTimeLabel.text = DateHelper.formatEventDate(view.context, model.startDate, model.endDate, model.isFullDayEvent)

        // The placeholder is shown while loading and also on error, and the image fades in over
        // 200 ms. MultiTransformation applies its list in order, so the bitmap is center-cropped
        // first and the 12dp corners, converted to pixels for this screen, are rounded on the
        // cropped result.
        Glide.with(view.context)
                .load(model.imageUrl)
                .placeholder(R.drawable.rounded_corners_image_placeholder_12dp)
                .error(R.drawable.rounded_corners_image_placeholder_12dp)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(MultiTransformation(mutableListOf<Transformation<Bitmap>>(
                        CenterCrop(),
                        RoundedCorners(ScreenUtils.dpToPx(12f, view.context))
                ))))
                .into(binding.eventContainer.eventImage)

        binding.eventContainer.titleLabel.text = model.name
        // A null computedLocation hides the whole label container and not just the text.
        if(model.computedLocation != null) {
            binding.eventContainer.locationLabelContainer.visibility = View.VISIBLE
            binding.eventContainer.locationLabel.text = model.computedLocation
        } else {
            binding.eventContainer.locationLabelContainer.visibility = View.GONE
        }

        // The reset comes first because every branch below only turns views on; without it, a chip
        // or cancel label from an earlier bind would stay visible.
        binding.eventContainer.chipContainer.visibility = View.GONE
        binding.eventContainer.cancelLabel.visibility = View.GONE

        // Canceled takes precedence: a canceled event shows only the cancel label, whatever its
        // going state.
        if(model.isCanceled){
            binding.eventContainer.cancelLabel.visibility = View.VISIBLE
        } else {
            // isGoing is nullable, so there are three cases. true with a past event gives a gray
            // "attended" chip without an icon. true with a future event gives a green "going" chip
            // with a checkmark. false with a future event gives a red "not going" chip with a
            // cross. false with a past event, and null, leave both views hidden.
            when (model.isGoing) {
                true -> { //going
                    if(model.isPastEvent) {
                        binding.eventContainer.chipContainer.visibility = View.VISIBLE
                        binding.eventContainer.chipContainer.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                view.context,
                                R.color.light_gray_3
                            )
                        )
                        // The icon is hidden explicitly because the other going branches make it
                        // visible.
                        binding.eventContainer.chipIcon.visibility = View.GONE
                        binding.eventContainer.chipText.text = view.context.getString(R.string.event_attended_label)
                    } else {
                        binding.eventContainer.chipContainer.visibility = View.VISIBLE
                        binding.eventContainer.chipContainer.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                view.context,
                                R.color.ot_green
                            )
                        )
                        binding.eventContainer.chipIcon.visibility = View.VISIBLE
                        binding.eventContainer.chipIcon.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_checkmark_round_filled_2))
                        binding.eventContainer.chipText.text = view.context.getString(R.string.event_going_label)
                    }
                }
                false -> { //not going
                    if(model.isPastEvent){
                        // do nothing
                    } else {
                        binding.eventContainer.chipContainer.visibility = View.VISIBLE
                        binding.eventContainer.chipContainer.backgroundTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(
                                view.context,
                                R.color.ot_red
                            )
                        )
                        binding.eventContainer.chipIcon.visibility = View.VISIBLE
                        binding.eventContainer.chipIcon.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_cross_round_filled_2))
                        binding.eventContainer.chipText.text = view.context.getString(R.string.event_not_going_label)
                    }
                }
                null -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Callbacks for the two tap targets of a row; the row passes no arguments, so the implementer
     * must already know which event it belongs to.
     */
    interface EventActions {
        fun onEventClicked()
        fun onDropdownClicked()
    }
}
