/*
 * Stores one row of a user's ticket history for caching, built either from a full ticket detail or
 * from a transaction list entry. The two factories fill the same columns from different sources,
 * so some columns carry different values depending on which factory built the row.
 */
package com.braroza.cinema.vn.database.room.entity;

import com.braroza.cinema.vn.entity.TicketDetailItem;
import com.braroza.cinema.vn.entity.TicketTransactionItem;

import java.io.Serializable;

public class TicketHistoryEntity implements Serializable {

    public String orderId = "";

    public String ticketNumber = "";

    public String movieName;

    public String cinemaName;

    public String sessionDateTimeStr;

    public long sessionDateTimeUnix;

    public long total;

    public int rewardPoint;

    public int status;

    public String userEmail = "";

    public String cacheTime = "";

    public int refundable;

    public int cinemaType;

    public String serviceLink = "";

    public static TicketHistoryEntity fromDetail(String email, TicketDetailItem item) {
        TicketHistoryEntity entity = new TicketHistoryEntity();
        entity.userEmail = email;
        entity.orderId = item.getId();
        entity.ticketNumber = item.getTicketNumber();
        entity.cinemaName = item.getCinemaName();
        entity.movieName = item.getMovieName();
        entity.sessionDateTimeStr = item.getSessionDateTimeStr();
        entity.total = item.getTotal();
        // Rows built from a detail always get -1 here, while fromTransaction copies the item's
        // point value.
        entity.rewardPoint = -1;
        entity.status = 0;
        entity.sessionDateTimeUnix = item.getSessionDateTimeUnix();

        entity.cacheTime = String.valueOf(System.currentTimeMillis());
        entity.refundable = item.getRefundable();
        entity.cinemaType = item.getCinemaType();
        entity.serviceLink = item.getServiceLink();
        return entity;
    }

    public static TicketHistoryEntity fromTransaction(String email, TicketTransactionItem item) {
        TicketHistoryEntity entity = new TicketHistoryEntity();
        entity.userEmail = email;
        entity.orderId = item.getTransactionId();
        // For transactions the ticketNumber column holds the item's status string, and the status
        // column below holds the quantity.
        entity.ticketNumber = item.getStatus();
        entity.cinemaName = item.getCinemaName();
        entity.movieName = item.getMovieName();
        entity.sessionDateTimeStr = item.getTime();
        entity.total = item.getTotal();
        // The cast narrows the point value to int before it is stored.
        entity.rewardPoint = (int) item.getPoint();
        entity.status = item.getQuantity();
        entity.sessionDateTimeUnix = item.getTimeUnix();

        entity.cacheTime = String.valueOf(System.currentTimeMillis());
        entity.refundable = item.getRefundable();
        // cinemaType takes the transaction's item type here, where fromDetail uses the detail's
        // cinema type.
        entity.cinemaType = item.getItemType();
        entity.serviceLink = item.getServiceLink();
        return entity;
    }
}
