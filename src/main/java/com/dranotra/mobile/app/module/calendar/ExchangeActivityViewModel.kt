/*
 * Turns one exchange activity record into display fields for a row. These are a body string
 * resource, an icon and tint, the users involved and, for comments, the commenter's name, text,
 * avatar URL and initials. The when in init picks which fields to set from the activity type, and
 * every field it skips stays null. Readers therefore have to handle null per type. dateCreated is
 * the only field that is always set.
 */
package com.dranotra.mobile.app.module.calendar

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.calendar.ActivityType
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeCreatedIn
import com.dranotra.mobile.app.data.model.calendar.ExchangeMetaData
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User
import java.util.Date

class ExchangeActivityViewModel (
        activityType: ActivityType,
        exchangeCreatedIn: ExchangeCreatedIn? = null,
        activityUser: User,
        exchangeComment: ExchangeComment? = null,
        exchangeMeta: ExchangeMetaData? = null,
        exchangeCreatedAt: Date,
        functions: List<Function> = ArrayList(),
        networks: List<Network> = ArrayList()) {

    /**
     * Set only for COMMENT, as are the four fields below it.
     */
    var activityTitle: String? = null
    var activityBodyText: String? = null
    var profileImageURL: String? = null
    var initials: String? = null
    var activityCommentUserId: String? = null
    /**
     * Together with iconRes and iconTintRes, this is set for every type except COMMENT.
     */
    var activityBodyRes: Int? = null
    var iconRes: Int? = null
    var iconTintRes: Int? = null
    /**
     * user1 is the acting user for every type except COMMENT. user2 is set only for APPROVED and
     * REJECTED, and is null when exchangeMeta is missing.
     */
    var user1: User? = null
    var user2: User? = null
    /**
     * Empty string for CREATED even when nothing matches or exchangeCreatedIn is null; null for
     * every other type.
     */
    var createdIn: String? = null
    var dateCreated: Date

    init {
        val redColor = R.color.system_red
        val filledIcon = R.drawable.ic_calendar_filled
        val greenColor = R.color.system_green

        when (activityType) {
            ActivityType.CREATED -> {
                activityBodyRes = R.string.exchange_activity_created
                iconRes = R.drawable.ic_calendar_refresh_thin
                iconTintRes = R.color.ot_cyan
                // Starting from empty keeps createdIn non-null for a created activity that is in
                // neither a function nor a network.
                createdIn = ""

                // If both checks held, the function branch would win by order.
                if (exchangeCreatedIn != null) when {
                    // joinToString uses ", " by default. So ids matching functions named A then B
                    // give "A, B", in the order of the functions list rather than the ids.
                    exchangeCreatedIn.isCreatedInFunction() -> // names of the functions matching the created-in ids
                        createdIn = functions.filter { exchangeCreatedIn.ids.contains(it.id) }.joinToString { it.name }
                    exchangeCreatedIn.isCreatedInNetwork() -> // names of the networks matching the created-in ids
                        createdIn = networks.filter { exchangeCreatedIn.ids.contains(it.id) }.joinToString { it.name }
                }
                user1 = activityUser
            }

            ActivityType.ACCEPTED -> {
                activityBodyRes = R.string.exchange_activity_accepted
                iconRes = R.drawable.ic_green_check_thin
                iconTintRes = greenColor
                user1 = activityUser
            }

            // APPROVED and REJECTED share the filled icon and differ only by tint.
            ActivityType.APPROVED -> {
                activityBodyRes = R.string.exchange_activity_approved
                iconRes = filledIcon
                iconTintRes = greenColor
                user1 = activityUser
                user2 = exchangeMeta?.approvedUser
            }

            ActivityType.DECLINED -> {
                activityBodyRes = R.string.exchange_activity_declined
                iconRes = R.drawable.ic_red_close_thin
                iconTintRes = redColor
                user1 = activityUser
            }

            ActivityType.REJECTED -> {
                activityBodyRes = R.string.exchange_activity_rejected
                iconRes = filledIcon
                iconTintRes = redColor
                user1 = activityUser
                user2 = exchangeMeta?.rejectedUser
            }

            // This branch sets no resource, icon or users. Each field is null when exchangeComment
            // or its user is null.
            ActivityType.COMMENT -> {
                activityTitle = exchangeComment?.user?.fullName
                activityBodyText = exchangeComment?.text
                profileImageURL = exchangeComment?.user?.profileImageUrl
                initials = exchangeComment?.user?.initials
                activityCommentUserId = exchangeComment?.user?.id
            }
        }
        // Assigned after the when, so every branch leaves this non-null property set.
        dateCreated = exchangeCreatedAt
    }
}
