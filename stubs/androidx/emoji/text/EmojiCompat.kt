// Stand-in for androidx.emoji's EmojiCompat (androidx.emoji:emoji, which the registry does not
// serve). Instead of the emoji font's metadata it finds emoji sequences by their code points: a
// pictographic symbol, or a pair of regional indicators (a flag), with any variation selectors, skin
// tone modifiers, tags and zero-width-joined further symbols that follow it. process wraps each
// sequence in an EmojiSpan; the system font is taken to draw every emoji, so all replace strategies
// act alike.
package androidx.emoji.text

import android.text.Spannable
import android.text.SpannableString

class EmojiCompat private constructor() {

    companion object {
        const val REPLACE_STRATEGY_ALL = 1
        const val LOAD_STATE_SUCCEEDED = 1

        private val instance = EmojiCompat()

        /**
         * This always returns the one instance, whether or not anything initialised it, unlike the
         * library's get(), which throws IllegalStateException until EmojiCompat.init has been
         * called.
         */
        @JvmStatic
        fun get() = instance

        private fun isSymbol(codePoint: Int) = Character.getType(codePoint) == Character.OTHER_SYMBOL.toInt()

        private fun isRegionalIndicator(codePoint: Int) = codePoint in 0x1F1E6..0x1F1FF

        private fun isModifier(codePoint: Int) =
            codePoint == 0xFE0F || codePoint == 0xFE0E || codePoint == 0x20E3 || codePoint in 0x1F3FB..0x1F3FF || codePoint in 0xE0020..0xE007F
    }

    /** The stand-in needs no font to load, so it is always loaded. */
    val loadState: Int
        get() = LOAD_STATE_SUCCEEDED

    /**
     * There are no argument checks here, whereas the library rejects a negative start, end or
     * maxEmojiCount with IllegalArgumentException.
     */
    fun process(charSequence: CharSequence, start: Int, end: Int, maxEmojiCount: Int, replaceStrategy: Int): CharSequence {
        val spannable = charSequence as? Spannable ?: SpannableString(charSequence)
        var count = 0
        var i = start
        while (i < end && count < maxEmojiCount) {
            val codePoint = Character.codePointAt(charSequence, i)
            if (!isSymbol(codePoint)) {
                i += Character.charCount(codePoint)
                continue
            }
            val sequenceStart = i
            i += Character.charCount(codePoint)
            if (isRegionalIndicator(codePoint) && i < end && isRegionalIndicator(Character.codePointAt(charSequence, i))) {
                i += 2
            }
            while (i < end) {
                val next = Character.codePointAt(charSequence, i)
                if (isModifier(next)) {
                    i += Character.charCount(next)
                } else if (next == 0x200D && i + 1 < end && isSymbol(Character.codePointAt(charSequence, i + 1))) {
                    i += 1 + Character.charCount(Character.codePointAt(charSequence, i + 1))
                } else {
                    break
                }
            }
            spannable.setSpan(EmojiSpan(), sequenceStart, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            count++
        }
        return spannable
    }
}
