/*
 * Phone-number version of the shared personal-data change screen. It turns the inherited input
 * field into a phone field and adds a dial-code prefix: an optional flag image plus a code label,
 * which opens a dial-code chooser when tapped. It builds a MyPhoneSettingPresenter seeded with the
 * network country ISO code, then implements that presenter's view callbacks for the prefix, the
 * stored number, loading, errors and the invalid-format alert.
 */
package com.dranotra.mobile.app.module.more.profilesettings.phone_settings

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangeFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

class MyPhoneSettingsFragment : MyPersonalDataChangeFragment(), MyPhoneSettingPresenter.ViewInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is inherited, so the phone-specific hint, input type, cursor colour and
        // title are set here; each call is skipped while the binding is null.
        binding?.settingMyDataValue?.hint = "0612345678"
        // The phone label is lowercased to fit inside the who-can-see sentence; the literal is
        // used only when the fragment has no activity.
        binding?.determineWhoCanSeeYourSetting?.text = getString(R.string.determine_who_can_see_your_setting, (activity?.getString(R.string.label_phone_number) ?: "Telefoonnummer").lowercase())
        binding?.settingMyDataValue?.setCursorColor(view.context, ColorUtil.getButtonColor())
        binding?.settingMyDataValue?.setInputType(InputType.TYPE_CLASS_PHONE)
        binding?.toolbar?.setTitle(R.string.label_phone_number)
    }

    /**
     * With a flag URL, the icon is shown and loaded with a 200 ms cross-fade and 4 dp rounded
     * corners converted to pixels. With null, the icon is hidden. The code label and the click
     * handler are set in both cases, and nothing runs without a context.
     */
    override fun showCountryCodeView(flagIcon: String?, code: String) {
        context?.let { context ->
            flagIcon?.let { iconUrl ->
                binding?.phoneFlagIcon?.visibility = View.VISIBLE
                Glide.with(context).let { requestManager ->
                    requestManager.load(iconUrl).transition(
                        DrawableTransitionOptions.withCrossFade(200)
                    ).apply(
                        RequestOptions().transform(RoundedCorners(ScreenUtils.dpToPx(4f, context).toInt()))
                    ).into(binding?.phoneFlagIcon!!)
                }
            } ?: run {
                binding?.phoneFlagIcon?.visibility = View.GONE
            }
            binding?.phoneCodeLabel?.text = code
            binding?.phoneNumberPrefixContainer?.setOnClickListener {
                dismissKeyboard()
                fragmentNavigation.pushFragment(DialCodeChooserFragment.newInstance())
            }
            refreshMenu()
        }
    }

    override fun showPhoneNumberView(number: String?) {
        binding?.phoneNumberPrefixContainer?.visibility = View.VISIBLE
        binding?.settingMyDataValue?.setText(number)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> {
        // The ISO code comes from the network the device is registered on. "nl" is used only when
        // the fragment has no context.
        val isoCode = context?.let {
            (it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
        } ?: "nl"
        // The generic type argument is erased, so this cast is not checked at runtime.
        return MyPhoneSettingPresenter(model, isoCode) as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>
    }

    override fun showLoading(value: Boolean) {
        binding?.loadingErrorView?.isLoading(value)
    }

    override fun showUnknownError() {
        binding?.loadingErrorView?.showError(getString(R.string.error_title_text),
            getString(R.string.unknown_error_dialog_body
            ))
    }

    /**
     * The dialog only informs: its button handler is empty, so pressing it just closes the dialog.
     * Nothing is shown without a context.
     */
    override fun alertInvalidPhoneNumberFormat() {
        context?.let { context ->
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(context.getString(R.string.dialog_numberformat_wrong_title))
                .setMessage(context.getString(R.string.dialog_numberformat_wrong_msg))
                .setPositiveButton(context.getString(R.string.dialog_numberformat_wrong_btn)) { _, _ -> }
                .show()
        }
    }
}
