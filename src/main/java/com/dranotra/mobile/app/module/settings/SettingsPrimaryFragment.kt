/*
 * Shows the top settings page. Once the view exists, each row pushes its own settings fragment
 * through fragmentNavigation, and the privacy policy link fetches its URL from the user data
 * manager and opens it in a custom tab. The binding lives only between onCreateView and
 * onDestroyView, and the bottom bar is hidden whenever the page starts.
 */
package com.dranotra.mobile.app.module.settings

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.FragmentSettingsPrimaryBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.settings.language.LanguageSettingsFragment
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsFragment
import com.dranotra.mobile.app.module.settings.timeline.TimelineSettingsFragment

/**
 * The app settings hub: each option pushes its settings page, and the privacy policy opens in a
 * custom tab.
 */
class SettingsPrimaryFragment : FAFragment() {

    /**
     * It is nulled in onDestroyView, so that is the only time the listeners below can reach views.
     */
    private var binding: FragmentSettingsPrimaryBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with the fragment's layoutInflater and no parent container.
        binding = FragmentSettingsPrimaryBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            settingsPrimaryNotificationsOption.setOnClickListener {
                fragmentNavigation.pushFragment(NotificationSettingsFragment())
            }
            settingsPrimaryTimelineOption.setOnClickListener {
                fragmentNavigation.pushFragment(TimelineSettingsFragment.newInstance(TimelineSettingsFragment.SettingsType.VISIBILITY_SETTINGS))
            }
            settingsPrimaryPrivacyOption.setOnClickListener {
                fragmentNavigation.pushFragment(SettingsPrivacyFragment())
            }
            settingsPrimaryLanguageOption.setOnClickListener {
                fragmentNavigation.pushFragment(LanguageSettingsFragment())
            }
            settingsPrimarySeePrivacy.setOnClickListener {
                // Without a policy URL the tap does nothing.
                model.userDataManager.getPrivacyPolicyURL()?.let { openPrivacyPolicy(it) }
            }
            // The version shown is the installed package's versionName.
            settingsVersionTextview.text = view.context.packageManager.getPackageInfo(view.context.packageName, 0).versionName
        }
    }

    /**
     * Runs on every start, so the bottom bar is hidden again after returning from a pushed page;
     * hosts other than MainActivity are left alone.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    private fun openPrivacyPolicy(url: String) {
        // A detached fragment has no context, and then nothing is launched.
        val localContext = context ?: return
        // The tab uses the app's main colour and slides in from the right over the remaining
        // screen.
        CustomTabsIntent.Builder()
            .setToolbarColor(ColorUtil.getMainColor())
            .setStartAnimations(localContext, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
            .setExitAnimations(localContext, R.anim.remain_anim, R.anim.slide_out_to_right_anim)
            .build()
            .launchUrl(localContext, Uri.parse(url))
    }
}
