/*
 * Binds an event's date range, name, image and optional location into a timeline card and forwards
 * taps on the card and on its action button to EventCardActions. As an ExtraCardViewItem it
 * carries no id. Everything it shows is read from the EventViewModel given at construction.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventTimelineCardBinding
import com.dranotra.mobile.app.module.events.EventViewModel

class EventTimelineCard(
  val model: EventViewModel,
  val actions: EventCardActions
) : ExtraCardViewItem (
  resourceId = R.layout.event_timeline_card,
  ) {

  override fun bind(view: View) {

    val binding =
      DataBindingUtil.findBinding<EventTimelineCardBinding>(view) ?: EventTimelineCardBinding.bind(view)

    binding.rootView.setOnClickListener {
      actions.onEventClicked()
    }

    // The button area is shown only when the model asks for it, but its listener is set either
    // way.
    binding.eventContainer.buttonContainer.isVisible = model.withActionButton
    binding.eventContainer.buttonContainer.setOnClickListener {
      actions.onDropdownClicked()
    }

    binding.eventContainer.dateTimeLabel.setTextColor(ColorUtil.getMainColor())
    binding.eventContainer.dateTimeLabel.text = DateHelper.formatEventDate(
      context = view.context,
      startDate = model.startDate,
      endDate = model.endDate,
      isFullDayEvent = model.isFullDayEvent
    )
    // The 12dp corner radius is converted to pixels for RoundedCorners, which matches the 12dp
    // rounded placeholder shown while loading or on failure.
    val paddingPx = ScreenUtils.dpToPx(12f, view.context)
    val requestOptions =
      RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(paddingPx)))

    // Glide loads asynchronously. Center-crop runs before rounding, so the corners are cut on the
    // cropped image, and a 200 ms cross-fade then replaces the placeholder.
    Glide.with(view.context)
      .load(model.imageUrl)
      .placeholder(R.drawable.rounded_corners_image_placeholder_12dp)
      .error(R.drawable.rounded_corners_image_placeholder_12dp)
      .transition(DrawableTransitionOptions.withCrossFade(200))
      .apply(requestOptions)
      .into(binding.eventContainer.eventImage)

    binding.eventContainer.titleLabel.text = model.name

    // The location row is hidden explicitly when absent, so a recycled view does not keep an
    // earlier card's location.
    if (model.computedLocation != null) {
      binding.eventContainer.locationLabelContainer.isVisible = true
      binding.eventContainer.locationLabel.text = model.computedLocation
    } else {
      binding.eventContainer.locationLabelContainer.isVisible = false
    }

  }



  interface EventCardActions {
    fun onEventClicked()
    fun onDropdownClicked()
    }
}
