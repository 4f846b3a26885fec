/*
 * Shows a title-less dialog that cannot be cancelled. Its action buttons appear only for the
 * callbacks set on its Builder. Callers chain the set methods and then call show, which builds the
 * dialog around the Builder itself. onCreate then reads the three listeners from the Builder when
 * the dialog is first shown. The logout and switch-organisation callbacks receive the dialog so
 * they can dismiss it, while the book-appointment callback receives nothing.
 */
package com.dranotra.mobile.app.common.widgets

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.Window
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.TrialExipiredDialogBinding

class TrialExpiredDialog private constructor(context: Context, val builder: Builder) : Dialog(context) {

    private var binding: TrialExipiredDialogBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = TrialExipiredDialogBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        window?.apply {
            //clear default layer
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.FACustomDialogAnimations)
        }

        // Back presses and taps outside do not close the dialog, so closing it is left to the
        // button callbacks or to whoever holds the Dialog returned by show.
        setCancelable(false)

        binding?.imageForeground?.setColorFilter(ColorUtil.getButtonColor())
        // The icon takes the button color, and its container takes the same color passed with
        // 0.1f.
        binding?.imageContainer?.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedButtonColorAlpha(0.1f))

        // Inside apply the receiver is the listener, so this.invoke calls it. A button is only
        // made visible here when its listener is non-null.
        builder.bookAppointmentListener?.apply {
            binding?.buttonBookAppointment?.visibility = View.VISIBLE
            binding?.buttonBookAppointment?.setOnClickListener {
                this.invoke()
            }
        }

        builder.logoutListener?.apply {
            binding?.buttonLogOut?.visibility = View.VISIBLE
            binding?.buttonLogOut?.setOnClickListener {
                // this@TrialExpiredDialog is needed because a plain this refers to the listener.
                this.invoke(this@TrialExpiredDialog)
            }
        }

        builder.switchOrganisationListener?.apply {
            binding?.buttonSwitchOrganisation?.visibility = View.VISIBLE
            binding?.buttonSwitchOrganisation?.setOnClickListener {
                this.invoke(this@TrialExpiredDialog)
            }
        }
    }

    class Builder(val context : Context) {
        var switchOrganisationListener : ((dialog: Dialog) -> Unit)? = null
        var bookAppointmentListener : (() -> Unit)? = null
        var logoutListener : ((dialog: Dialog) -> Unit)? = null
        /**
         * Holds the instance created by the latest show call, and each call creates a new dialog.
         */
        private lateinit var dialog : Dialog

        fun setBookAppointmentButton(listener : () -> Unit) : Builder{
            this.bookAppointmentListener = listener
            return this
        }

        fun setLogoutButton(listener : (dialog: Dialog) -> Unit) : Builder{
            this.logoutListener = listener
            return this
        }

        fun setSwitchOrganisationButton(listener : (dialog: Dialog) -> Unit) : Builder{
            this.switchOrganisationListener = listener
            return this
        }

        fun show() : Dialog {
            dialog = TrialExpiredDialog(context, this)
            dialog.show()
            return dialog
        }
    }

}
