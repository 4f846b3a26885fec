/*
 * Shows the privacy settings menu, where each row opens one setting page by pushing a new fragment
 * through fragmentNavigation. The rows are found by id in onViewCreated and the bottom bar is
 * hidden on start; the binding is kept only from onCreateView to onDestroyView.
 */
package com.dranotra.mobile.app.module.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.PrivacySettingsBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.more.profilesettings.MyBirthdaySettingFragment
import com.dranotra.mobile.app.module.more.profilesettings.phone_settings.MyPhoneSettingsFragment

/**
 * Lists who may see or do what: last active, chat messages, phone number and birthday, each
 * opening its own setting page.
 */
class SettingsPrivacyFragment : FAFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; its root is the view the rows are looked up
     * in.
     */
    private var binding: PrivacySettingsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PrivacySettingsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view binding of this layout holds no views, so the rows are looked up by id.
        view.findViewById<Toolbar>(R.id.privacy_settings_toolbar)?.setNavigationOnClickListener { activity?.onBackPressed() }
        // Each lookup is null-safe, so a row missing from the layout is simply skipped.
        view.findViewById<View>(R.id.privacy_settings_last_active)?.setOnClickListener {
            // Every tap pushes a new fragment instance.
            fragmentNavigation.pushFragment(LastActiveSettingFragment())
        }
        view.findViewById<View>(R.id.privacy_settings_allow_chat)?.setOnClickListener {
            fragmentNavigation.pushFragment(AllowChatSettingFragment())
        }
        view.findViewById<View>(R.id.privacy_settings_phone)?.setOnClickListener {
            fragmentNavigation.pushFragment(MyPhoneSettingsFragment())
        }
        view.findViewById<View>(R.id.privacy_settings_birthday)?.setOnClickListener {
            fragmentNavigation.pushFragment(MyBirthdaySettingFragment())
        }
    }

    override fun onStart() {
        // Hides the bottom bar each time the page starts, only when the host is MainActivity.
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }
}
