/*
 * Renders one settings row with a title from a string resource and a language name, running its
 * action on every tap of the row.
 */
package com.dranotra.mobile.app.module.settings.language.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.LanguageSettingsRowBinding

class LanguageSettingsCell(private val titleRes: Int, private val language: String, private val action: () -> Unit): ViewItem(R.layout.language_settings_row) {

    override fun bind(view: View) {
        // A recycled view keeps its binding, so it is reused; otherwise the view is bound fresh.
        var _binding = DataBindingUtil.findBinding<LanguageSettingsRowBinding>(view)
        if (_binding == null) _binding = LanguageSettingsRowBinding.bind(view)
        _binding!!

        _binding.title.text = view.resources.getString(titleRes)
        _binding.language.text = language
        _binding.container.setOnClickListener {
            action.invoke()
        }
    }
}
