package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemNewGroupschatCreatedBinding
import java.util.Date

/**
 * The head of a group conversation: who created it, its members and, while the viewer is still a
 * member, a button to add colleagues (left out where adding is not offered).
 */
class NewGroupschatCreatedViewItem(
    val data: NewGroupschatCreatedData,
    private val showAddColleaguesButton: Boolean = true
) : ChatActivityDefaultViewItem(data.id, R.layout.item_new_groupschat_created) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemNewGroupschatCreatedBinding>(view)
            ?: ItemNewGroupschatCreatedBinding.bind(view)
        val context = view.context

        binding.userCreatedGroupschatTextview.text = if (data.creator.id == data.currentUser.id) {
            String.format(context.getString(R.string.currentuser_created_group), data.groupName)
        } else {
            String.format(context.getString(R.string.member_created_group), data.creator.firstName, data.groupName)
        }
        binding.userCreatedGroupschatTextview.setOnClickListener {
            data.actions.openProfile(data.creator.id)
        }

        // Members are named by first name, the viewer last as "you".
        val members = data.users.filter { data.participantIds.contains(it.id) || it.id == data.currentUser.id }
        binding.usersGroupschatTextview.text = members.joinToString(", ") {
            if (it.id == data.currentUser.id) context.getString(R.string.chat_cell_you) else it.firstName
        }

        binding.groupschatProfileImages.setupProfiles(members.mapNotNull { it.profileImageUrl })
        binding.groupschatCreatedTime.text = DateHelper.basicDateTimeFormat(context, data.createdAt)

        binding.addNewColleaguesButton.visibility =
            if (showAddColleaguesButton && data.isUserStillInGroup) View.VISIBLE else View.GONE
        binding.addNewColleaguesButton.setOnClickListener {
            data.actions.addNewUsers()
        }
    }

    data class NewGroupschatCreatedData(
        val id: String,
        var groupName: String,
        val creator: User,
        val isUserStillInGroup: Boolean,
        val participantIds: MutableSet<String>,
        val users: List<User>,
        val currentUser: User,
        val createdAt: Date,
        val actions: NewGroupschatCreatedActions
    )

    interface NewGroupschatCreatedActions {
        fun openProfile(userId: String)
        fun addNewUsers()
    }
}
