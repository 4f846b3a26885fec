/*
 * Carries one shift exchange as Gson fills it from JSON. Setters let the app change four things in
 * place: the status, the user's own response, and the accept and decline tallies. Dates, users,
 * network and functions have getters only. The status checks compare the raw status string against
 * fixed values, so an unknown or missing status makes every one of them false.
 */
package com.dranotra.mobile.app.data.model.calendar;

import com.dranotra.mobile.app.data.model.user.Function;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A shift offered for takeover. Its state is the server's "status" string; the current user's
 * own answer is responseStatus. Serializable, as the payload of an FAObject.
 */
public class Exchange implements Serializable {

    /**
     * Exact lowercase values of "status"; the checks match case-sensitively, so "Open" would not
     * count as open.
     */
    private static final String STATUS_OPEN = "open";
    private static final String STATUS_PENDING = "pending";
    private static final String STATUS_APPROVED = "approved";
    private static final String STATUS_REJECTED = "rejected";
    private static final String STATUS_EXPIRED = "expired";

    @SerializedName("id")
    private String id;

    @SerializedName("date")
    private Date date;

    @SerializedName("start_time")
    private Date startTime;

    @SerializedName("end_time")
    private Date endTime;

    @SerializedName("network_id")
    private String networkId;

    @SerializedName("network")
    private Network network;

    @SerializedName("user")
    private User user;

    @SerializedName("approved_user")
    private User approvedUser;

    @SerializedName("functions")
    private List<Function> functions;

    @SerializedName("shift_id")
    private String shiftId;

    /**
     * Drives the isOpen to isExpired checks below; any value outside the five constants makes all
     * of them false.
     */
    @SerializedName("status")
    private String exchangeStatus;

    /**
     * Kept as a raw string with no checks; setResponseStatus overwrites it as given.
     */
    @SerializedName("response_status")
    private String responseStatus;

    /**
     * Primitive, so a missing key leaves 0; no bounds are kept, and the setters accept any value,
     * negatives included.
     */
    @SerializedName("accept_count")
    private int acceptCount;

    @SerializedName("decline_count")
    private int declineCount;

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Null when the shift has no set end.
     */
    public Date getEndTime() {
        return endTime;
    }

    public String getNetworkId() {
        return networkId;
    }

    public Network getNetwork() {
        return network;
    }

    /**
     * The user who offers the shift.
     */
    public User getUser() {
        return user;
    }

    /**
     * The user approved to take the shift over; null until one is.
     */
    public User getApprovedUser() {
        return approvedUser;
    }

    /**
     * The functions the exchange is offered to; null or empty means the whole network.
     */
    public List<Function> getFunctions() {
        return functions;
    }

    public String getShiftId() {
        return shiftId;
    }

    public String getExchangeStatus() {
        return exchangeStatus;
    }

    public void setExchangeStatus(String exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public int getDeclineCount() {
        return declineCount;
    }

    public void setDeclineCount(int declineCount) {
        this.declineCount = declineCount;
    }

    /**
     * Compares from the constant side, so a null exchangeStatus gives false instead of throwing.
     */
    public boolean isOpen() {
        return STATUS_OPEN.equals(exchangeStatus);
    }

    public boolean isPending() {
        return STATUS_PENDING.equals(exchangeStatus);
    }

    public boolean isApproved() {
        return STATUS_APPROVED.equals(exchangeStatus);
    }

    public boolean isRejected() {
        return STATUS_REJECTED.equals(exchangeStatus);
    }

    /**
     * At most one of these five checks is true at once, since each tests equality with a different
     * constant.
     */
    public boolean isExpired() {
        return STATUS_EXPIRED.equals(exchangeStatus);
    }
}
