/*
 * Gson model of a user that can also be built by hand as a short user. A parsed user gets its
 * fields from the JSON, and missing keys are left null or false. The constructors set only id,
 * names, e-mail and image, and derive fullName from the two names. Initials, the phone pair and
 * the important-message right are worked out on each call from the stored fields, so nothing is
 * cached.
 */
package com.dranotra.mobile.app.data.model.user;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A user as the server sends it (the same keys as BirthdayDataEntity), Serializable so it can be
 * put in a Bundle. The two constructors make the short user that mentions and locally added
 * comments need.
 */
public class User implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("email")
    private String email;

    @SerializedName("profile_img")
    private String profileImageUrl;

    @SerializedName("phone_num")
    private String phoneNumber;

    @SerializedName("dial_code")
    private String dialCode;

    @SerializedName("date_of_birth")
    private Date dateOfBirth;

    @SerializedName("bio")
    private String bio;

    @SerializedName("timezone")
    private String timeZone;

    @SerializedName("language")
    private Language language;

    /**
     * Public because Java callers read it as a field.
     */
    @SerializedName("translation_language")
    public Language translationLanguage;

    /**
     * Public because Java callers read it as a field; null when the user has no membership in the
     * current organisation.
     */
    @SerializedName("membership")
    public Membership membership;

    @SerializedName("statistics")
    private Statistics statistics;

    @SerializedName("scope")
    private Scope scope;

    /**
     * Permission names as plain strings; canMarkAsImportant looks for one exact name, so a
     * difference in case or spelling counts as absent.
     */
    @SerializedName("permissions")
    private List<String> permissions;

    /**
     * This flag and the three below read false when their key is missing from the JSON, as Gson
     * leaves primitives at their default.
     */
    @SerializedName("can_chat")
    private boolean canChat;

    @SerializedName("device_notifications_enabled")
    private boolean deviceNotificationsEnabled;

    @SerializedName("accepted_terms")
    private boolean acceptedTerms;

    @SerializedName("accepted_privacy")
    private boolean acceptedPrivacy;

    @SerializedName("last_login")
    private Date lastLogin;

    public User(String id, String firstName, String lastName, String email) {
        // The short form with no profile image; profileImageUrl stays null.
        this(id, firstName, lastName, email, null);
    }

    public User(String id, String firstName, String lastName, String email, String profileImageUrl) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        // Derived here with one space between the parts: "Ann" and "Lee" give "Ann Lee". Fields
        // not passed in, such as permissions, stay null and the flags stay false.
        this.fullName = firstName + " " + lastName;
        this.email = email;
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * The number and its dial code as one value; both are null when the user gave no number.
     */
    public static class Phone implements Serializable {
        private final String number;
        private final String dialCode;

        Phone(String number, String dialCode) {
            this.number = number;
            this.dialCode = dialCode;
        }

        public String getNumber() {
            return number;
        }

        public String getDialCode() {
            return dialCode;
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public Phone getPhone() {
        // A new Phone on every call that pairs phone_num with dial_code, so the result is never
        // null even when both parts are.
        return new Phone(phoneNumber, dialCode);
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public String getBio() {
        return bio;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Language getLanguage() {
        return language;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public Scope getScope() {
        return scope;
    }

    public boolean getCanChat() {
        return canChat;
    }

    public boolean getDeviceNotificationsEnabled() {
        return deviceNotificationsEnabled;
    }

    public boolean isAccepted_terms() {
        return acceptedTerms;
    }

    /**
     * Returns the same field as hasAcceptedPrivacy, so either name gives one answer.
     */
    public boolean isAccepted_privacy() {
        return acceptedPrivacy;
    }

    public boolean hasAcceptedPrivacy() {
        return acceptedPrivacy;
    }

    /**
     * Null until the user has logged in once.
     */
    public Date getLastLogin() {
        return lastLogin;
    }

    /**
     * Organisation-wide right to mark a message important, as Network's permission is for a
     * network; a missing permissions list means no.
     */
    public boolean canMarkAsImportant() {
        return permissions != null && permissions.contains("organisation::feed-messages.mark-important");
    }

    /**
     * First letters of first and last name ("Ann", "Lee" give "AL"), else the first letter of the
     * full name, else "" (the rule of BirthdayDataEntity).
     */
    public String getInitials() {
        // An empty or null part adds nothing, so a user with only the last name "Lee" gets "L".
        String first = StringUtils.isEmpty(firstName) ? "" : firstName.substring(0, 1);
        String last = StringUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1);
        // Checked for blank, not for empty. A first name starting with a space and no last name
        // gives " ", which falls through to fullName.
        if (StringUtils.isNotBlank(first + last)) {
            return first + last;
        } else if (StringUtils.isNotBlank(fullName)) {
            // Reached only when fullName holds a non-space character, so there is a first
            // character to take; it can still be a space if fullName starts with one.
            return fullName.substring(0, 1);
        }
        return "";
    }
}
