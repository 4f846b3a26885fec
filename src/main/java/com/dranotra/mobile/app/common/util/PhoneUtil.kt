/*
 * Gets the vibrator service and plays a single vibration of the given length at the default
 * amplitude. A missing context, or a service that is not a Vibrator, ends the call with no effect.
 */
package com.dranotra.mobile.app.common.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

object PhoneUtil {

    /**
     * A short haptic tick, for example on a long press. Nothing happens without a context.
     */
    @JvmStatic
    fun vibrateDevice(milliseconds: Long, context: Context?) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
