/*
 * Gson-mapped, Serializable record of a network, combining its own details with the current user's
 * relationship to it. Membership comes from an explicit is_member flag or, when that key is
 * absent, from whether a nested membership object is present. That nested object also holds the
 * notification and welcome flags, which the outer getters and setters read and write directly.
 * Permission checks look for fixed strings in the permissions list, and component checks look for
 * EnabledComponents values.
 */
package com.dranotra.mobile.app.data.model.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Network implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("enabled_components")
    private List<EnabledComponents> enabledComponents;

    /**
     * count has no SerializedName, so Gson maps it from a JSON key literally named count; it has a
     * getter but no setter here.
     */
    private String count;

    @SerializedName("has_integration")
    private boolean hasIntegration;

    @SerializedName("organisation_id")
    private String organisationId;

    @SerializedName("address")
    private String address;

    @SerializedName("zip_code")
    private String zipCode;

    @SerializedName("place")
    private String place;

    @SerializedName("phone_num")
    private String phoneNumber;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("permissions")
    private List<String> permissions;

    /**
     * Boxed so that a response lacking is_member leaves it null, which userIsMember treats as
     * unknown rather than false.
     */
    @SerializedName("is_member")
    private Boolean isMember;

    @SerializedName("membership")
    private NetworkMembership membership;

    public boolean userIsMember() {
        // An explicit is_member value always wins. Only when the key was missing does a membership
        // object decide, so a membership object without is_member yields true.
        if (isMember != null) {
            return isMember;
        } else {
            return membership != null;
        }
    }

    public boolean hasEnabledNotifications() {
        // Reports false, not an exception, when the user has no membership.
        return membership != null && membership.enabledNotifications;
    }

    /**
     * Does nothing when there is no membership, so the change is dropped rather than creating one.
     * The argument is unboxed into a boolean field, so it must be non-null whenever a membership
     * exists.
     */
    public void setEnabledNotifications(Boolean enabledNotifications) {
        if (membership != null) {
            membership.enabledNotifications = enabledNotifications;
        }
    }

    /**
     * Nested so the outer class can read and write its private flags directly, as the
     * network-level notification and welcome accessors do.
     */
    public static class NetworkMembership implements Serializable {

        @SerializedName("enabled_notifications")
        private boolean enabledNotifications;

        @SerializedName("is_welcomed")
        private boolean isWelcomed;


        public boolean isEnabledNotifications() {
            return enabledNotifications;
        }

        public void setEnabledNotifications(boolean enabledNotifications) {
            this.enabledNotifications = enabledNotifications;
        }

        public boolean isWelcomed() {
            return isWelcomed;
        }

        public void setWelcomed(boolean welcomed) {
            isWelcomed = welcomed;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<EnabledComponents> getEnabledComponents() {
        return enabledComponents;
    }

    public String getCount() {
        return count;
    }

    public boolean hasIntegration() {
        return hasIntegration;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPlace() {
        return place;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Reads the same hasIntegration field as hasIntegration().
     */
    public boolean isHasIntegration() {
        return hasIntegration;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Like hasEnabledNotifications, reports false when no membership is present.
     */
    public boolean isWelcomed() {
        return membership  != null && membership.isWelcomed;
    }

    /**
     * Silently ignored when there is no membership.
     */
    public void setIsWelcomed(boolean welcomed) {
        if (membership != null) {
            membership.isWelcomed = welcomed;
        }
    }

    /**
     * Each permission check needs permissions to be non-null, because contains is called without a
     * guard; a response without a permissions key leaves the list null. The match is exact and
     * case-sensitive, and the result is a boxed Boolean.
     */
    public Boolean canMarkAsImportant() {
        return permissions.contains("network::feed-messages.mark-important");
    }

    public Boolean canReviewNetworkExchangeTakeoverRequests() {
        return permissions.contains("network::exchanges.review");
    }

    public Boolean canReviewFunctionsExchangeTakeoverRequests() {
        return permissions.contains("network:function-membership:exchanges.review");
    }

    public Boolean canCreateExchangesInAllNetwork() {
        return permissions.contains("network::exchanges.create-all");
    }

    public Boolean canCreateExchangesInAllFunctions() {
        return permissions.contains("network:function-membership:exchanges.create-all");
    }

    public Boolean hasAccessRequest() {
        return permissions.contains("network::users.view");
    }

    public Boolean canInviteUsers() {
        return permissions.contains("network::users.create");
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * Unlike the permission checks, the component checks tolerate a null list and report false;
     * List.contains compares entries with equals.
     */
    public Boolean hasSchedule() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.SCHEDULE);
    }

    public Boolean hasFlexchange() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.FLEXCHANGE);
    }

    public Boolean hasChat() {
        return enabledComponents != null && enabledComponents.contains(EnabledComponents.CHAT);
    }
}
