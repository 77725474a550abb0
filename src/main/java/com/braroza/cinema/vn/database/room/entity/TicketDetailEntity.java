/*
 * Extends the ticket history row with the fuller details of one booking; fromDetailItem copies a
 * TicketDetailItem field by field, filling both the inherited history columns and the extra ones
 * declared here, and stamps the cache time.
 */
package com.braroza.cinema.vn.database.room.entity;

import com.braroza.cinema.vn.entity.TicketDetailItem;

public class TicketDetailEntity extends TicketHistoryEntity {

    public String movieNote;

    public String ratingIcon;

    public int duration;


    public String roomName; // cinema name

    public String seatInfo;

    public String comboInfo;

    public String paymentInfo;

    public String sessionDateStr;

    public String sessionTimeStr;

    public String cinoxEndTimeStr;

    public String extraBanner;

    public long ticketPrice;

    public long comboPrice;

    public long discount;

    public long giftcardAmount;

    public String poster;

    public String cinemaAddress;

    public String parking;

    public String reason;

    public static TicketDetailEntity fromDetailItem(String email, TicketDetailItem item) {
        TicketDetailEntity entity = new TicketDetailEntity();
        entity.userEmail = email;
        entity.orderId = item.getId();
        entity.ticketNumber = item.getTicketNumber();
        entity.movieName = item.getMovieName();
        entity.movieNote = item.getMovieNote();
        entity.ratingIcon = item.getRatingIconUrl();
        entity.duration = item.getDuration();

        // The inherited cinemaName takes the item's theater value, while roomName below takes the
        // item's cinema name, so these two values cross over between the item and this row.
        entity.cinemaName = item.getTheater();
        entity.seatInfo = item.getSeat();
        entity.comboInfo = item.getCombo();
        entity.total = item.getTotal();
        entity.paymentInfo = item.getPaymentMethod();
        entity.roomName = item.getCinemaName();
        entity.sessionDateTimeStr = item.getSessionDateTimeStr();
        entity.sessionDateStr = item.getDate();
        entity.sessionTimeStr = item.getStartTime();
        entity.cinoxEndTimeStr = item.getCinoxEndTime();
        entity.sessionDateTimeUnix = item.getSessionDateTimeUnix();
        entity.extraBanner = item.getExtraBanner();

        // status is not read from the item; every row built here starts at 0, the same value the
        // parent's fromDetail writes.
        entity.status = 0; // default

        // Epoch milliseconds as a decimal string, as in the parent's factories.
        entity.cacheTime = String.valueOf(System.currentTimeMillis());

        entity.ticketPrice = item.getTicketPrice();
        entity.comboPrice = item.getComboPrice();
        entity.discount = item.getDiscount();
        entity.giftcardAmount = item.getGiftcardAmount();
        entity.poster = item.getPoster();
        entity.cinemaAddress = item.getCinemaAddress();
        entity.parking = item.getParking();
        // refundable, cinemaType and serviceLink are inherited columns; rewardPoint is not set
        // here and keeps its int default of 0, whereas fromDetail writes -1.
        entity.refundable = item.getRefundable();
        entity.reason = item.getReasonOptionStr();

        entity.cinemaType = item.getCinemaType();
        entity.serviceLink = item.getServiceLink();
        return entity;
    }
}
