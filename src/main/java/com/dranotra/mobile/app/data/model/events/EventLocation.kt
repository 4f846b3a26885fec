/*
 * Describes where an event happens, with an optional name, address, place id and nested Geometry
 * coordinates, as parsed by Gson and passed through Parcels. Both EventLocation and Geometry read
 * their Parcel fields in exactly the order writeToParcel wrote them, and Event calls these methods
 * when its own location is present.
 */
package com.dranotra.mobile.app.data.model.events

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EventLocation(
    @SerializedName("name")
    val name: String?,
    @SerializedName("geometry")
    val geometry: Geometry?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("place_id")
    val placeId: String?
) : Parcelable, Serializable {
    /**
     * Latitude and longitude are doubles. They are written and read as two raw doubles with no
     * null marker, since neither can be null.
     */
    class Geometry(
        @SerializedName("lat")
        var lat: Double,
        @SerializedName("lng")
        var lng: Double
    ) : Parcelable, Serializable {
        constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(lat)
            parcel.writeDouble(lng)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Geometry> {
            override fun createFromParcel(parcel: Parcel): Geometry {
                return Geometry(parcel)
            }

            override fun newArray(size: Int): Array<Geometry?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The int before the geometry tells whether one follows. A 0 means null and nothing more is
     * read for it; otherwise Geometry's own constructor reads two doubles.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else Geometry.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        if (geometry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            geometry.writeToParcel(parcel, flags)
        }
        parcel.writeString(address)
        parcel.writeString(placeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EventLocation> {
        override fun createFromParcel(parcel: Parcel): EventLocation {
            return EventLocation(parcel)
        }

        override fun newArray(size: Int): Array<EventLocation?> {
            return arrayOfNulls(size)
        }
    }
}
