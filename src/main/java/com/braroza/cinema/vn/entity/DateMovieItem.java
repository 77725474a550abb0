/*
 * Holds the movies shown on one date, parsed from a JSON object with date and movies keys, and can
 * produce a filtered copy of that list for one session code.
 */
package com.braroza.cinema.vn.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DateMovieItem implements Serializable {
    String date;
    ArrayList<MoviesItem> moviesItems = new ArrayList<>();

    public DateMovieItem() {
    }

    public DateMovieItem(JSONObject data) {
        date = data.optString("date");
        try {
            // A missing movies array leaves the list empty; a bad entry stops the loop but keeps
            // the movies already read.
            JSONArray movies = data.getJSONArray("movies");
            for (int i = 0; i < movies.length(); i++) {
                MoviesItem moviesItem = new MoviesItem(movies.getJSONObject(i));
                moviesItems.add(moviesItem);
            }
        } catch (Exception e) {
        }
    }

    public ArrayList<MoviesItem> filterMovies(String code) {
        ArrayList<MoviesItem> mList = new ArrayList<>();
        if (moviesItems != null) {
            for (MoviesItem movie : moviesItems) {
                // Each movie is rebuilt from its own JSON, and the code filter removes sessions
                // from the rebuilt item's list.
                MoviesItem tempMovie = new MoviesItem(movie.toJsonObject());
                if (!TextUtils.isEmpty(code)) {
                    ArrayList<CodeSessionItem> sessionItems = tempMovie.getCodeSessionItems();
                    // Stepping i back after a removal checks again the element that moved into
                    // slot i; with codes A, B, A and code a, the sessions A and A remain.
                    for (int i = 0; i < sessionItems.size(); i++) {
                        if (!sessionItems.get(i).getCodeValue().equalsIgnoreCase(code)) {
                            sessionItems.remove(i);
                            i--;
                        }
                    }
                    if (sessionItems.size() > 0)
                        mList.add(tempMovie);
                } else {
                    mList.add(tempMovie);
                }
            }
        }
        return mList;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public ArrayList<MoviesItem> getMoviesItems() {
        return moviesItems;
    }
}
