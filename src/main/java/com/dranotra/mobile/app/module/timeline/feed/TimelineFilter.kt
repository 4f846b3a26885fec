/*
 * Describes which timeline the feed shows: a filter type plus an id and, for network groups, a
 * group id. It is Serializable, with INTENT_EXTRA_KEY as its extra key. The type chooses the
 * ParentType, the id used for filtering and the display-name lookup, and getFilterWithOneId builds
 * a filter from a ParentType.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ParentType

import java.io.Serializable

data class TimelineFilter(val type: Type?, val id: String?, val groupId: String?, ) : Serializable {
    enum class Type {
        DEFAULT, NETWORK, NETWORK_GROUP, ORGANISATION, CHANNEL, EVENT;

        /**
         * DEFAULT has no parent type and yields null.
         */
        val parentType: ParentType?
            get() = when(this) {
                NETWORK -> ParentType.Network
                NETWORK_GROUP -> ParentType.Team
                ORGANISATION -> ParentType.Organisation
                CHANNEL -> ParentType.Channel
                EVENT -> ParentType.Event
                else -> null
            }
    }

    /**
     * Network groups filter by groupId; DEFAULT, ORGANISATION and a null type give an empty
     * string, and so does a null id.
     */
    val idForFilter: String
        get() = when (type) {
            Type.EVENT,
            Type.CHANNEL,
            Type.NETWORK -> id

            Type.NETWORK_GROUP -> groupId
            else -> null
        } ?: ""

    fun getFilterName(userDataManager: UserDataManager): String {
        var name = ""
        // Only a missing channel falls back to empty; ORGANISATION, EVENT and DEFAULT keep the
        // empty default.
        when(type){
            Type.CHANNEL -> name = userDataManager.getChannel(id)?.name ?: ""
            Type.NETWORK -> name = userDataManager.getNetworkById(id).name
            Type.NETWORK_GROUP -> name = userDataManager.retrieveTeam(groupId).name
            else -> {}
        }
        return name
    }

    fun isDefaultTimelineChannel() = type == Type.DEFAULT

    companion object{
        val INTENT_EXTRA_KEY = "INTENT_TIMELINE_FILTER"
        fun getFilterWithOneId(parentType: ParentType, id: String): TimelineFilter {
            // Team stores the id in both fields, so (Team, "g1") gives NETWORK_GROUP with
            // idForFilter "g1"; unmapped parent types give a null type.
            val groupId = if(parentType == ParentType.Team) id else null
            var type: Type? = when (parentType) {
                ParentType.Network -> Type.NETWORK
                ParentType.Team -> Type.NETWORK_GROUP
                ParentType.Channel -> Type.CHANNEL
                else -> null
            }
            return TimelineFilter(type = type, id = id, groupId = groupId)
        }
    }
}
