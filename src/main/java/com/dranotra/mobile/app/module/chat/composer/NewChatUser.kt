/*
 * Serializable holder for one user in the chat composer, carrying its selection, network side,
 * group membership and filter flags.
 */
package com.dranotra.mobile.app.module.chat.composer

import com.dranotra.mobile.app.data.model.user.User
import java.io.Serializable

class NewChatUser(val user: User,
                  isSelected: Boolean = false,
                  var isMyNetwork: Boolean,
                  val isInitial: Boolean = false,
                  val isAllreadyInGroup: Boolean = false,
                  isFiltered: Boolean = true): Serializable {

  var isFiltered = isFiltered

  /**
   * Writable only through toggleIsSelected and deselectItem.
   */
  var isSelected = isSelected
    private set

  fun toggleIsSelected() {
    isSelected = !isSelected
  }

  fun deselectItem() {
    isSelected = false
  }

}
