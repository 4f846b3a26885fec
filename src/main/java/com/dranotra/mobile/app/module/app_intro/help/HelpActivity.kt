/*
 * Shows a help screen with a vertical list of two tappable links and a support button. The
 * activity builds HelpLink rows. Each row's click lambda fetches a URL from the user data manager
 * and opens it in a custom tab. The support button opens the Intercom messenger with a language
 * override. Closing from the toolbar or pressing back leaves through the modal animation.
 */
package com.dranotra.mobile.app.module.app_intro.help

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ActivityHelpBinding
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.UserAttributes
import java.util.Locale

class HelpActivity: BaseActivity() {

    private lateinit var binding: ActivityHelpBinding
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUseBrandingForStatusBar(false)

        binding.toolbar.setCloseBtnClickListener {
            finishWithModalAnimation()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The list gets its layout manager and adapter here, after onCreate has inflated the
        // binding, and is filled right after.
        binding.linkList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.linkList.adapter = adapter

        val helpCenterLinkName = getString(R.string.help_helpcenter_link_title)
        val privacyPolicyLinkName = getString(R.string.help_privacy_link_title)

        adapter.addAll(mutableListOf(
            HelpLink(R.drawable.ic_help_centre, helpCenterLinkName) {
                // When the manager returns no URL, the tap does nothing.
                model.userDataManager.getIntercomPortalURL()?.let { link ->
                    openExternalLink(link)
                }
            },
            HelpLink(R.drawable.ic_shield_privacy, privacyPolicyLinkName) {
                model.userDataManager.getPrivacyPolicyURL()?.let { link ->
                    openExternalLink(link)
                }
            }
        ))

        binding.appSupportBtn.setOnClickListener {
            // Any device language other than Dutch falls back to English, so a German device, for
            // example, sends "en".
            val intercomLanguage = if (Locale.getDefault().language == "nl") "nl" else "en"
            // The user is registered first, so updateUser and displayMessenger run for a
            // registered user.
            Intercom.client().registerUnidentifiedUser()

            val userAttributes = UserAttributes.Builder()
                    .withLanguageOverride(intercomLanguage)
                    .build()

            Intercom.client().updateUser(userAttributes)

            // Open the Intercom messenger
            Intercom.client().displayMessenger()
        }

    }

    /**
     * Back uses the same modal exit as the close button instead of the default transition.
     */
    override fun onBackPressed() {
        finishWithModalAnimation()
    }


    private fun openExternalLink(urlRaw: String) {
        val builder = CustomTabsIntent.Builder()

        // modify toolbar color
        builder.setToolbarColor(Color.WHITE)

        // add start and exit animations
        builder.setStartAnimations(this, R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        // The exit pair mirrors the start pair: on return, this screen stays in place while the
        // tab slides out to the right.
        builder.setExitAnimations(this, R.anim.remain_anim, R.anim.slide_out_to_right_anim )

        // build custom tabs intent
        val customTabsIntent = builder.build()

        customTabsIntent.launchUrl(this, Uri.parse(urlRaw))
    }
}
