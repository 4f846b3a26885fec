/*
 * Holds an event's guest limit, posting, guest-list and registration-deadline settings, parsed by
 * Gson and carried through Parcels by writing each field in declaration order and reading it back
 * in that same order.
 */
package com.dranotra.mobile.app.data.model.events

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class EventSettings(
    @SerializedName("max_guest_limit")
    val maxGuestLimit: Int,
    @SerializedName("only_admins_can_post")
    val onlyAdminsCanPost: Boolean,
    @SerializedName("hide_guest_list")
    val hideGuestList: Boolean,
    @SerializedName("registration_deadline")
    val registrationDeadline: Date?,
    @SerializedName("disable_guest_list")
    val disableGuestList: Boolean
) : Parcelable, Serializable {
    /**
     * Booleans come back as true for any nonzero int. The deadline is read as a Serializable and
     * cast to Date?, so a null written by writeSerializable comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0, (parcel.readSerializable() as Date?),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // maxGuestLimit is written as a plain int, with no null marker.
        parcel.writeInt(maxGuestLimit)
        parcel.writeInt(if (onlyAdminsCanPost) 1 else 0)
        parcel.writeInt(if (hideGuestList) 1 else 0)
        parcel.writeSerializable(registrationDeadline)
        parcel.writeInt(if (disableGuestList) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventSettings> {
        override fun createFromParcel(parcel: Parcel): EventSettings {
            return EventSettings(parcel)
        }

        override fun newArray(size: Int): Array<EventSettings?> {
            return arrayOfNulls(size)
        }
    }
}
