/*
 * Shows one document's details as a vertical list, with a favourite action in the toolbar.
 * newInstance puts a DocumentViewModel into the arguments. onCreate reads it back and builds a
 * presenter with this fragment attached as its view. onViewCreated wires the list and toolbar,
 * then asks the presenter to build the content. The presenter drives the screen through
 * updateList, updateMenu and openProfile, and onDestroy detaches it.
 */
package com.dranotra.mobile.app.module.documents.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.databinding.DocumentDetailsFragmentBinding
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.profile.ProfileFragment

class DocumentDetailsFragment : FAFragment(), DocumentDetailsMVPInterfaces.View {

    private var binding: DocumentDetailsFragmentBinding? = null
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()
    private var presenter: DocumentDetailsMVPInterfaces.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DocumentDetailsFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If no arguments were set, presenter stays null and every presenter call below does
        // nothing; an arguments bundle without the view model entry makes the non-null cast throw.
        arguments?.apply {
            val documentViewModel = getSerializable(DOCUMENT_VIEW_MODEL) as DocumentViewModel
            // onCreate runs before onViewCreated, so the presenter is already attached when
            // created() is called there.
            presenter = DocumentDetailsPresenter(
                documentViewModel,
                model.userDataManager,
                model.documentsDataManager,
                model.analytics,
                model.eventBus
            )
                .also { it.attach(this@DocumentDetailsFragment) }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter

            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            toolbar.setOnMenuItemClickListener {
                // Every menu click is reported as handled, but only the favourite item reaches the
                // presenter.
                if (it.itemId == R.id.action_favorite_menu) {
                    presenter?.favoriteClicked()
                }
                true
            }
        }

        // Called after the adapter is set, so the items the presenter pushes through updateList
        // have a list to appear in.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() {
        presenter?.resumed()
    }

    override fun updateList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun openProfile(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId))
    }

    override fun updateMenu(enabled: Boolean, @DrawableRes drawableRes: Int, isVisible: Boolean) {
        // Without a presenter or binding there is no toolbar to change, so the call is ignored.
        presenter ?: return
        binding ?: return
        binding?.toolbar?.menu?.findItem(R.id.action_favorite_menu).apply {
            this?.isVisible = isVisible
            this?.isEnabled = enabled
            // The icon is reloaded on every call, so the star follows the presenter's current
            // favourite state.
            this?.icon = ContextCompat.getDrawable(requireContext(), drawableRes)
        }
    }

    companion object {
        private const val DOCUMENT_VIEW_MODEL = "DOCUMENT_VIEW_MODEL"

        fun newInstance(documentViewModel: DocumentViewModel) = DocumentDetailsFragment().apply {
            arguments = Bundle().apply {
                putSerializable(DOCUMENT_VIEW_MODEL, documentViewModel)
            }
        }
    }
}
