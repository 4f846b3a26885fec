/*
 * Shows one mention suggestion row: it loads the icon URL with Glide, sets the name as the title
 * and runs the action on a tap anywhere on the row. When a query is given and found in the name,
 * ignoring case, that part is drawn in fa_textcolor_black and the rest of the title in
 * fa_textcolor_black_50.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerMentionItemBinding

class MentionViewItem(val name: String,
                      val iconUrl: String,
                      val query: String? = null,
                      val action: ()->Unit)
    : ViewItem(R.layout.attachment_composer_mention_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerMentionItemBinding>(view)
                ?: AttachmentComposerMentionItemBinding.bind(view)

        binding.rootView.setOnClickListener {
            action()
        }

        // Load image
        Glide.with(view.context)
                .load(iconUrl)
                .into(binding.icon)

        // Set the text and highlight the query if there is one
        if (query != null) {
            // Colors
            val spannable = SpannableStringBuilder(name)
            // For the name "Anna Berg" and the query "ber", start is 5 and end is 8, so "Ber" is
            // highlighted. A query that is not found gives -1 and falls through to the plain name.
            val start = name.indexOf(query, ignoreCase = true)
            val end = start + query.length

            if(start >= 0 && end <= name.length) {
                val foreground = ForegroundColorSpan(ContextCompat.getColor(binding.title.context, R.color.fa_textcolor_black))
                binding.title.setTextColor(ContextCompat.getColor(binding.title.context, R.color.fa_textcolor_black_50))

                // Apply the color span
                spannable.setSpan(foreground, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                // Set text
                binding.title.text = spannable
            } else {
                binding.title.text = name
            }
        } else {
            binding.title.text = name
        }
    }

}
