/*
 * Renders one user row in a chat user picker: the base row shows name, icon and initials, and this
 * item adds a checkbox and a divider. In group mode the checkbox has three states (already a
 * member, selected, unselected). A click flips the item's own selection flag, runs the row's click
 * action and then repaints the checkbox.
 */
package com.dranotra.mobile.app.module.chat.composer

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid

class GroupChatUserListViewItem(viewData: GroupChatUserGrid.GroupChatUserViewData,
                                val isGroup: Boolean):
  UserViewItem(
    UserViewItem.UserDefaultData(
      viewData.fullName,
      false,
      viewData.iconUrl,
      viewData.initials,
      viewData.action
    )
  ) {

  /**
   * Set by the list builder before bind; only the final row hides its divider.
   */
  var isLast = false
  private val isAlreadyInGroup = viewData.isAlreadyInGroup
  private var isSelected = viewData.isSelected

  override fun bind(view: View) {
    super.bind(view)
    binding?.collegaueCheckboxIcon?.visibility =
      if (isGroup) {
        View.VISIBLE
      }
      else {
        View.GONE
      }

    binding?.colleagueDivider?.visibility =
      if (isLast) {
        View.GONE
      }
      else {
        View.VISIBLE
      }

    // Members already in the group get no click listener (the row's own is taken off), so their
    // state stays fixed as a greyed, filled checkbox.
    view.setOnClickListener(null)
    if (!isAlreadyInGroup) {
      view.setOnClickListener {
        // Selection here is a local copy taken from the view data at construction. It is flipped
        // first, and the checkbox is repainted after the shared click action runs.
        isSelected = !isSelected
        userDefaultData.clickUser.invoke()
        setCheckbox(view)
      }
    }

    setCheckbox(view)
  }

  private fun setCheckbox(view: View) {

    // Outside group mode bind hides the checkbox, so nothing is painted.
    if (!isGroup) {
      return
    }

    val drawable: Drawable?
    val color: Int
    // Membership wins over selection: a member always shows the filled icon in the disabled color,
    // whatever isSelected holds.
    if (isSelected || isAlreadyInGroup) {
      drawable = view.context.getDrawable(R.drawable.ic_radio_button_filled)
      color = if (isAlreadyInGroup) {

        ContextCompat.getColor(view.context, R.color.default_disabled_black)

      } else {
        ColorUtil.getMainColor()
      }
    }
    else {
      drawable = view.context.getDrawable(R.drawable.ic_radio_button_empty)
      color = ContextCompat.getColor(view.context, R.color.light_gray2)
    }

    binding?.collegaueCheckboxIcon?.let {
      ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(color))
    }
    binding?.collegaueCheckboxIcon?.setImageDrawable(drawable)

    binding?.userIsAlreadyInGroup?.visibility = if (isAlreadyInGroup) View.VISIBLE else View.GONE
  }
}
