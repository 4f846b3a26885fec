/*
 * Row holding a single add button that runs the supplied action on tap. It has no text field, so
 * the focus methods do nothing, isFocused is always false and its input text is empty.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.PollAnswerAddItemBinding

class PollAnswerAddItem(val action: () -> Unit) : PollComposerViewItem(R.layout.poll_answer_add_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PollAnswerAddItemBinding>(view) ?: PollAnswerAddItemBinding.bind(view)
        binding.answerAddBtn.setOnClickListener { action() }
    }

    override fun isFocused(): Boolean = false

    override fun requestFocus() { }

    override fun clearFocus() { }

    override fun getInputText(): String = ""
}
