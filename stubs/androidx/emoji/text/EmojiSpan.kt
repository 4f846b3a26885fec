// Stand-in for androidx.emoji's EmojiSpan (androidx.emoji:emoji, which the registry does not serve):
// the span EmojiCompat puts over each emoji sequence. It draws the sequence with the text's own
// font.
package androidx.emoji.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * This class is concrete and takes no emoji metadata, unlike the library's abstract EmojiSpan.
 */
class EmojiSpan : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        return paint.measureText(text, start, end).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.drawText(text!!, start, end, x, y.toFloat(), paint)
    }
}
