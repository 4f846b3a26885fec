/*
 * Shows an emoji picker in a bottom sheet and hands the chosen emoji back through a callback. The
 * caller registers that callback with setUpDialog. onCreateView inflates the binding and
 * onViewCreated wires the picker's click listener and theme colours onto it. onDestroyView tears
 * the picker down and drops the binding. If no callback was set, tapping an emoji does nothing and
 * the sheet stays open.
 */
package com.dranotra.mobile.app.module.more.status_settings.action_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.EmojiActionSheetDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vanniktech.emoji.EmojiTheming
import com.vanniktech.emoji.listeners.OnEmojiClickListener

class EmojiActionSheet : BottomSheetDialogFragment() {

    /**
     * Stays null until setUpDialog runs. It is read only when an emoji is clicked.
     */
    private var emojiSelectedCallback: ((emoji: String) -> Unit)? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so code outside that window must use
     * safe calls.
     */
    private var binding: EmojiActionSheetDialogBinding? = null

    /**
     * Only stores the callback, so it can be called before or after the sheet is shown, as long as
     * that happens before the user picks an emoji.
     */
    fun setUpDialog(
        emojiSelectedCallback: (emoji: String) -> Unit
    ) {
        this.emojiSelectedCallback = emojiSelectedCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EmojiActionSheetDialogBinding.inflate(inflater, container, false)
        // The assertion cannot fail here because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The picker is torn down while the binding is still reachable. Nulling the binding first
        // would make this call a no-op.
        binding?.emojiView?.tearDown()
        // Cleared so the fragment holds no reference to a destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The guard skips setup if the binding is already gone.
        binding?.let { binding ->
            binding.emojiView.setUp(
                binding.mainLayout,
                OnEmojiClickListener { emoji ->
                    emojiSelectedCallback?.let {
                        it.invoke(emoji.unicode)
                        // Dismissing sits inside the callback check, so the sheet closes only
                        // after a registered callback has received the emoji.
                        dismiss()
                    }
                },
                null, null,
                theming = EmojiTheming(
                    ContextCompat.getColor(
                        binding.emojiView.context,
                        R.color.fa_white
                    ),
                    ContextCompat.getColor(
                        binding.emojiView.context,
                        R.color.dark_gray_6
                    ),
                    ColorUtil.getMainColor(),
                    ContextCompat.getColor(
                        binding.emojiView.context,
                        R.color.light_gray
                    ),
                    ContextCompat.getColor(
                        binding.emojiView.context,
                        R.color.dark_gray_6
                    ),
                    ContextCompat.getColor(
                        binding.emojiView.context,
                        R.color.gray
                    )
                )
            )
        }
    }
}
