/*
 * Recolours an EditText's text cursor. On Android 10 and later it uses the public
 * textCursorDrawable. Before that it reads and replaces private TextView and editor fields, and
 * any failure there is logged and leaves the cursor as it was.
 */
package com.dranotra.mobile.app.common.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.appstate.FACrashLogger

/**
 * Tints the text cursor. Before Android 10 the cursor drawable is not public, so it is set on the
 * field's editor by reflection.
 */
fun EditText.setCursorColor(context: Context, color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // mutate gives this field its own drawable state, so the tint does not spread to other
        // views that share the resource. A field with no cursor drawable is left alone.
        textCursorDrawable?.mutate()?.let {
            it.setTint(color)
            textCursorDrawable = it
        }
        return
    }
    try {
        val resField = TextView::class.java.getDeclaredField("mCursorDrawableRes").apply { isAccessible = true }
        // The drawable is loaded anew from the resource id in mCursorDrawableRes and mutated for
        // the same reason. A missing drawable or editor ends the call quietly.
        val drawable = ContextCompat.getDrawable(context, resField.getInt(this))?.mutate() ?: return
        drawable.setTint(color)
        val editor = TextView::class.java.getDeclaredField("mEditor").apply { isAccessible = true }.get(this) ?: return
        // Android 9 keeps one cursor drawable in mDrawableForCursor. Older versions keep an array
        // of two, and both slots get the tinted drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            editor.javaClass.getDeclaredField("mDrawableForCursor").apply { isAccessible = true }.set(editor, drawable)
        } else {
            editor.javaClass.getDeclaredField("mCursorDrawable").apply { isAccessible = true }.set(editor, arrayOf<Drawable>(drawable, drawable))
        }
    } catch (e: Exception) {
        FACrashLogger.logException(e)
    }
}
