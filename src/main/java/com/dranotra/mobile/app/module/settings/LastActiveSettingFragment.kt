/*
 * Reuses the shared personal-data change screen for the last-active privacy setting. After the
 * base view setup it hides the network option row, its bottom border and the value field. It also
 * changes the title and explanation text and supplies LastActiveSettingPresenter.
 */
package com.dranotra.mobile.app.module.settings

import android.os.Bundle
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangeFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

class LastActiveSettingFragment : MyPersonalDataChangeFragment(),
    LastActiveSettingPresenter.ViewInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Of the two fragments shown, only this one hides the network option row and its border.
        binding?.settingMyDataRadioGroup?.settingsNetworkFrameBottomBorder?.visibility = View.GONE
        binding?.settingMyDataRadioGroup?.settingsNetworkFrame?.visibility = View.GONE
        binding?.determineWhoCanSeeYourSetting?.text =
            getString(R.string.determine_last_active)
        binding?.settingMyDataValue?.visibility = View.GONE
        binding?.toolbar?.setTitle(R.string.pref_title_show_last_active)
    }

    /**
     * The unchecked cast holds at runtime because type arguments are erased, and
     * LastActiveSettingPresenter.ViewInterface extends the base interface.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> =
        LastActiveSettingPresenter(model) as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>
}
