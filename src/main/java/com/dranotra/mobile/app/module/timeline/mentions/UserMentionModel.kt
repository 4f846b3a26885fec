/*
 * Represents a user who can be mentioned in the spyglass widgets, holding the user's id, names,
 * email and thumbnail URL. It is parcelable so it can travel through Android Parcels. The
 * suggestion id and display text are derived from these fields. writeToParcel and the Parcel
 * constructor must keep the same five-field order.
 */
package com.dranotra.mobile.app.module.timeline.mentions

import android.os.Parcel
import android.os.Parcelable

import com.linkedin.android.spyglass.mentions.Mentionable

class UserMentionModel: Mentionable {
    val id: String
    val firstName: String
    val lastName: String
    val email: String
    val thumbnailURL: String

    constructor(id: String, firstName: String, lastName: String, thumbnailURL: String, email: String) {
        this.id = id
        this.firstName = firstName
        this.lastName = lastName
        this.thumbnailURL = thumbnailURL
        this.email = email
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, first name, last name, thumbnail
     * URL, email. The !! throws if any field comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun getSuggestibleId(): Int {
        // id must parse as a decimal Int, so a non-numeric or out-of-range id throws
        // NumberFormatException here.
        return id.toInt()
    }

    override fun getSuggestiblePrimaryText(): String {
        return "$firstName $lastName"
    }

    override fun getDeleteStyle(): Mentionable.MentionDeleteStyle {
        // A single delete removes the whole mention rather than part of the name.
        return Mentionable.MentionDeleteStyle.FULL_DELETE
    }

    override fun getTextForDisplayMode(mode: Mentionable.MentionDisplayMode): String {
        return when(mode) {
            // FULL shows "First Last", PARTIAL shows only the first name, and NONE shows nothing.
            Mentionable.MentionDisplayMode.FULL -> "$firstName $lastName"
            Mentionable.MentionDisplayMode.PARTIAL -> firstName
            Mentionable.MentionDisplayMode.NONE -> ""
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(thumbnailURL)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Android Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<UserMentionModel> {
        override fun createFromParcel(parcel: Parcel): UserMentionModel {
            return UserMentionModel(parcel)
        }

        override fun newArray(size: Int): Array<UserMentionModel?> {
            return arrayOfNulls(size)
        }
    }
}
