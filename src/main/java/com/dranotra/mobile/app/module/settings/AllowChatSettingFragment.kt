/*
 * Reuses the shared personal-data change screen for the allow-chat privacy setting. After the base
 * view setup it changes the title and explanation text, hides the value field, and supplies
 * AllowChatSettingPresenter as its presenter.
 */
package com.dranotra.mobile.app.module.settings

import android.os.Bundle
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangeFragment
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

class AllowChatSettingFragment :
    MyPersonalDataChangeFragment(),
    AllowChatSettingPresenter.ViewInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every binding access is null-safe, so these changes are skipped when no binding exists.
        binding?.determineWhoCanSeeYourSetting?.text =
            getString(R.string.determine_allow_chatmessages)
        binding?.settingMyDataValue?.visibility = View.GONE
        binding?.toolbar?.setTitle(R.string.pref_title_allow_chats)
    }

    /**
     * The cast cannot fail at runtime because generic type arguments are erased, and this
     * presenter's ViewInterface extends the base one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> =
        AllowChatSettingPresenter(model) as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>
}
