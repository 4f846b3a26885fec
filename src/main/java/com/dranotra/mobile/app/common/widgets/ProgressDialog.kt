/*
 * Modal, non-cancelable dialog with a tinted spinner and an optional message. The message can be
 * set before or after the dialog is created: the resource ID is kept and applied in onCreate.
 */
package com.dranotra.mobile.app.common.widgets

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Window
import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ProgressDialogBinding

class ProgressDialog(context: Context) : Dialog(context) {

    /**
     * Stays null until onCreate inflates the layout.
     */
    private var binding: ProgressDialogBinding? = null
    /**
     * Zero means no message.
     */
    var messageRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, or the framework throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = ProgressDialogBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        window?.setWindowAnimations(R.style.FAProgressDialogAnimations)
        binding?.progressBar?.indeterminateTintList = ColorStateList.valueOf(ColorUtil.getMainColor())

        if (messageRes != 0) {
            binding?.loadingMsg?.setText(messageRes)
        }

        // Back presses and outside touches do not dismiss it; code must call dismiss.
        setCancelable(false)
    }

    fun setMessage(@StringRes messageRes: Int) {
        this.messageRes = messageRes
        // Before onCreate the binding is null, so only the stored ID takes effect later.
        binding?.loadingMsg?.text = context.getString(messageRes)
    }
}
