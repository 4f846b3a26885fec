package com.dranotra.mobile.app.module.surveys.page.cells

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SurveyTextCellBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * Adapter cell which can be
 * used to display a text element.
 *
 * @property text the content of the cell
 */
class SurveyTextCell(private val text: String) : ViewItem(R.layout.survey_text_cell) {
    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and only binds anew when none
        // exists yet, so each view is inflated into a binding at most once.
        val binding = DataBindingUtil.findBinding<SurveyTextCellBinding>(view) ?: SurveyTextCellBinding.bind(view)

        // Use the TextHelper to add clickable markdown to the string
        val finalString = TextHelper.applyMarkdownToString(text, view.context) {
            // On URL click scan for the correct url
            TextHelper.validateURL(it)?.let { url ->
                // Create a tabs activity to open the link in
                val builder = CustomTabsIntent.Builder()
                // The toolbar takes the app's main color so the opened page matches the themed
                // screens.
                builder.setToolbarColor(ColorUtil.getMainColor())
                // Only runs when validateURL returns a non-null address; anything it rejects is
                // silently ignored and opens nothing.
                builder.build().launchUrl(view.context, Uri.parse(url))
            }
        }

        // We want to support link click so allow cool movement method clicks
        binding.textComponent.movementMethod = BetterLinkMovementMethod.getInstance()
        binding.textComponent.text = finalString
        binding.textComponent.setLinkTextColor(ColorUtil.getLinkColor())
    }
}
