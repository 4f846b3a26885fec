/*
 * Shows one shift's details as a list of cells plus an optional action button, with a presenter
 * deciding the content. newInstance stores the Shift serialized in the arguments, and onCreate
 * reads it back to build a presenter attached to this fragment, but only when model.isValid holds.
 * onViewCreated wires the toolbar and RecyclerView before calling presenter.created(), so the
 * presenter's first setupList and setupButton calls find a bound adapter and binding. The
 * presenter then calls back through the View methods to fill the list, set up the button and open
 * the exchange screens, and it is detached in onDestroy.
 */
package com.dranotra.mobile.app.module.calendar.shift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.databinding.FragmentShiftDetailsBinding
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangeActivity
import com.dranotra.mobile.app.module.calendar.exchange.ExchangeDetailFragment
import com.dranotra.mobile.app.module.main.MainActivity
import java.util.Date

class ShiftDetailsFragment : FAFragment(), ShiftDetailsMVPInterfaces.View {

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every access below uses a
     * safe call.
     */
    private var binding: FragmentShiftDetailsBinding? = null

    /**
     * Lives as long as the fragment, not the view, and is set on each new RecyclerView in
     * onViewCreated.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    /**
     * Stays null when the model is invalid or there are no arguments; every call is safe-called,
     * so the screen then stays empty.
     */
    private var presenter: ShiftDetailsMVPInterfaces.Presenter? = null

    /**
     * Hides the main activity's bottom bar while this screen is started; under any other host the
     * cast yields null and nothing changes.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves the presenter null.
        if (!model.isValid) { return }

        arguments?.let {
            // The cast throws if the key is missing or holds another type; newInstance always
            // stores a Shift under this key.
            val shift = it.getSerializable(SHIFT_DATA) as Shift
            presenter = ShiftDetailsPresenter(
                shift,
                model.userDataManager,
                model.analytics,
                model.eventBus,
            ).apply {
                // Attaching in onCreate keeps the presenter on the event bus until onDestroy,
                // across view recreation.
                this.attachView(this@ShiftDetailsFragment)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and without the container.
        binding = FragmentShiftDetailsBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
        }
        // Must follow the adapter assignment so the first list the presenter pushes is shown.
        presenter?.created()
    }

    override fun resumeFragmentLifecycleEvent() { presenter?.resumed() }

    // View
    override fun setupList(viewItems: List<ViewItem>) { adapter.replaceItems(viewItems) }

    override fun setupButton(buttonText: Int?, action: (() -> Unit)?, isVisible: Boolean) {
        // Only non-null arguments change the text and listener, so a call with just isVisible =
        // false keeps the earlier text and click action.
        binding?.buttonContainer?.visibility = if (isVisible) View.VISIBLE else View.GONE
        buttonText?.let { binding?.button?.text = binding?.button?.context?.getString(it) }
        action?.let { onClick -> binding?.button?.setOnClickListener { onClick() } }
    }

    override fun navigateToExchange(exchangeId: String, networkId: String) {
        fragmentNavigation.pushFragment(ExchangeDetailFragment.newInstance(
            exchangeId = exchangeId,
            networkId = networkId,
        ))
    }

    override fun navigateToNewExchange(
        shiftId: String?,
        startTime: Date,
        endTime: Date?,
        networkId: String?,
        functionId: String?,
        notes: String?,
        fromPMTSchedule: Boolean
    ) {
        context?.let {
            startActivity(
                AddExchangeActivity.Contract().createIntent(
                    context = it,
                    input = AddExchangeActivity.AddExchangeConfig(
                        shiftId = shiftId,
                        startDate = startTime,
                        endDate = endTime,
                        networkId = networkId,
                        functionId = functionId,
                        notes = notes,
                        fromPMTShift = fromPMTSchedule
                    )
                ),
            )
            // Applies the slide-up animation to the activity that startActivity just launched.
            activity?.overridePendingTransition(R.anim.enter_slide_up, R.anim.remain_anim)
        }
    }

    companion object {
        private const val SHIFT_DATA = "shift_data"
        /**
         * The only place the SHIFT_DATA argument is written.
         */
        fun newInstance(shift: Shift): ShiftDetailsFragment = ShiftDetailsFragment().apply {
            this.arguments = Bundle().apply { putSerializable(SHIFT_DATA, shift) }
        }
    }
}
