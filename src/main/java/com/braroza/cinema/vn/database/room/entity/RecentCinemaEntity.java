/*
 * Records a cinema a user opened, tied to the user's email; fromCinema copies the id, name and
 * coordinates from a CinemaItem and stamps cacheTime with epoch milliseconds as a string.
 */
package com.braroza.cinema.vn.database.room.entity;

import com.braroza.cinema.vn.entity.CinemaItem;

import java.io.Serializable;

public class RecentCinemaEntity implements Serializable {
    public String email = "";

    public String cinemaId = "";

    public String cinemaName;

    public String latitude;

    public String longitude;

    public String cacheTime = "";

    /**
     * Latitude and longitude are copied as the strings CinemaItem holds, without parsing.
     */
    public static RecentCinemaEntity fromCinema(String email, CinemaItem cinema) {
        RecentCinemaEntity entity = new RecentCinemaEntity();
        entity.email = email;
        entity.cinemaId = cinema.getCinemaId();
        entity.cinemaName = cinema.getName();
        entity.latitude = cinema.getLatitude();
        entity.longitude = cinema.getLongitude();
        entity.cacheTime = String.valueOf(System.currentTimeMillis());
        return entity;
    }
}
