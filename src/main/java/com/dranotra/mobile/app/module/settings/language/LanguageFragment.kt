/*
 * Hosts the language picker screen. onCreate reads three flags from the arguments and builds a
 * LanguagePresenter around a LanguageInteractor, then attaches this fragment as its view.
 * onViewCreated wires the toolbar, list and search bar, hides the save button and header, and only
 * then calls presenter.created(). From there the presenter drives the screen through the View
 * callbacks: list and header updates, selection, dialogs, restart and navigation. The binding
 * exists only between onCreateView and onDestroyView, so every UI callback goes through null-safe
 * calls.
 */
package com.dranotra.mobile.app.module.settings.language

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.databinding.LanguageFragmentBinding
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.settings.language.cells.LanguageCell

class LanguageFragment : FAFragment(), LanguageVIPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {
    companion object {

        /**
         * Argument keys, written by newBundle and read back in onCreate.
         */
        private const val IS_LOCAL = "is_local"
        private const val FROM_SETTINGS = "from_settings"
        private const val EXTERNAL_LANG_LOCALE = "external_lang_locale"

        /**
         * A null externalLangLocale is stored as is, and onCreate reads it back as null.
         */
        fun newBundle(isLocal: Boolean = true, isFromSettings: Boolean = true, externalLangLocale: String? = null): Bundle {
            return Bundle().apply {
                putBoolean(IS_LOCAL, isLocal)
                putBoolean(FROM_SETTINGS, isFromSettings)
                putString(EXTERNAL_LANG_LOCALE, externalLangLocale)
            }
        }

        /**
         * These defaults are true, but onCreate falls back to false for both flags when no
         * arguments were set.
         */
        fun newInstance(
            isLocal: Boolean = true,
            isFromSettings: Boolean = true,
            externalLangLocale: String? = null
        ): LanguageFragment {
            return LanguageFragment().apply {
                arguments = newBundle(
                    isLocal,
                    isFromSettings,
                    externalLangLocale
                )
            }
        }
    }

    /**
     * Null before onCreateView and after onDestroyView, so UI updates made outside that window do
     * nothing.
     */
    private var binding: LanguageFragmentBinding? = null
    /**
     * Created once per fragment instance and kept across view recreation; onViewCreated attaches
     * it to each new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Created in onCreate and detached in onDetach, so it outlives any single view.
     */
    private var presenter: LanguageVIPInterfaces.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * The cell bound into the header, kept so updateHeaderItemSelection can toggle it; stays null
     * until updateHeaderView runs.
     */
    private var headerItem: LanguageCell? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments give false for both flags and a null locale.
        val isLocal = arguments?.getBoolean(IS_LOCAL, false) ?: false
        val fromSettings = arguments?.getBoolean(FROM_SETTINGS, false) ?: false
        val externalLangLocale = arguments?.getString(EXTERNAL_LANG_LOCALE)

        val interactor = LanguageInteractor(model.userDataManager)

