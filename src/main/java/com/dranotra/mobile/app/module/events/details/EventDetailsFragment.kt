/*
 * Shows one event's details as a collapsing header with a cover image, title, date, extra text and
 * an attendance button, above a two-page ViewPager2 with an info page and a discussions page.
 * `newInstance` stores the event model and a calendar flag in the arguments. `onViewCreated` reads
 * them back, fills the pager, then builds the presenter, attaches it and calls `created()`. From
 * then on the presenter drives the header through the update and show methods, which write through
 * the nullable binding and so do nothing once the view is destroyed. Page selection, tab
 * reselection and resume events are passed to whichever page the pager currently shows.
 */
package com.dranotra.mobile.app.module.events.details

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.OTTabBar
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventDetailsFragmentBinding
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.details.discussions_page.EventDiscussionsPageFragment
import com.dranotra.mobile.app.module.events.details.info_page.EventInfoPageFragment
import com.dranotra.mobile.app.module.events.guestlist.GenericStatePagerAdapter
import com.dranotra.mobile.app.module.events.guestlist.getCurrentFragment
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import java.util.Date
import kotlin.math.floor

class EventDetailsFragment : FAFragment(), EventDetailsMVPInterfaces.View {

    //region -- Members --

    private var presenter: EventDetailsMVPInterfaces.Presenter? = null
    /**
     * Assigned at the start of onViewCreated, before any listener or page setup reads it.
     */
    private lateinit var pagerAdapter: GenericStatePagerAdapter<FAFragment>
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every view update goes
     * through `binding?`.
     */
    private var binding: EventDetailsFragmentBinding? = null

    //endregion

    //region -- Fragment lifecycle --

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and no parent, so the passed inflater
        // and container are not used.
        binding = EventDetailsFragmentBinding.inflate(layoutInflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding first turns any late presenter callbacks into no-ops; the presenter
        // is detached but kept, and a recreated view builds a new one.
        binding = null
        presenter?.detach()
    }

    //endregion

    //region -- Navigation --

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    //endregion

    // region -- Layout lifecycle --

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = GenericStatePagerAdapter(childFragmentManager, lifecycle)

