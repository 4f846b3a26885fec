/*
 * Models one event parsed by Gson from its JSON keys, which can be passed between Android
 * components as a Parcelable or written with Java serialization. The status string is compared
 * against the Status enum values to give isDraft, isLive and isCanceled, and computedLocation
 * picks a display text from the nested EventLocation. Parcel writing and reading must keep the
 * same field order: writeToParcel emits each field in turn and hands nested objects to their own
 * writeToParcel, and the Parcel constructor reads them back in exactly that sequence.
 */
package com.dranotra.mobile.app.data.model.events

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class Event(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("header_image_url")
    val headerImageUrl: String?,
    @SerializedName("status")
    val status: String,
    @SerializedName("start_time")
    val starDate: Date,
    @SerializedName("end_time")
    val endDate: Date?,
    @SerializedName("is_full_day")
    val isFullDayEvent: Boolean,
    @SerializedName("location")
    val location: EventLocation?,
    @SerializedName("web_link")
    val webLink: String?,
    @SerializedName("settings")
    val settings: EventSettings?,
    @SerializedName("actions")
    val actions: EventActions,
    @SerializedName("going_users")
    var goingUsers: GoingUsers?,
    @SerializedName("invited_users_count")
    val invitedUsersCount: Int?,
    @SerializedName("remaining_spots_count")
    val remainingSpotsCount: Int?,
    @SerializedName("is_going")
    var isGoing: Boolean?,
    @SerializedName("is_past")
    val isPast: Boolean?
) : Parcelable, Serializable {

    /**
     * Only these three strings are recognised; any other status leaves isDraft, isLive and
     * isCanceled all false.
     */
    enum class Status(val value: String) {
        DRAFT("DRAFT"),
        LIVE("LIVE"),
        CANCELED("CANCELED")
    }

    /**
     * Prefers the place name and falls back to the address, so a null name with an address set
     * gives the address; yields null when location is null or both fields are null.
     */
    val computedLocation: String?
        get() {
            return location?.name ?: location?.address
        }

    val isDraft: Boolean
        get() {
            return status == Status.DRAFT.value
        }

    val isLive: Boolean
        get() {
            return status == Status.LIVE.value
        }

    val isCanceled: Boolean
        get() {
            return status == Status.CANCELED.value
        }

    /**
     * Reads fields in the order writeToParcel wrote them. Each nullable nested object, count or
     * flag is preceded by an int marker, where 0 means null, so a null value uses one int and a
     * present value uses the marker plus its payload. The id, name and status fields are asserted
     * non-null with !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readSerializable() as Date,
        parcel.readSerializable() as Date?,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else EventLocation.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else EventSettings.CREATOR.createFromParcel(parcel),
        EventActions.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else GoingUsers.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(headerImageUrl)
        parcel.writeString(status)
        parcel.writeSerializable(starDate)
        parcel.writeSerializable(endDate)
        parcel.writeInt(if (isFullDayEvent) 1 else 0)
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            location.writeToParcel(parcel, flags)
        }
        parcel.writeString(webLink)
        if (settings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            settings.writeToParcel(parcel, flags)
        }
        actions.writeToParcel(parcel, flags)
        if (goingUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // goingUsers is a var, so Kotlin cannot smart-cast it after the null check and the !!
            // is needed.
            goingUsers!!.writeToParcel(parcel, flags)
        }
        if (invitedUsersCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(invitedUsersCount)
        }
        if (remainingSpotsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(remainingSpotsCount)
        }
        // For example, isGoing false writes 1 then 0, while isGoing null writes only 0; the
        // constructor mirrors this.
        if (isGoing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isGoing!!) 1 else 0)
        }
        if (isPast == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isPast) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }
}
