/*
 * Binds an editable mention field in the composer and passes its focus, text and mention events to
 * an InputTextActions listener. bind sets up a focus listener, a TextWatcher for every change and
 * a one-second debounced Rx stream. It also registers the item itself with spyglass as the query
 * receiver and suggestion visibility manager. The item keeps the latest text and a remembered
 * cursor offset, which the focus helpers use to place the cursor again. The field is lateinit and
 * set in bind, so every helper that touches it needs bind to have run first.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.AttachmentComposerInputTextItemBinding
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.dranotra.mobile.app.module.timeline.mentions.setup
import com.jakewharton.rxbinding.widget.RxTextView
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager
import com.linkedin.android.spyglass.tokenization.QueryToken
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver
import com.linkedin.android.spyglass.ui.MentionsEditText
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

class InputTextItem(val isImportant: Boolean = false,
                    val hint: Int? = null,
                    var text: String? = null,
                    val relatedUsers: List<UserMentionModel>? = null,
                    val actions: InputTextActions) : ViewItem(R.layout.attachment_composer_input_text_item),
        QueryTokenReceiver,
        SuggestionsVisibilityManager{

    /**
     * Stays null until bind, so calling setImportant before that changes nothing.
     */
    private var importantLabel: TextView? = null
    lateinit var mentionableEditText: MentionsEditText
    /**
     * Holds the last value spyglass passed to displaySuggestions.
     */
    private var isMentioning = false
    /**
     * Cursor offset to restore on refocus; it is updated on each edit, on focus loss, and by
     * requestFocus and clearFocus.
     */
    private var lastFocusedPosition = 0

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerInputTextItemBinding>(view)
                ?: AttachmentComposerInputTextItemBinding.bind(view)
        importantLabel = binding.importantLabel
        mentionableEditText = binding.inputField
        // The watcher and subscription of the last bind on this view are dropped first, so they
        // neither repeat nor write this item's text into the item bound before.
        @Suppress("UNCHECKED_CAST")
        (mentionableEditText.tag as Pair<TextWatcher, Subscription>?)?.let { (watcher, subscription) ->
            mentionableEditText.removeTextChangedListener(watcher)
            subscription.unsubscribe()
        }
        // Passes the item's current text, which afterTextChanged keeps up to date, so a rebind
        // shows the latest edit.
        mentionableEditText.setup(
                hint,
                text,
                relatedUsers
        )
        setImportant(isImportant)

        mentionableEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                actions.onFieldFocused()
            } else {
                // On losing focus the remembered offset becomes the end of the text, for example 5
                // for "hello", so a later refocus puts the cursor after the last character.
                lastFocusedPosition = mentionableEditText.text?.length ?: 0
                actions.onFieldLostFocus()
            }
        }

        // change the cursor color
        mentionableEditText.setCursorColor(view.context, ColorUtil.getButtonColor())

        // setup text watcher
        val textWatcher = object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Records the cursor offset after each edit, then writes the text back into the
                // item so the next bind restores it.
                lastFocusedPosition = mentionableEditText.selectionStart
                actions.onTextChanged(editable.toString())
                text = editable.toString()
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        mentionableEditText.addTextChangedListener(textWatcher)

        // onTextChangeDelayed fires only after a full second with no new change event. RxBinding
        // also emits the current text on subscribe, so each bind leads to one delayed call. An
        // error is logged and ends the stream.
        val subscription = RxTextView.textChangeEvents(mentionableEditText)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    actions.onTextChangeDelayed(it.text().toString())
                }, { error -> FACrashLogger.logException(error) })
        // Kept in the tag so the next bind on this recycled view can find and drop them.
        mentionableEditText.tag = Pair(textWatcher, subscription)

        // With these set, spyglass calls onQueryReceived while a mention is typed and
        // displaySuggestions when suggestions should show or hide.
        mentionableEditText.setQueryTokenReceiver(this)
        mentionableEditText.setSuggestionsVisibilityManager(this)
    }

    fun setImportant(important: Boolean) {
        importantLabel?.let {
            it.visibility = if(important) View.VISIBLE else View.GONE
            // Uppercases whatever text the label already holds, using the default locale.
            it.text = it.text.toString().uppercase(Locale.getDefault())
        }
    }

    fun isFocused() = mentionableEditText.hasFocus()

    /**
     * In "hi" with the cursor at 2 this inserts " @", giving "hi @"; in "hi " it inserts only "@";
     * right after an "@" it inserts nothing, so repeated calls add no second one.
     */
    fun addMentionCharacter() {
        val cursorPosition = mentionableEditText.selectionStart
        var mentionChar = "@"

        //If we insert a mention inside a string without a space between them,
        // we should use a space. If we insert the mention character inside a
        // space or at the very beginning, we don't need the space. We check for this.
        if(cursorPosition != 0) {
            //Char before the cursor position
            val characterBeforeCursor = mentionableEditText.text.get(cursorPosition - 1)

            if(characterBeforeCursor == '@') {
                return
            } else if (characterBeforeCursor != ' ') {
                mentionChar = " @"
            }
        }

        mentionableEditText.text.insert(cursorPosition, mentionChar)
    }

    fun requestFocusAtLastFocusedPosition() {
        if(!isFocused()){
            mentionableEditText.requestFocus()
        }

        // At 0 the selection is left as it is, which also keeps lastFocusedPosition - 1 from going
        // negative.
        if(lastFocusedPosition > 0) {
            // Select the position before the last focused one first,
            // then the last focused position itself.
            mentionableEditText.setSelection(lastFocusedPosition - 1)
            mentionableEditText.setSelection(lastFocusedPosition)
        }
    }

    fun requestFocus() {
        if(!isFocused()) {
            mentionableEditText.requestFocus()
        }
        mentionableEditText.setSelection(mentionableEditText.text?.length ?: 0)
        // Stores the end offset, so a later requestFocusAtLastFocusedPosition returns to the end
        // of the text.
        lastFocusedPosition = mentionableEditText.selectionStart
    }

    fun clearFocus() {
        lastFocusedPosition = mentionableEditText.text?.length ?: 0
        mentionableEditText.clearFocus()
    }

    fun isNotEmpty() = mentionableEditText.text?.isNotEmpty() == true
    fun clearText() { mentionableEditText.text?.clear() }
    fun containsMentions() = mentionableEditText.mentionsText.mentionSpans.size > 0

    override fun onQueryReceived(queryToken: QueryToken): List<String> {
        // Spyglass takes a list of bucket names back. This returns one fixed name and hands the
        // typed keywords and the field to the listener, which supplies the matching suggestions.
        val possibleWords: List<String> = Collections.singletonList("people-network")
        val query = queryToken.keywords
        actions.onMention(query, mentionableEditText)
        return possibleWords
    }

    override fun displaySuggestions(display: Boolean) {
        // Only hiding is forwarded, as onStopMentioning; showing just updates isMentioning.
        if(!display) {
            actions.onStopMentioning()
        }
        isMentioning = display
    }

    override fun isDisplayingSuggestions(): Boolean {
        return isMentioning
    }
}
