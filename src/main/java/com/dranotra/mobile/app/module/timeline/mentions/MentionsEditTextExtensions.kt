/*
 * Extension functions that give any MentionsEditText the same setup flow: an optional hint
 * resource, conversion of "@(id)" tokens in the starting text into mention spans for the given
 * users, then a span config and an ExplicitOnlyWordTokenizer built from the passed or default
 * configs. setFormattedText is public here and can be called on its own, but it does not install a
 * tokenizer. Token positions come from the file-private getRawMentionsInText. Each RawMention
 * carries an id plus its start index and exclusive end index.
 */
package com.dranotra.mobile.app.module.timeline.mentions

import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ExplicitOnlyWordTokenizer
import com.linkedin.android.spyglass.mentions.MentionSpanConfig
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig
import com.linkedin.android.spyglass.ui.MentionsEditText

/**
 * These file-level defaults are built once and shared by every widget set up here: '@' triggers a
 * mention, a comma, period or space breaks words, there are at most three keywords, and the
 * threshold is 0.
 */
private val defaultWorkTokenizerConfig = WordTokenizerConfig.Builder()
    .setWordBreakChars(",. ")
    .setExplicitChars("@")
    .setMaxNumKeywords(3)
    .setThreshold(0)
    .build()

private val defaultMentionSpanConfig = MentionSpanConfig.Builder()
    .setMentionTextColor(ColorUtil.getLinkColor())
    .setSelectedMentionTextBackgroundColor(ColorUtil.getLinkColor())
    .build()

fun MentionsEditText.setup(
    hint: Int? = null,
    text: String? = null,
    relatedUsers: List<UserMentionModel>? = null,
    wordTokenizerConfig: WordTokenizerConfig? = null,
    mentionSpanConfig: MentionSpanConfig? = null)
{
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

fun MentionsEditText.setFormattedText(text: String, relatedUsers: List<UserMentionModel>?) {
    setText(text)
    // Convert all ids to mentions
    val mentions = getRawMentionsInText(text)
    // A null user list skips conversion, so the raw "@(id)" tokens stay visible.
    relatedUsers?.let { users ->
        val mentionableUsers = mutableListOf<UserMentionModel>()
        for (mention in mentions) {
            // Because let is inline, return here exits setFormattedText itself, so one unknown id
            // cancels every conversion.
            mentionableUsers.add(users.find { it.id == mention.userId } ?: return)
        }
        // Working from last to first means deleting and inserting at one token never shifts the
        // indices of tokens still waiting.
        for (mention in mentions.asReversed()) {
            this.text.delete(mention.startIndex, mention.endIndex)
            setSelection(mention.startIndex)
            insertMentionWithoutToken(mentionableUsers.firstOrNull { it.id == mention.userId }!!)
        }
    }
}

private fun getRawMentionsInText(text: String): List<RawMention> {
    val mentions = mutableListOf<RawMention>()
    var i = 0
    // Start loop at 0, finish at 4 characters before end of string (since 'token' is 4 chars and no string can end with @() or (some content)@)
    while (i + 3 < text.length) {
        // Start of token
        if (text[i] == '@' && text[i + 1] == '(') {
            var searchIndex = i + 2
            val startIndex = searchIndex
            // Example: in "@(7) hi" the id runs from index 2 up to the ')' at 3, giving
            // RawMention("7", 0, 4).
            while (searchIndex < text.length - 1) {
                if (text[++searchIndex] == ')') {
                    val userId = text.substring(startIndex, searchIndex)
                    mentions.add(RawMention(userId, i, searchIndex + 1))
                    break
                }
            }
            i = searchIndex
        }
        i++
    }
    return mentions
}

private class RawMention(val userId: String, var startIndex: Int, val endIndex: Int)
