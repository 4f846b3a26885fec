/*
 * Launched through Contract with the caller's current notes, the screen fills the input with them
 * and waits. The finished menu item writes the trimmed text back under the same extra key used for
 * input, then closes with the slide-out animation. Back closes with a canceled result and no
 * intent.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.notes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContract
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.databinding.ExchangeNotesActivityBinding

/**
 * Edits the free-text notes of a new exchange and returns them through Contract; empty notes come
 * back as null.
 */
class ExchangeNotesActivity : BaseActivity() {

    /**
     * Input for Contract; null notes open an empty input.
     */
    class ExchangeNotesConfig(val notes: String?)

    /**
     * success is false when the screen was left without finishing, and notes is then always null.
     */
    class ExchangeNotesResult(val success: Boolean, val notes: String? = null)

    companion object {
        /**
         * This one key carries the notes into the screen and also back out in the result intent.
         */
        private const val NOTES_EXTRA = "notes_extra"
    }

    /**
     * Success depends on the result code; a back press cancels and leaves the notes as they were.
     */
    class Contract : ActivityResultContract<ExchangeNotesConfig, ExchangeNotesResult>() {
        override fun createIntent(context: Context, input: ExchangeNotesConfig): Intent {
            return Intent(context, ExchangeNotesActivity::class.java).putExtra(NOTES_EXTRA, input.notes)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ExchangeNotesResult {
            if (resultCode != RESULT_OK) return ExchangeNotesResult(false)
            // A successful result with null notes means the user finished with an empty or blank
            // input, which is not the same as a cancel.
            return ExchangeNotesResult(true, intent?.getStringExtra(NOTES_EXTRA))
        }
    }

    private lateinit var binding: ExchangeNotesActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExchangeNotesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.add_exchange_notes_placeholder, true)

        intent.getStringExtra(NOTES_EXTRA)?.let {
            binding.notesInput.setText(it)
            // Puts the cursor after the last character so typing continues the existing notes.
            binding.notesInput.setSelection(it.length)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_items_finished, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_finished) {
            // Trimming makes whitespace-only text empty, so for example "   " comes back as null
            // rather than as blank notes.
            val notes = binding.notesInput.text.toString().trim()
            setResult(RESULT_OK, Intent().putExtra(NOTES_EXTRA, notes.ifEmpty { null }))
            finishWithSlideOutAnimation()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finishWithSlideOutAnimation()
    }
}
