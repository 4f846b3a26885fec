/*
 * Defines the contract between the archived chats screen and its presenter. View holds the calls
 * the presenter makes to update the list, show states and navigate. Presenter holds the lifecycle
 * and user events the fragment forwards to it. attachView must come before created, resumed or
 * refresh for those calls to reach a screen.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

interface ArchivedChatsMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showError()
        fun showEmptyScreen()
        fun updateConversations(items: List<ChatListViewItem>)
        fun updateConversation(item: ChatListViewItem)
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)
        fun appendToChats(items: List<ChatListViewItem>)
        fun removeConversation(conversationId: String)
        fun openChat(chatId: String, isGroup: Boolean?)
        fun openProfileInfo(id: String)
        fun openGroupInfo(conversationId: String)
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit)
        fun didStartSwiping(conversationId: String)
        fun closePage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        /**
         * locally defaults to false; the fragment passes true only when it refreshes on returning
         * from a chat.
         */
        fun refresh(locally: Boolean = false)
        fun scrolledToBottom()
        /**
         * Returns null when the presenter has no name for the chat; openChat passes the result on
         * unchanged.
         */
        fun getChatName(chatId: String): String?
    }

    interface Interactor {
    }
}
