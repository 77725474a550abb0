/*
 * Full details of one booked ticket, built from one of two sources: a server JSONObject or a
 * stored TicketDetailEntity. The two constructors fill overlapping but different sets of fields,
 * so which getters carry data depends on the source. Either way, getters turn null strings into
 * empty ones. The refund reason is kept as a raw JSON string and parsed only when getReasonOption
 * is called, while the promotion banner is parsed at once into a TicketDetailBannerItem when
 * present.
 */
package com.braroza.cinema.vn.entity;

import com.braroza.cinema.vn.database.room.entity.TicketDetailEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class TicketDetailItem implements Serializable {

    String orderId;
    String id, movieName, movieNameEn, ratingIconUrl, ratingCode, date, startTime, cinoxEndTime;
    String theater, cinemaName, seat, combo, paymentMethod, ticketNumber, extraBanner, transactionId;
    String poster, cinemaAddress, parking, serviceLink, movieFormat, movieNote, reasonOptionStr;
    String cinemaId;
    /**
     * Money amounts and the session time as numbers; missing JSON keys give 0.
     */
    long sessionDateTimeUnix, ticketPrice, comboPrice, total, discount, giftcardAmount;
    String sessionDateTimeStr;
    int duration, refundable, numSeat, cinemaType;
    TicketDetailBannerItem bannerItem;

    public TicketDetailItem() {

    }

    /**
     * Parses reasonOptionStr again on each call, so every call returns a new object. A null, empty
     * or malformed string makes JSONObject throw, and the method returns null.
     */
    public RefundInfoItem.ReasonOption getReasonOption() {
        try {
            JSONObject obj = new JSONObject(reasonOptionStr);
            return new RefundInfoItem.ReasonOption(obj);
        } catch (Exception ignore) {

        }

        return null;
    }

    /**
     * Reads every field with optString, optInt and optLong, so missing keys give empty strings and
     * zeros instead of exceptions.
     */
    public TicketDetailItem(JSONObject obj) {
        id = obj.optString("id");

        movieName = obj.optString("movie_name");
        movieNameEn = obj.optString("movie_name_en");
        duration = obj.optInt("movie_end_time");
        ratingIconUrl = obj.optString("movie_rating_icon");
        ratingCode = obj.optString("movie_rating_code");
        movieFormat = obj.optString("movie_format");
        movieNote = obj.optString("movie_note");

        cinemaName = obj.optString("cinema");
        theater = obj.optString("theater");
        date = obj.optString("session_date");
        startTime = obj.optString("session_time");
        cinoxEndTime = obj.optString("cinox_endtime");
        sessionDateTimeStr = obj.optString("session_date_time");
        // unix_time is kept next to the text form from session_date_time. The two are read
        // separately and never checked against each other.
        sessionDateTimeUnix = obj.optLong("unix_time");
        seat = obj.optString("seats");
        combo = obj.optString("info_combo");
        paymentMethod = obj.optString("payment_method");
        total = obj.optLong("total");
        ticketNumber = obj.optString("ticket_number");
        // Defaults to 1 seat when "num_seats" is missing, unlike the other numeric fields here,
        // which default to 0.
        numSeat = obj.optInt("num_seats", 1);
        transactionId = obj.optString("transaction_id");
        cinemaId = obj.optString("cinema_id");
        extraBanner = obj.optString("extra_banner");
        refundable = obj.optInt("refundable");
        // Kept as raw text so it can be stored and later parsed by getReasonOption;
        // setReasonOptionStr replaces it.
        reasonOptionStr = obj.optString("refund_reason");
        ticketPrice = obj.optLong("ticket_price");
        comboPrice = obj.optLong("combo_price");
        discount = obj.optLong("discount_new");
        giftcardAmount = obj.optLong("giftcard_amount");

        poster = obj.optString("thumbnail");
        cinemaAddress = obj.optString("site_address");
        parking = obj.optString("car_parking");
        cinemaType = obj.optInt("cinema_type");
        serviceLink = obj.optString("service_link");

        try {
            // getJSONObject throws when "promotion_banner" is missing or not an object, which
            // leaves bannerItem null.
            JSONObject bannerObj = obj.getJSONObject("promotion_banner");
            bannerItem = new TicketDetailBannerItem(bannerObj);
        } catch (Exception ignore) {}
    }

    /**
     * Rebuilds a ticket from a stored entity. Fields not assigned here, including movieNameEn,
     * ratingCode, movieFormat, transactionId, cinemaId, numSeat and bannerItem, keep their
     * defaults. So getTransactionId returns "", numSeat is 0 and getBannerItem returns null.
     */
    public TicketDetailItem(TicketDetailEntity obj) {
        id = obj.orderId;
        movieName = obj.movieName;
        movieNote = obj.movieNote;
        ratingIconUrl = obj.ratingIcon;
        date = obj.sessionDateStr;
        startTime = obj.sessionTimeStr;
        cinoxEndTime = obj.cinoxEndTimeStr;
        duration = obj.duration;
        theater = obj.cinemaName;
        cinemaName = obj.roomName;
        seat = obj.seatInfo;
        combo = obj.comboInfo;
        extraBanner = obj.extraBanner;

        ticketNumber = obj.ticketNumber;
        total = obj.total;
        paymentMethod = obj.paymentInfo;

        sessionDateTimeUnix = obj.sessionDateTimeUnix;
        sessionDateTimeStr = obj.sessionDateTimeStr;
        ticketPrice = obj.ticketPrice;
        comboPrice = obj.comboPrice;
        discount = obj.discount;
        giftcardAmount = obj.giftcardAmount;

        poster = obj.poster;
        cinemaAddress = obj.cinemaAddress;
        refundable = obj.refundable;
        parking = obj.parking;
        reasonOptionStr = obj.reason;
        serviceLink = obj.serviceLink;
        cinemaType = obj.cinemaType;
    }

    public String getStartTime() {
        return startTime != null ? startTime : "";
    }

    public String getTheater() {
        return theater != null ? theater : "";
    }

    public String getTicketNumber() {
        return ticketNumber != null ? ticketNumber : "";
    }

    public long getTicketPrice() {
        return ticketPrice;
    }

    public long getTotal() {
        return total;
    }

    public String getTransactionId() {
        return transactionId != null ? transactionId : "";
    }

    public void setReasonOptionStr(String reasonOptionStr) {
        this.reasonOptionStr = reasonOptionStr;
    }

    /**
     * Null whenever no banner was parsed, including every item built from an entity, so callers
     * must check for null.
     */
    public TicketDetailBannerItem getBannerItem() {
        return bannerItem;
    }

    public String getCinemaAddress() {
        return cinemaAddress != null ? cinemaAddress : "";
    }

    public String getCinemaName() {
        return cinemaName != null ? cinemaName : "";
    }

    public int getCinemaType() {
        return cinemaType;
    }

    public String getCinoxEndTime() {
        return cinoxEndTime != null ? cinoxEndTime : "";
    }

    public String getCombo() {
        return combo != null ? combo : "";
    }

    public long getComboPrice() {
        return comboPrice;
    }

    public String getDate() {
        return date != null ? date : "";
    }

    public long getDiscount() {
        return discount;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtraBanner() {
        return extraBanner != null ? extraBanner : "";
    }

    public long getGiftcardAmount() {
        return giftcardAmount;
    }

    public String getId() {
        return id != null ? id : "";
    }

    public String getMovieName() {
        return movieName != null ? movieName : "";
    }

    public String getMovieNote() {
        return movieNote != null ? movieNote : "";
    }

    public String getParking() {
        return parking != null ? parking : "";
    }

    public String getPaymentMethod() {
        return paymentMethod != null ? paymentMethod : "";
    }

    public String getPoster() {
        return poster != null ? poster : "";
    }

    public String getRatingIconUrl() {
        return ratingIconUrl != null ? ratingIconUrl : "";
    }

    public String getReasonOptionStr() {
        return reasonOptionStr != null ? reasonOptionStr : "";
    }

    public int getRefundable() {
        return refundable;
    }

    public String getSeat() {
        return seat != null ? seat : "";
    }

    public String getServiceLink() {
        return serviceLink != null ? serviceLink : "";
    }

    public String getSessionDateTimeStr() {
        return sessionDateTimeStr != null ? sessionDateTimeStr : "";
    }

    public long getSessionDateTimeUnix() {
        return sessionDateTimeUnix;
    }
}
