/*
 * Loads text that contains raw "@(id)" tokens into the field and, when every token matches a
 * supplied user, turns each token into a mention span. It then sets how mentions look and how new
 * ones are recognised while typing, using the class defaults when no config is passed. setup
 * applies the hint, runs setFormattedText on the starting text and only after that installs the
 * span config and the tokenizer. setFormattedText gets token positions from getRawMentionsInText
 * and rewrites them from back to front.
 */
package com.dranotra.mobile.app.module.timeline.mentions

import android.content.Context
import android.util.AttributeSet

import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ExplicitOnlyWordTokenizer
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.ui.MentionsEditText

class FAMentionsEditText : MentionsEditText {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Default typing rules: a mention starts only at '@', a query ends at a comma, period or
     * space, it may span up to three words, and the threshold is 0.
     */
    private val defaultWorkTokenizerConfig = WordTokenizerConfig.Builder()
        .setWordBreakChars(",. ")
        .setExplicitChars("@")
        .setMaxNumKeywords(3)
        .setThreshold(0)
        .build()

    /**
     * Both the mention text and the background of a selected mention use the link color.
     */
    private val defaultMentionSpanConfig = MentionSpanConfig.Builder()
        .setMentionTextColor(ColorUtil.getLinkColor())
        .setSelectedMentionTextBackgroundColor(ColorUtil.getLinkColor())
        .build()

    /**
     * hint is a string resource id for TextView.setHint. Each null argument is either skipped or
     * replaced by the class default.
     */
    fun setup(hint: Int? = null,
              text: String? = null,
              relatedUsers: List<UserMentionModel>? = null,
              wordTokenizerConfig: WordTokenizerConfig? = null,
              mentionSpanConfig: MentionSpanConfig? = null) {
        hint?.let {
            setHint(it)
        }
        text?.let {
            setFormattedText(it, relatedUsers)
        }

        val workTokenizer = wordTokenizerConfig ?: defaultWorkTokenizerConfig
        setMentionSpanConfig(mentionSpanConfig ?: defaultMentionSpanConfig)
        setTokenizer(ExplicitOnlyWordTokenizer(workTokenizer))
    }

    private fun setFormattedText(text: String, relatedUsers: List<UserMentionModel>?) {
        setText(text)
        // Convert all ids to mentions
        val mentions = getRawMentionsInText(text)
        relatedUsers?.let { users ->
            val mentionableUsers = mutableListOf<UserMentionModel>()
            for (mention in mentions) {
                // If any token's id has no user in relatedUsers, this returns from
                // setFormattedText entirely. The raw text is then left with no mentions converted.
                mentionableUsers.add(users.find { it.id == mention.userId } ?: return)
            }
            // Going from the last token back keeps earlier start and end indices valid, because
            // each replacement changes the length only after its own position. The !! lookup
            // always finds a user, since the loop above matched one for every token.
            for (mention in mentions.asReversed()) {
                // this.text is the widget's editable, because the plain name text refers to the
                // String parameter.
                this.text.delete(mention.startIndex, mention.endIndex)
                setSelection(mention.startIndex)
                insertMentionWithoutToken(mentionableUsers.firstOrNull { it.id == mention.userId }!!)
            }
        }
    }

    private fun getRawMentionsInText(text: String): List<RawMention> {
        val mentions = mutableListOf<RawMention>()
        // For "hi @(42) x", the '@' at index 3 yields RawMention("42", 3, 8), where 8 is one past
        // the ')'.
        var i = 0
        // Start loop at 0, finish at 4 characters before end of string (since 'token' is 4 chars and no string can end with @() or (some content)@)
        while (i + 3 < text.length) {
            // Start of token
            if (text[i] == '@' && text[i + 1] == '(') {
                var searchIndex = i + 2
                val startIndex = searchIndex
                while (searchIndex < text.length - 1) {
                    // Because of the pre-increment, the character right after "@(" is never
                    // tested, so an id always has at least one character.
                    if (text[++searchIndex] == ')') {
                        val userId = text.substring(startIndex, searchIndex)
                        mentions.add(RawMention(userId, i, searchIndex + 1))
                        break
                    }
                }
                // Scanning resumes after the ')'. If there is no ')', the search stops at the last
                // index and the scan ends.
                i = searchIndex
            }
            i++
        }
        return mentions
    }

    private class RawMention(val userId: String, var startIndex: Int, val endIndex: Int)
}
