/*
 * Binds a shift-exchange message into a timeline card that shows its time range and date, and
 * reports accept, reject and whole-card taps to ExchangeMessageActions. The card's id is the
 * message id. Each callback receives the card itself, so the handler can reach its data.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemTimelineExchangeBinding
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

class ExchangeMessage(
  val data: TimelineViewModel,
  val actions: ExchangeMessageActions,
) : FeedCardViewItem(
  id = data.messageId,
  resourceId = R.layout.item_timeline_exchange
) {

  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ItemTimelineExchangeBinding>(view)
      ?: ItemTimelineExchangeBinding.bind(view)

    view.setOnClickListener {
      actions.flexechangeClicked(this)
    }

    // A missing end time shows a localized text in place of a clock time, giving "09:00 - "
    // followed by that text. Otherwise both ends use 24-hour HH:mm, for example "09:00 - 17:30".
    val endTime = if (data.exchange.endTime == null) {
      view.context.getString(R.string.timeline_card_exchange_no_end_time)
    } else {
      val endTime = data.exchange.endTime
      DateHelper.getFormattedDate(endTime!!, "HH:mm")
    }

    val exchangeTitle = DateHelper.getFormattedDate(
      data.exchange.startTime,
      "HH:mm"
    ) + " - " + endTime

    binding.exchangeTitle.text = exchangeTitle

    val exchangeDate = DateHelper.getFormattedDate(data.exchange.date, "EEE d MMM")

    binding.exchangeDate.text = exchangeDate

    binding.acceptShiftButton.setOnClickListener { actions.didClickAcceptShift(this) }
    binding.rejectShiftButton.setOnClickListener { actions.didClickRejectShift(this) }
  }

  interface ExchangeMessageActions {
    fun didClickAcceptShift(data: ExchangeMessage)
    fun didClickRejectShift(data: ExchangeMessage)
    fun flexechangeClicked(data: ExchangeMessage)

  }
}