        // The view is attached here, before onViewCreated calls created(), so the presenter can
        // call back at once.
        presenter = LanguagePresenter(interactor, isLocal, fromSettings, externalLangLocale, model.eventBus).apply {
            attachView(this@LanguageFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The single-argument inflate does not attach the root to the container; the framework
        // adds the returned view itself.
        binding = LanguageFragmentBinding.inflate(layoutInflater)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        attachKeyboardListener(this)

        binding?.toolbar?.let { toolbar ->

            // disable save to start
            toolbar.menu.findItem(R.id.action_save).isVisible = false

            // The keyboard is dismissed first so it does not stay open over the previous screen.
            toolbar.setNavigationOnClickListener {
                dismissKeyboard()

                activity?.onBackPressed()
            }

            // Returning true marks every menu click as handled, not only the save action.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_save) {
                    presenter?.saveTapped()
                }

                true
            }
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        // Only typing and clearing reach the presenter; the search-button callback does nothing.
        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {
                presenter?.onClearSearch()
            }

            override fun onSearchClicked(searchQuery: String) { }

            override fun onSearch(searchQuery: String) {
                presenter?.onSearched(searchQuery)
            }
        })


        // The header and its margin stay hidden until the presenter calls updateHeaderView.
        binding?.topMargin?.visibility = View.GONE
        binding?.selectedlanguage?.rootView?.visibility = View.GONE

        // Called last so presenter callbacks find the toolbar, adapter and search bar already
        // wired.
        presenter?.created()
    }

    /**
     * The view stays attached until detach, so callbacks arriving after onDestroyView hit a null
     * binding and do nothing.
     */
    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    override fun updateListView(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun updateHeaderView(selectedLang: ViewItem) {
        binding?.let {
            it.topMargin.visibility = View.VISIBLE
            it.selectedlanguage.rootView.visibility = View.VISIBLE
            // selectedLang must be a LanguageCell; any other ViewItem makes this cast throw.
            headerItem = selectedLang as LanguageCell
            selectedLang.bind(it.selectedlanguage.root)
        }
    }

    override fun restAppForLang() {
        //Go to splash screen
        activity?.let {
            // Finishing the current activity removes it from the back stack, so the app restarts
            // from the splash screen.
            val intent = Intent(it, SplashScreenActivity::class.java)
            it.startActivity(intent)
            it.finish()
        }
    }

    override fun startLoading() {
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    /**
     * One ProgressDialog is created on first show and reused afterwards; dismissal is posted to
     * the UI thread so it can be requested from any thread.
     */
    override fun showLoadingDialog(show: Boolean) {
        context?.let {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(it).apply {
                        setMessage(R.string.dialog_msg_saving)
                    }
                }
                progressDialog?.show()

            } else {
                activity?.runOnUiThread(Runnable {
                    progressDialog?.dismiss()
                })
            }

        }
    }

    /**
     * Only the restart button calls updateLanguage; cancelling leaves everything unchanged.
     */
    override fun showSwitchDialog() {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.dialog_language_switch_title))
                .setMessage(getString(R.string.dialog_language_switch_msg))
                .setNegativeButton(
                    getString(R.string.annuleren)
                ) { _, _ -> }
                .setPositiveButton(
                    getString(R.string.restart)
                ) { _, _ ->
                    presenter?.updateLanguage()
                }
                .show()
        }
    }

    /**
     * Selection changes act directly on the adapter's cells through the helpers in
     * LanguageFragmentKt.
     */
    override fun unselectAllItems() {
        unselectAllLanguages(adapter)
    }

    override fun updateHeaderItemSelection(selected: Boolean) {
        headerItem?.select(selected)
    }

    override fun selectItem(lang: Language) {
        selectItem(adapter, lang)
    }

    /**
     * Toggles the same menu item that onViewCreated hides at start.
     */
    override fun showSaveButton(shouldShow: Boolean) {
        binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = shouldShow
    }

    override fun showSearchBar(shouldShow: Boolean) {
        binding?.searchContainer?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun setInfoText(textId: Int) {
        binding?.infoLabel?.let {
            it.text = it.context?.resources?.getString(textId)
        }
    }

    override fun setToolbarTitle(titleResId: Int) {
        binding?.toolbar?.setTitle(titleResId)
    }

    /**
     * Clearing the fragment stack is what returns the user to the main page.
     */
    override fun navigateBackToMainPage() {
        fragmentNavigation.clearStack()
    }

    override fun closePage() {
        activity?.let { act ->
            act.onBackPressed()
            // The exit animation is set right after the back press so the page slides out to the
            // right.
            act.overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
        }
    }

    override fun showLanguageUnavailableDialog(languageName: String) {
        // The language name fills the placeholder in the translated message.
        val message = String.format(
            getString(R.string.translation_not_available_error), languageName
        )

        context?.let {
            androidx.appcompat.app.AlertDialog.Builder(it, R.style.AlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(
                    it.getString(R.string.ok)
                ) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Only a MainActivity host has its bottom bar hidden; other hosts are left as they are.
     */
    override fun onKeyboardOpened() {
        activity?.let { act ->
            (act as? MainActivity)?.apply {
                bottomBar?.visibility = View.GONE
            }
        }
    }

    override fun onKeyboardClosed() {
        // Search focus is cleared so the bar no longer looks active once the keyboard is gone.
        binding?.searchBar?.focus(false)

        activity?.let { act ->
            (act as? MainActivity)?.apply {
                bottomBar?.visibility = View.VISIBLE
            }
        }
    }
}
