/*
 * Holds how many users are going to an event and a preview list of those users, parsed by Gson and
 * passed through Parcels. writeToParcel stores count, then the list size, then each User through
 * Java serialization, and the Parcel constructor reads them back in that order.
 */
package com.dranotra.mobile.app.data.model.events

import android.os.Parcel
import android.os.Parcelable
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoingUsers(
    @SerializedName("count")
    val count: Int,
    @SerializedName("users_preview")
    val usersPreview: ArrayList<User>
) : Parcelable, Serializable {
    // Elements are added as read, without a per-element type check
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        ArrayList<Any?>().also {
            // The range bound readInt() is evaluated once, so it reads only the size written
            // before the users.
            for (i in 0 until parcel.readInt()) {
                it.add(parcel.readSerializable())
            }
        } as ArrayList<User>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeInt(usersPreview.size)
        for (user in usersPreview) {
            parcel.writeSerializable(user)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoingUsers> {
        override fun createFromParcel(parcel: Parcel): GoingUsers {
            return GoingUsers(parcel)
        }

        override fun newArray(size: Int): Array<GoingUsers?> {
            return arrayOfNulls(size)
        }
    }
}
