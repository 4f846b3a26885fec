/*
 * Narrows Spyglass's word tokenizer so that a span counts as a mention only when it holds one of
 * the configured explicit characters.
 */
package com.dranotra.mobile.app.common.util

import android.text.Spanned
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig

/**
 * Starts a mention search only after an explicit character such as "@"; plain words typed past
 * the threshold do not.
 */
class ExplicitOnlyWordTokenizer(config: WordTokenizerConfig) : WordTokenizer(config) {

    /**
     * Both checks must pass: first the explicit character test, then the base class's own rules on
     * the same span.
     */
    override fun isValidMention(text: Spanned, start: Int, end: Int): Boolean {
        return containsExplicitChar(text.subSequence(start, end)) && super.isValidMention(text, start, end)
    }
}
