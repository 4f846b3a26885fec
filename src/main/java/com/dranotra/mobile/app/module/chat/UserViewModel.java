/*
 * Adapts a User into a mention suggestion for the spyglass mentions library. The name is used as
 * both display and suggestion text, and the user id is used as a numeric suggestion id. Parcelling
 * keeps only the name, so a restored instance has a null id, image, initials and birthday.
 */
package com.dranotra.mobile.app.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.util.DateHelper;
import com.linkedin.android.spyglass.mentions.Mentionable;

import java.util.Date;

public class UserViewModel implements Mentionable {
    public static final Parcelable.Creator<UserViewModel> CREATOR = new Parcelable.Creator<UserViewModel>() {
        @Override
        public UserViewModel createFromParcel(Parcel source) {
            return new UserViewModel(source);
        }

        @Override
        public UserViewModel[] newArray(int size) {
            return new UserViewModel[size];
        }
    };

    public String userId;
    public String name;
    public String image;
    public String initials;
    public String function;
    private Date birthday;


    /**
     * Copies the id, full name, image URL, birth date and initials from the user; function is not
     * set here.
     */
    public UserViewModel(User user){
        this.userId = user.getId();
        this.name = user.getFullName();
        this.image = user.getProfileImageUrl();
        this.birthday = user.getDateOfBirth();
        this.initials = user.getInitials();
    }

    // Restores the view model from a parcel; only the name is kept
    public UserViewModel(Parcel p) {
        this.name = p.readString();
    }


    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        return this.name;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public int getSuggestibleId() {
        // Integer.parseInt turns "42" into 42 but throws NumberFormatException when userId is
        // null, as after unparcelling, or is not a decimal int.
        return Integer.parseInt(userId);
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the name is written to the parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    /**
     * Returns false when no birth date is known; otherwise it defers to DateHelper's day-and-month
     * check against today.
     */
    public boolean isBirthday(){
        if(this.birthday == null)
            return false;

        if(DateHelper.INSTANCE.isTodaysDayAndMonth(this.birthday)){
            return true;
        }

        return false;
    }

}
