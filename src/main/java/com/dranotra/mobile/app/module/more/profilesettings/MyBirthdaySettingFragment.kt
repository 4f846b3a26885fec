/*
 * Lets the user set their birth date through a text field that cannot be typed into and opens a
 * date picker instead. The picked date is written back into the field as text in the presenter's
 * date pattern. The presenter built in createCustomPresenter sends the stored date through
 * setBirthdayViews, which rebinds the click listener so the picker opens on that date. Before any
 * date arrives, the picker opens eighteen years before today.
 */
package com.dranotra.mobile.app.module.more.profilesettings

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Calendar
import java.util.Locale

class MyBirthdaySettingFragment : MyPersonalDataChangeFragment(), MyBirthdaySettingPresenter.ViewInterface {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hint falls back to a fixed string when the fragment has no activity, and it is
        // reused lowercased inside the visibility label.
        val hintCoachesAppDream = activity?.getString(R.string.registrationDateOfBirthHint) ?: "Geboortedatum"
        binding?.run {
            settingMyDataValue.hint = hintCoachesAppDream
            determineWhoCanSeeYourSetting.text = getString(R.string.determine_who_can_see_your_setting, hintCoachesAppDream.lowercase(Locale.ROOT))
            // Not focusable, no cursor and no long-press, so the keyboard never opens and the
            // value only changes through the picker.
            settingMyDataValue.apply {
                isLongClickable = false
                maxLines = 1
                isCursorVisible = false
                setOnClickListener { showDatePicker() }
                isFocusable = false
            }

            toolbar.setTitle(R.string.label_birthday)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun createCustomPresenter(): MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface> =
        MyBirthdaySettingPresenter(model) as MyPersonalDataChangePresenter<MyPersonalDataChangePresenter.ViewInterface>

    override fun setBirthdayViews(date: String) {
        binding?.settingMyDataValue?.run {
            setText(date)
            // Passing the shown date makes the picker start on it instead of the
            // eighteen-years-back default.
            setOnClickListener { showDatePicker(date) }
        }
    }

    private fun showDatePicker(currentDateString: String? = null) {
        val calendar = Calendar.getInstance()
        if (currentDateString.isNullOrEmpty()) {
            // No date yet: open the picker 18 years back
            calendar.set(Calendar.YEAR, (calendar[Calendar.YEAR] - 18))
        } else calendar.time = DateHelper.getUTC0FormattedDate(
            currentDateString,
            dateFormat = MyBirthdaySettingPresenter.dateFormat
        )
        activity?.run {
            val dialog: DatePickerDialog =
                DatePickerDialog(this, R.style.DialogTheme, { _, year, monthOfYear, dayOfMonth ->
                    val newDate = Calendar.getInstance()
                    // The picker's month is zero-based, as Calendar.set expects, and the time of
                    // day stays at the current time.
                    newDate.set(year, monthOfYear, dayOfMonth)
                    val valueBirthday = newDate.time
                    // The text uses the same pattern the presenter parses in saveChanges, so a
                    // picked date survives the round trip.
                    binding?.settingMyDataValue?.setText(
                        DateHelper.getFormattedDate(
                            valueBirthday,
                            MyBirthdaySettingPresenter.dateFormat
                        )
                    )
                },
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
            dialog.datePicker.apply {
                // Calendar columns start on Monday.
                firstDayOfWeek = Calendar.MONDAY
            }
            dialog.show()
        }
    }
}
