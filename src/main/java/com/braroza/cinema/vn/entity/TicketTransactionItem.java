/*
 * One ticket in the transaction history list, built either from server JSON or from a stored
 * TicketHistoryEntity. It fills the generic TransactionItem accessors from ticket fields:
 * getReference gives the movie name, getTimestamp the total, getStatus the ticket number,
 * getLocation the session time text, getQuantity the ticket status, getAmount the reward points,
 * getCurrency the cinema name and getItemType the cinema type. equals, areItemsTheSame and
 * areContentsTheSame decide how two list entries are matched.
 */
package com.braroza.cinema.vn.entity;

import com.braroza.cinema.vn.database.room.entity.TicketHistoryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class TicketTransactionItem extends TransactionInterface.TransactionItem {

    String transactionId, ticketNumber, movieName, cinemaName, time;
    long total, timeUnix;
    int ticketStatus, refundable;
    double point;
    String serviceLink;
    int cinemaType;

    public TicketTransactionItem(JSONObject obj) {
        transactionId = obj.optString("id");
        ticketNumber = obj.optString("ticket_number");
        movieName = obj.optString("movie_name");
        cinemaName = obj.optString("theater");
        time = obj.optString("session_datetime");
        timeUnix = obj.optLong("unix_time");
        total = obj.optLong("total");
        // optDouble gives NaN, not 0, when "reward_points" is missing or not numeric.
        point = obj.optDouble("reward_points");
        ticketStatus = obj.optInt("ticket_status");
        refundable = obj.optInt("refundable");
        cinemaType = obj.optInt("cinema_type");
        serviceLink = obj.optString("service_link");
    }

    /**
     * Converts the entities one by one, in list order. An empty list gives an empty result, and a
     * null list throws.
     */
    public static ArrayList<TicketTransactionItem> fromHistoryEntities(ArrayList<TicketHistoryEntity> entities) {
        ArrayList<TicketTransactionItem> result = new ArrayList<>();

        for (TicketHistoryEntity e : entities) {
            result.add(new TicketTransactionItem(e));
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TicketTransactionItem that = (TicketTransactionItem) obj;
        // Numbers must match exactly, and strings are compared without regard to case through the
        // null-safe getters, so a null field equals an empty one. The ticket number is compared
        // through getStatus. Because point is compared with ==, two separate items whose points
        // are NaN never match.
        return total == that.total &&
                point == that.point &&
                timeUnix == that.timeUnix &&
                ticketStatus == that.ticketStatus &&
                refundable == that.refundable &&
                cinemaType == that.cinemaType &&
                getTransactionId().equalsIgnoreCase(that.getTransactionId()) &&
                getStatus().equalsIgnoreCase(that.getStatus()) &&
                getMovieName().equalsIgnoreCase(that.getMovieName()) &&
                getCinemaName().equalsIgnoreCase(that.getCinemaName()) &&
                getServiceLink().equalsIgnoreCase(that.getServiceLink()) &&
                getTime().equalsIgnoreCase(that.getTime());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{transactionId, ticketNumber, movieName, cinemaName, time, total, point, timeUnix, ticketStatus, refundable, cinemaName, serviceLink});
    }

    @Override
    public boolean areContentsTheSame(Object newItem, Object oldItem) {
        if (newItem instanceof TicketTransactionItem && oldItem instanceof TicketTransactionItem) {
            TicketTransactionItem n = (TicketTransactionItem) newItem, o = (TicketTransactionItem) oldItem;
            return n.getTransactionId().equalsIgnoreCase(o.getTransactionId());
        }

        return false;
    }

    /**
     * Fills the same twelve fields as the JSON constructor, taking them from the stored history
     * row instead.
     */
    public TicketTransactionItem(TicketHistoryEntity obj) {
        transactionId = obj.orderId;
        ticketNumber = obj.ticketNumber;
        movieName = obj.movieName;
        cinemaName = obj.cinemaName;
        time = obj.sessionDateTimeStr;
        timeUnix = obj.sessionDateTimeUnix;
        total = obj.total;
        point = obj.rewardPoint;
        ticketStatus = obj.status;
        refundable = obj.refundable;
        cinemaType = obj.cinemaType;
        serviceLink = obj.serviceLink;
    }

    @Override
    public String getReference() {
        return getMovieName();
    }

    @Override
    public long getTimestamp() {
        return getTotal();
    }

    @Override
    public String getStatus() {
        return ticketNumber != null ? ticketNumber : "";
    }

    @Override
    public String getLocation() {
        return getTime();
    }

    @Override
    public int getQuantity() {
        return ticketStatus;
    }

    @Override
    public double getAmount() {
        return getPoint();
    }

    @Override
    public String getCurrency() {
        return getCinemaName();
    }

    @Override
    public boolean areItemsTheSame(Object newItem, Object oldItem) {
        return Objects.equals(newItem, oldItem);
    }

    @Override
    public int getItemType() {
        return cinemaType;
    }

    public String getCinemaName() {
        return cinemaName != null ? cinemaName : "";
    }

    public String getMovieName() {
        return movieName != null ? movieName : "";
    }

    public double getPoint() {
        return point;
    }

    public int getRefundable() {
        return refundable;
    }

    public String getServiceLink() {
        return serviceLink != null ? serviceLink : "";
    }

    public String getTime() {
        return time != null ? time : "";
    }

    public long getTimeUnix() {
        return timeUnix;
    }

    public long getTotal() {
        return total;
    }

    public String getTransactionId() {
        return transactionId != null ? transactionId : "";
    }
}
