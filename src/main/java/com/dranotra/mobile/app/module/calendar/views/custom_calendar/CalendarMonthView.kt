/*
 * Shows a month calendar that slides in over a dimmed overlay and reports the day the user taps.
 * init inflates the layout and makes a tap on the overlay hide the calendar. setupCalendar
 * installs the day, header and scroll binders, sets up the month range and wires the arrow
 * buttons. show(date) slides the calendar in at that date's month, and each day tap goes to
 * calendarDateListener, which does nothing while it is null. currentMonth holds the month to
 * scroll to for both setupCalendar and show.
 */
package com.dranotra.mobile.app.module.calendar.views.custom_calendar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CalendarDayLayoutBinding
import com.dranotra.mobile.app.databinding.CalendarMonthLayoutBinding
import com.dranotra.mobile.app.databinding.CalendarMonthViewLayoutBinding
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import com.kizitonwose.calendarview.utils.yearMonth

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Date
import java.util.Locale

class CalendarMonthView : FrameLayout {

    private lateinit var binding: CalendarMonthViewLayoutBinding
    /**
     * The month to scroll to. It starts as the current month and each show call replaces it, so
     * setupCalendar scrolls to it.
     */
    private var currentMonth = YearMonth.now()
    var calendarDateListener: CalendarDateSelector? = null
    /**
     * In the layout editor's preview, isInEditMode is true and the colour comes from the
     * colorPrimary resource instead of ColorUtil.
     */
    private var mainColor: Int = if(isInEditMode)
        ContextCompat.getColor(context, R.color.colorPrimary)
    else
        ColorUtil.getMainColor()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true adds the inflated layout as this FrameLayout's child; binding is
        // lateinit, so every constructor sets it here before any other member can use it.
        binding = CalendarMonthViewLayoutBinding.inflate(inflater, this, true)
        binding.backgroundOverlay.setOnClickListener {
            hide()
        }
    }

    fun setupCalendar(minDate: Date, maxDate: Date) {
        // Weeks start on Monday and week 1 needs at least four days, so week 1 is the week holding
        // the year's first Thursday.
        val weekFields = WeekFields.of(DayOfWeek.MONDAY, 4)
        var minDate = minDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        val maxDate = maxDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

        binding.calendarView.dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View): DayViewContainer {
                val binding = CalendarDayLayoutBinding.bind(view)
                return DayViewContainer(binding)
            }

            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.text_view.text = day.date.dayOfMonth.toString()
                val context = binding.calendarView.context
                val colorRes: Int
                // The today test runs before the owner test, so today is highlighted even when it
                // shows as a spill-over day of a neighbouring month.
                if (day.date == LocalDate.now()) {
                    container.background.backgroundTintList = ColorStateList.valueOf(mainColor)
                    container.background.visibility = View.VISIBLE
                    colorRes = R.color.fa_white
                } else if (day.owner == DayOwner.THIS_MONTH) {
                    container.background.visibility = View.GONE
                    colorRes = R.color.fa_black
                } else {
                    // Days from the previous or next month that fill the first and last rows are
                    // greyed.
                    container.background.visibility = View.GONE
                    colorRes = R.color.gray_alpha_50
                }
                container.text_view.setTextColor(ContextCompat.getColor(context, colorRes))

                // Configure number of week
                val weekOfWeekBasedYear: Int = day.date.get(weekFields.weekOfWeekBasedYear())
                // Today's week is picked by matching both the week number and the calendar year,
                // and is later tinted in mainColor.
                val currentWeekNumber = weekOfWeekBasedYear == LocalDate.now().get(weekFields.weekOfWeekBasedYear())
                        && day.date.year == LocalDate.now().year

                // with(MONDAY) moves to the Monday of the same Monday-to-Sunday week, so only
                // Monday cells show the week number; other cells use INVISIBLE so they keep their
                // space.
                if (day.date == day.date.with(DayOfWeek.MONDAY)) {
                    container.month_number.visibility = View.VISIBLE
                    container.month_number.text = weekOfWeekBasedYear.toString()

                    val colorRes: Int = if (currentWeekNumber) {
                        mainColor
                    } else {
                        ContextCompat.getColor(binding.calendarView.context, R.color.gray)
                    }
                    container.month_number.setTextColor(colorRes)
                } else {
                    container.month_number.visibility = View.INVISIBLE
                }
                // Selection reports local midnight of the tapped day, as min and max dates are
                // read in the system zone.
                container.conatiner_view.setOnClickListener {
                    // The listener is replaced on every bind because cells are reused across
                    // months, so it always captures the day shown now.
                    calendarDateListener?.onDateSelected(Date.from(day.date.atStartOfDay(ZoneId.systemDefault()).toInstant()))
                }
            }
        }

        binding.calendarView.monthHeaderBinder = object : MonthHeaderFooterBinder<MonthViewContainer> {
            override fun create(view: View): MonthViewContainer {
                val binding = CalendarMonthLayoutBinding.bind(view)
                return MonthViewContainer(binding)
            }

            override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                // Weekday names come from the month's first week, which starts on Monday after
                // setup, formatted as short names in the default locale.
                val days = month.weekDays.first().map { DateTimeFormatter.ofPattern("EEE", Locale.getDefault()).format(it.date) }
                // The tag marks a legend as filled, so labels are written only on the first bind
                // of each header view; each child must be a TextView, and there can be no more
                // children than the seven names.
                if (container.legend_layout.tag == null) {
                    container.legend_layout.tag = month.yearMonth
                    container.legend_layout.children.map { it as TextView }
                        .forEachIndexed { index, tv ->
                            tv.text = days[index]
                        }
                    val currentMonth = month.yearMonth
                }
            }
        }

        // Runs when the visible month changes. It updates the title and hides next at the last
        // month and previous at the first, so the arrows never step past the range.
        binding.calendarView.monthScrollListener = { month ->
            binding.monthLabel.text = "${ DateTimeFormatter.ofPattern("MMMM").format(month.yearMonth) } ${ month.yearMonth.year }"
            val next = binding.next
            next.visibility = if (month.yearMonth == maxDate.yearMonth) View.INVISIBLE else View.VISIBLE
            val prev = binding.previous
            prev.visibility = if (month.yearMonth != minDate.yearMonth) View.VISIBLE else View.INVISIBLE
        }

        binding.previous.setOnClickListener {
            // Steps from the first visible month; nothing happens if no month is visible.
            binding.calendarView.findFirstVisibleMonth()?.let {
                binding.calendarView.smoothScrollToMonth(it.yearMonth.previous)
            }
        }

        binding.next.setOnClickListener {
            binding.calendarView.findFirstVisibleMonth()?.let {
                binding.calendarView.smoothScrollToMonth(it.yearMonth.next)
            }
        }

        // The range runs from the month holding minDate to the month holding maxDate.
        val startMonth = minDate.yearMonth
        val endMonth = maxDate.yearMonth
        val firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
        binding.calendarView.setup(startMonth, endMonth, firstDayOfWeek)
        // Opens at currentMonth, which is the month when the view was built unless show ran
        // earlier.
        binding.calendarView.scrollToMonth(currentMonth)
    }

    /**
     * Stays true during the hide animation, because the container is set GONE only when that
     * animation ends.
     */
    val isVisible: Boolean
        get() = binding.calendarContainer.visibility == View.VISIBLE

    fun show(date: Date) {
        currentMonth = YearMonth.from(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
        showView(true)
        binding.calendarView.scrollToMonth(currentMonth)
    }

    fun hide() {
        showView(false)
    }

    /**
     * The overlay fades while the container fades and slides, both over 200 ms. Views become
     * VISIBLE at the start of showing and GONE only at the end of hiding, so each animation stays
     * on screen.
     */
    private fun showView(show: Boolean = true) {
        binding.backgroundOverlay
            .animate()
            .alpha(if (show) 1.0f else 0.0f)
            .setDuration(200L)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                if (show) {
                    binding.backgroundOverlay.visibility = View.VISIBLE
                }
            }
            .withEndAction {
                if (!show) {
                    binding.backgroundOverlay.visibility = View.GONE
                }
            }
            .start()

        // Hiding slides the container up by its own height: a 600 px tall container ends at
        // translationY -600. Showing returns it to 0.
        val translationY = if (show)
                0f
            else
                0f - binding.calendarContainer.height
        binding.calendarContainer
            .animate()
            .translationY(translationY)
            .alpha(if (show) 1f else 0.0f)
            .setDuration(200L)
            .setInterpolator(DecelerateInterpolator())
            .withStartAction {
                if (show) {
                    binding.calendarContainer.visibility = View.VISIBLE
                }
            }
            .withEndAction {
                if (!show) {
                    binding.calendarContainer.visibility = View.GONE
                }
            }
            .start()
    }

    /**
     * The host implements this and sets it as calendarDateListener to receive taps on day cells.
     */
    interface CalendarDateSelector {
        fun onDateSelected(date: Date)
    }
}