        binding?.apply {
            // A limit of 2 keeps both pages alive, so switching tabs does not recreate either
            // page.
            viewPager.offscreenPageLimit = 2
            viewPager.adapter = pagerAdapter

            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                //region -- ViewPager2 --

                override fun onPageScrollStateChanged(state: Int) {}

                // Lets the newly shown page react, looking it up through the child fragment
                // manager that owns the pager's fragments.
                override fun onPageSelected(position: Int) {
                    val fragment =
                        viewPager.getCurrentFragment(childFragmentManager)
                    fragment?.onPageSelected()
                }

                //endregion
            })

            val displayMetrics = view.context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            // The cover is two thirds of the screen width, rounded down; for example, a width of
            // 1080 px gives 720 px.
            val height = floor((screenWidth / 3f * 2f).toDouble()).toInt()
            coverImage.layoutParams?.height = height

            // The close button and the toolbar's navigation icon both go back through the
            // activity.
            close.setOnClickListener {
                activity?.onBackPressed()
            }

            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            // Fade the close button out and the toolbar in once half of the header has scrolled away
            appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { barLayout, verticalOffset ->
                val threshold = barLayout.totalScrollRange / 2f
                // For example, with totalScrollRange 400 the threshold is 200. An offset of -100
                // gives 0. An offset of -300 gives -(-300+200)/200 = 0.5. An offset of -400 gives
                // 1. So the close button's alpha goes from 1 to 0 while the toolbar's goes from 0
                // to 1.
                val offset = if (-verticalOffset < threshold) {
                    0f
                } else {
                    -(verticalOffset + threshold) / threshold
                }
                close.alpha = 1 - offset
                toolbar.alpha = offset
            })

            // Tab names must follow the order in which pages are added below: details first, then
            // discussions.
            tabs.updateTabsWithPager(
                viewPager = viewPager, tabNames = listOf(
                    getString(R.string.tab_events_details),
                    getString(R.string.tab_events_discussions)
                )
            )

            tabs.addOnTabSelectedListener(object : OTTabBar.TabSelectedListener() {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // Reselecting a tab expands the header with animation and lets the current
                    // page handle the reselect, for example by scrolling.
                    binding?.appBar?.setExpanded(true, true)
                    val fragment =
                        viewPager.getCurrentFragment(childFragmentManager)
                    fragment?.onPageReselected()
                }
            })

            headerLayout.eventBtn.setOnClickListener {
                presenter?.eventButtonClicked()
            }

        }

        // Without arguments the pager stays empty and no presenter exists, so the header is never
        // filled.
        arguments?.let { bundle ->
            val eventViewModel =
                bundle.getParcelable<Parcelable>(EVENT_VIEW_MODEL) as EventViewModel
            val openedFromCalendar =
                bundle.getBoolean(OPENED_FROM_CALENDAR)

            val eventInfoFragment = EventInfoPageFragment
                .newInstance(
                    eventViewModel
                )
            val eventDiscussionsFragment = EventDiscussionsPageFragment
                .newInstance(
                    eventViewModel
                )

            // This order fixes the page positions that the tab names above rely on.
            pagerAdapter.addPages(
                mutableListOf(
                    eventInfoFragment,
                    eventDiscussionsFragment
                )
            )

            // `model` comes from the FAFragment base class.
            presenter = EventDetailsPresenter(
                eventViewModel,
                openedFromCalendar,
                model
            )
            // The presenter is attached before `created()` so it has a view to call back into when
            // it fills the header.
            presenter!!.attach(this)
            presenter!!.created()
        }
    }

    //endregion

    override fun resumeFragmentLifecycleEvent() {
        // The resume is passed first to the visible page, then to the presenter.
        binding?.apply {
            viewPager
                .getCurrentFragment(childFragmentManager)
                ?.resumeFragmentLifecycleEvent()
        }
        presenter?.resumed()
    }

    override fun updateHeaderImage(imgURL: String?) {
        binding?.coverImage?.apply {
            // Loads the cover with a 200 ms crossfade; the URL is passed to Glide as given, null
            // included.
            Glide.with(context).load(imgURL)
                .transition(DrawableTransitionOptions.withCrossFade(200)).into(
                    this
                )
        }
    }

    override fun updateHeaderDate(startDate: Date, endDate: Date?, isFullDay: Boolean) {
        binding?.headerLayout?.eventDate?.apply {
            val text = DateHelper.formatEventDate(this.context, startDate, endDate, isFullDay)
            this.text = text
        }
    }

    override fun updateHeaderTitle(name: String, textColorRes: Int) {
        binding?.apply {
            toolbar.title = name
            headerLayout.eventName.apply {
                text = name
                // textColorRes is a color resource id, resolved here against the view's context.
                setTextColor(ContextCompat.getColor(this.context, textColorRes))
            }
        }
    }

    override fun updateHeaderSpotsLeftInfo(spotsLeft: Int?, deadline: Date?) {
        binding?.headerLayout?.eventExtraText?.apply {
            // Each part exists only when its input is non-null.
            val spotsLeftText = spotsLeft?.let { getString(R.string.event_spots_left_label, it) }

            val registrationDeadlineText =
                deadline?.let {
                    // A deadline already in the past shows the exceeded label instead of the date.
                    if (DateHelper.isDateInThePast(deadline)) {
                        context.getString(R.string.event_registration_deadline_exceeded_label)
                    } else {
                        context.getString(
                            R.string.event_registration_deadline_label,
                            DateHelper.basicDateTimeFormat(context, it)
                        )
                    }
                }

            // For example, 3 spots and a future deadline give "spots text - deadline text". Spots
            // alone give only the spots text. A deadline alone gives only its text. Neither gives
            // an empty string.
            text = if (spotsLeft != null && registrationDeadlineText != null) {
                "$spotsLeftText - $registrationDeadlineText"
            } else if (spotsLeft != null) {
                spotsLeftText
            } else {
                registrationDeadlineText ?: ""
            }
        }
    }

    override fun updateHeaderEventCanceledExtraInfo() {
        // Replaces whatever spots or deadline text was set; visibility is controlled separately by
        // showHeaderExtraInfo.
        binding?.headerLayout?.eventExtraText?.text =
            getString(R.string.event_has_been_canceled)
    }

    override fun showHeaderExtraInfo(shouldShow: Boolean) {
        binding?.headerLayout?.eventExtraText?.visibility =
            if (shouldShow) View.VISIBLE else View.GONE
    }

    override fun showHeaderButton(shouldShow: Boolean) {
        binding?.headerLayout?.eventBtn?.visibility =
            if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * The three button states differ only in icon, label, text color and button color.
     */
    override fun updateHeaderButtonNeutral() {
        binding?.headerLayout?.eventBtn?.apply {
            setStartIconRes(R.drawable.ic_question_filled)
            setTextRes(R.string.event_neutral_label)
            setTextColorRes(R.color.gray)
            setButtonColorRes(R.color.light_gray_6)
        }
    }

    override fun updateHeaderButtonGoing() {
        binding?.headerLayout?.eventBtn?.apply {
            setStartIconRes(R.drawable.ic_checkmark_round_filled)
            setTextRes(R.string.event_going_label)
            setTextColorRes(R.color.fa_white)
            setButtonColorRes(R.color.ot_green)
        }
    }

    override fun updateHeaderButtonNotGoing() {
        binding?.headerLayout?.eventBtn?.apply {
            setStartIconRes(R.drawable.ic_cross_round_filled)
            setTextRes(R.string.event_not_going_label)
            setTextColorRes(R.color.fa_white)
            setButtonColorRes(R.color.ot_red)
        }
    }

    /**
     * Loading and enabled state are set separately, so the presenter must set each one itself.
     */
    override fun updateHeaderButtonLoading(isLoading: Boolean) {
        binding?.headerLayout?.eventBtn?.setLoading(isLoading)
    }

    override fun enableHeaderButton(enabled: Boolean) {
        binding?.headerLayout?.eventBtn?.isEnabled = enabled
    }

    override fun showAttendedChip() {
        binding?.headerLayout?.apply {
            // The chip is shown without its icon on a gray tint; no method in this class hides it
            // again.
            chipContainer.visibility = View.VISIBLE
            chipIcon.visibility = View.GONE
            chipText.text = getString(R.string.event_attended_label)
            chipContainer.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    chipContainer.context,
                    R.color.light_gray_3
                )
            )
        }
    }

    override fun showActionSheet(sheet: ActionSheetDialog) {
        // The sheet is hosted by the child fragment manager, so it belongs to this fragment.
        sheet.show(childFragmentManager, "custombottomsheet")
    }

    override fun showAlert(
        titleRes: Int?,
        bodyRes: Int,
        negativeBtnRes: Int?,
        positiveBtnRes: Int,
        positiveBtnAction: (() -> Unit)?
    ) {
        // An alert with a positive action gets the delete theme; an alert without one gets the
        // plain theme.
        val builder =
            AlertDialog.Builder(
                requireContext(),
                if (positiveBtnAction == null) {
                    R.style.AlertDialogTheme
                } else {
                    R.style.AlertDialogDeleteTheme
                }
            )
                .setMessage(getText(bodyRes))
        titleRes?.let {
            builder.setTitle(getText(it))
        }
        negativeBtnRes?.let {
            // The negative button only dismisses the dialog.
            builder.setNegativeButton(getText(it)) { _, _ -> }
        }
        // The positive button always dismisses the dialog and runs the action if one was given.
        builder.setPositiveButton(getText(positiveBtnRes)) { _, _ -> positiveBtnAction?.invoke() }
        builder.show()
    }

    // region -- Companion --

    companion object {

        /**
         * openedFromCalendar defaults to false; both values are read back in onViewCreated.
         */
        fun newInstance(
            eventViewModel: EventViewModel,
            openedFromCalendar: Boolean = false
        ): EventDetailsFragment {
            val bundle = Bundle()
            bundle.putParcelable(EVENT_VIEW_MODEL, eventViewModel)
            bundle.putBoolean(OPENED_FROM_CALENDAR, openedFromCalendar)

            val fragment = EventDetailsFragment()
            fragment.arguments = bundle

            return fragment
        }

        //region -- Private Constants --

        private const val EVENT_VIEW_MODEL = "event_view_model"
        /**
         * These keys link newInstance to onViewCreated, so both must use the same constants.
         */
        private const val OPENED_FROM_CALENDAR = "opened_from_calendar"

        //endregion
    }

    //endregion
}
