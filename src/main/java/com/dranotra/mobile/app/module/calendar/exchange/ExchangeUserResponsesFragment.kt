/*
 * Shows the colleagues who answered an exchange as one list. newInstance stores the
 * ExchangeResponseDetails in the arguments. onViewCreated wires the toolbar and the RecyclerView,
 * reads the details back and splits the responses by their response flag into two sections built
 * by createSection. The adapter is created with the fragment and gets its items once per view,
 * while the view binding lives only from onCreateView to onDestroyView.
 */
package com.dranotra.mobile.app.module.calendar.exchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponse
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.databinding.FragmentExchangeUserResponsesBinding
import com.dranotra.mobile.app.module.calendar.cells.ExchangeResponseHeaderCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeResponseUserCell
import com.dranotra.mobile.app.module.profile.ProfileFragment

/**
 * Who answered an exchange: the colleagues who accepted, then those who declined, each under a
 * header with its count. A tap on a colleague opens the profile.
 */
class ExchangeUserResponsesFragment : FAFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it
     * has none.
     */
    private var binding: FragmentExchangeUserResponsesBinding? = null
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    companion object {
        private const val RESPONSE_DETAILS_EXTRA = "response_details_extra"

        fun newInstance(exchangeResponseDetails: ExchangeResponseDetails): ExchangeUserResponsesFragment =
            ExchangeUserResponsesFragment().apply {
                arguments = Bundle().apply {
                    // Stored as Serializable, so onViewCreated must read it back under the same
                    // key and cast it.
                    putSerializable(RESPONSE_DETAILS_EXTRA, exchangeResponseDetails)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentExchangeUserResponsesBinding.inflate(layoutInflater)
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
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
        }

        // Without details the method stops here: the list stays empty and no analytics event is
        // logged.
        val responseDetails = arguments?.getSerializable(RESPONSE_DETAILS_EXTRA) as? ExchangeResponseDetails ?: return
        val items = mutableListOf<ViewItem>()
        // Accepted responses come first, and a section with no responses adds nothing, not even
        // its header.
        items.addAll(createSection(R.string.exchange_responses_accepted_header, responseDetails.responses.filter { it.response }))
        items.addAll(createSection(R.string.exchange_responses_declined_header, responseDetails.responses.filter { !it.response }))
        adapter.replaceItems(items)

        model.analytics.logViewExchangeResponses()
    }

    private fun createSection(titleRes: Int, responses: List<ExchangeResponse>): List<ViewItem> {
        if (responses.isEmpty()) return emptyList()
        // The header carries the count. Three accepted responses give one header with 3, then
        // three user rows, and only the third has its last-row flag set.
        val items = mutableListOf<ViewItem>(ExchangeResponseHeaderCell(titleRes, responses.size))
        responses.forEachIndexed { index, response ->
            val user = response.user
            items.add(ExchangeResponseUserCell(user.profileImageUrl, user.fullName, user.initials, index == responses.lastIndex) {
                fragmentNavigation.pushFragment(ProfileFragment.newInstance(user.id))
            })
        }
        return items
    }
}
