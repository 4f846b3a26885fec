/*
 * Carries the event's can_post flag from Gson and across Parcels, stored as a single int set to 1
 * or 0.
 */
package com.dranotra.mobile.app.data.model.events

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EventActions(
    @SerializedName("can_post")
    val canPost: Boolean
) : Parcelable, Serializable {
    /**
     * Any nonzero int reads as true, so the one int written by writeToParcel comes back unchanged.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (canPost) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventActions> {
        override fun createFromParcel(parcel: Parcel): EventActions {
            return EventActions(parcel)
        }

        override fun newArray(size: Int): Array<EventActions?> {
            return arrayOfNulls(size)
        }
    }
}
