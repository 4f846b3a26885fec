/*
 * Builds the five intro pages for the current device language and hands them to the attached view.
 * attachView sets the view reference and detachView clears it, so createLayout must run between
 * the two for the pages to arrive.
 */
package com.dranotra.mobile.app.module.app_intro.intro_carousel

import com.dranotra.mobile.app.R
import java.util.Locale

class IntroPresenter: IntroMVPInterfaces.Presenter {

    /**
     * Null until attachView runs and again after detachView, so calls through it use safe access.
     */
    private var view: IntroMVPInterfaces.View? = null

    // setup view
    override fun attachView(view: IntroMVPInterfaces.View) {
        this.view = view
    }

    // tear down view
    override fun detachView() {
        this.view = null
    }

    override fun createLayout() {
        // setup pages
        val fragments = mutableListOf<IntroPageFragment>()

        // using different illustrations for each language
        val language = Locale.getDefault().language

        // Only Dutch selects the _nl illustrations; any other language, for example "de", gets the
        // _en set. Titles and descriptions use the same string ids in both branches and are
        // localized by the resource system.
        if (language == "nl") {
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_1_nl, R.string.intro_page_1_title, R.string.intro_page_1_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_2_nl, R.string.intro_page_2_title, R.string.intro_page_2_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_3_nl, R.string.intro_page_3_title, R.string.intro_page_3_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_4_nl, R.string.intro_page_4_title, R.string.intro_page_4_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_5_nl, R.string.intro_page_5_title, R.string.intro_page_5_description))
        } else {
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_1_en, R.string.intro_page_1_title, R.string.intro_page_1_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_2_en, R.string.intro_page_2_title, R.string.intro_page_2_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_3_en, R.string.intro_page_3_title, R.string.intro_page_3_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_4_en, R.string.intro_page_4_title, R.string.intro_page_4_description))
            fragments.add(IntroPageFragment.newInstance(R.drawable.intro_img_5_en, R.string.intro_page_5_title, R.string.intro_page_5_description))
        }

        // update view pages
        view?.updatePages(fragments)
    }
}
