/*
 * Renders a timeline card asking whether to share the user's birthday and sends every tap to the
 * BirthdayPrivacyTimelineCardActions passed in. On bind it builds a message whose privacy-settings
 * phrase is bold and clickable. It then wires the share and don't-share buttons to
 * setBirthdaySettings with true or false.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.databinding.ItemTimelineBirthdayPrivacyCardBinding

class BirthdayPrivacyTimelineCard(val actions: BirthdayPrivacyTimelineCardActions) : CardViewItem(
  id = null,
  resourceId = R.layout.item_timeline_birthday_privacy_card
) {

  /**
   * Implemented by the screen hosting the card; the card only forwards taps and keeps no state of
   * its own.
   */
  interface BirthdayPrivacyTimelineCardActions {
    fun setBirthdaySettings(accept: Boolean)
    fun goToPrivacySettingsScreen()
  }

  override fun bind(view: View) {
    // Reuses a binding already attached to a recycled view and creates one only the first time the
    // view is bound.
    val binding = DataBindingUtil.findBinding<ItemTimelineBirthdayPrivacyCardBinding>(view) ?: ItemTimelineBirthdayPrivacyCardBinding.bind(view)

    val text = view.context.getString(R.string.share_your_birthday_with_your_colleagues)
    val spannable: SpannableString = SpannableString(text)
    val privacySettingsLinkText = view.context.getString(R.string.privacy_settings_link_text)
    // The link phrase must occur within the message, because both spans cover its first
    // occurrence, from index to index plus its length.
    val index = text.indexOf(privacySettingsLinkText)
    spannable.setSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        actions.goToPrivacySettingsScreen()
      }

    }, index, index + privacySettingsLinkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    spannable.setSpan(StyleSpan(Typeface.BOLD), index, index + privacySettingsLinkText.length, 0)
    // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so the
    // phrase would not respond to taps.
    binding.shareYourBirthdayTextview.movementMethod = LinkMovementMethod.getInstance()
    binding.shareYourBirthdayTextview.setText(spannable, TextView.BufferType.SPANNABLE)

    binding.shareBirthdayButton.changeColor(ColorUtil.getButtonColor())
    binding.shareBirthdayButton.setOnClickListener {
      actions.setBirthdaySettings(true);
    }

    binding.dontShareBirthdayButton.setOnClickListener {
      actions.setBirthdaySettings(false)
    }
  }

  private fun makeLinks(text: String, links: String, span: ClickableSpan): SpannableString {
    val spannable = SpannableString(text)
    val index = text.indexOf(links)
    spannable.setSpan(span, index, index + links.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
  }
}
