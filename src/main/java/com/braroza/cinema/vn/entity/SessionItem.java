/*
 * Holds one showtime session and converts it to and from JSON. The JSONObject constructor reads a
 * fixed set of keys, and toJson writes the same keys back, so a session can be stored as JSON and
 * rebuilt. Getters replace null strings with empty ones, which matters for objects made with the
 * no-arg constructor, whose fields stay null. getShowingDate and getFormattedTime build display
 * values from the raw showDateTime and time strings, and fall back on malformed input instead of
 * throwing.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class SessionItem implements Serializable {

    long sessionId;
    boolean isEarly, isBooking;
    String meridiem, time, type, roomName, theater, cinemaId, showDateTime, cinoxEndtime, showingType;
    long timeStamp;

    public SessionItem() {

    }

    public String getCinemaId() {
        return cinemaId == null ? "" : cinemaId;
    }

    public String getCinoxEndtime() {
        return cinoxEndtime == null ? "" : cinoxEndtime;
    }

    public Date getShowingDate() {
        // showDateTime starts with yyyyMMdd
        String date = "";
        try {
            // Splits the first eight characters 4-2-2 and joins them with dashes to fit the
            // yyyy-MM-dd pattern. A null or shorter showDateTime throws here, the catch leaves
            // date empty, and the method returns null.
            date = showDateTime.substring(0, 4) + "-" + showDateTime.substring(4, 6) + "-" + showDateTime.substring(6, 8);
        } catch (Exception ignore) {}

        return !TextUtils.isEmpty(date) ? AppUtils.parseDate(date, "yyyy-MM-dd") : null;
    }

    public String getFormattedTime() {
        // A value such as "9:5" becomes hour 9 and minute 5 and prints as "09:05". A null time, a
        // missing colon or a non-number returns time unchanged, which may be null.
        try {
            String[] detail = time.split(":");
            int hour = Integer.parseInt(detail[0]);
            int minute = Integer.parseInt(detail[1]);

            Calendar c = Calendar.getInstance();
            // Calendar is lenient by default, so an hour of 25 rolls into the next day and prints
            // as "01:00".
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);

            return AppUtils.formatDate(c.getTime(), "HH:mm").replace(" ", "");
        } catch (Exception e) {
            return time;
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", getSessionId());
            // Booleans are written as JSON booleans. The constructor reads them back through
            // optString, which gives "true" or "false", so the round trip keeps their values.
            obj.put("early", isEarly());
            obj.put("is_booking", isBooking());
            obj.put("seat_type", getType());
            obj.put("meridiem", getMeridiem());
            obj.put("time", getTime());
            obj.put("room", getRoomName());
            obj.put("theater", getTheater());

            obj.put("unix_timestamp", getTimeStamp());
            obj.put("cinema_id", getCinemaId());
            obj.put("showing_date_time", getShowDateTime());
            obj.put("showing_type", getShowingType());
            obj.put("cinox_endtime", getCinoxEndtime());
        } catch (Exception ignore) {
        }

        return obj;
    }

    public SessionItem(JSONObject obj) {
        // Missing keys give 0 for the long fields and an empty string for the string fields, so no
        // field set here is null.
        this.sessionId = obj.optLong("id");
        this.isEarly = obj.optString("early").equalsIgnoreCase("true");
        this.isBooking = obj.optString("is_booking").equalsIgnoreCase("true");

        this.meridiem = obj.optString("meridiem");
        this.type = obj.optString("seat_type");
        this.time = obj.optString("time");
        this.roomName = obj.optString("room");
        this.theater = obj.optString("theater");
        this.timeStamp = obj.optLong("unix_timestamp");

        this.cinemaId = obj.optString("cinema_id");
        this.showDateTime = obj.optString("showing_date_time");
        this.showingType = obj.optString("showing_type");
        this.cinoxEndtime = obj.optString("cinox_endtime");
    }

    public String getMeridiem() {
        return meridiem != null ? meridiem : "";
    }

    public String getRoomName() {
        return roomName != null ? roomName : "";
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getShowDateTime() {
        return showDateTime != null ? showDateTime : "";
    }

    public String getShowingType() {
        return showingType != null ? showingType : "";
    }

    public String getTheater() {
        return theater != null ? theater : "";
    }

    public String getTime() {
        return time != null ? time : "";
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getType() {
        return type != null ? type : "";
    }

    public boolean isBooking() {
        return isBooking;
    }

    public boolean isEarly() {
        return isEarly;
    }
}
