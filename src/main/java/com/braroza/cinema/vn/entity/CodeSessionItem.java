/*
 * Holds one session-code group (name, colour, code value, cinema type, service link, a
 * special-room flag and its sessions) and converts it to and from JSON under the same keys. toJson
 * writes what the JSON constructor reads back, carrying the special-room flag as
 * extra_data.single_day and handing each session to SessionItem.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeSessionItem implements Serializable {
    private String codeName;
    private String codeNameColor;
    ArrayList<SessionItem> sessionItems = new ArrayList<>();
    private String codeValue;
    private int cinemaType;
    private String serviceLink;
    /**
     * Only the value 1 is written out, as single_day true; any other value writes no extra_data
     * and reads back as 0.
     */
    private int specialRoom;

    public CodeSessionItem() {
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        // An exception stops the filling, and the object comes back with whatever keys were put
        // before it.
        try {
            data.put("name", getCodeName());
            data.put("code", getCodeValue());
            data.put("name_color", getCodeNameColor());
            data.put("cinema_type", getCinemaType());
            data.put("service_link", getServiceLink());
            if (getSpecialRoom() == 1) {
                JSONObject extraData = new JSONObject();
                extraData.put("single_day", true);
                data.put("extra_data", extraData);
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < getSessionItems().size(); i++) {
                items.put(getSessionItems().get(i).toJson());
            }
            data.put("sessions", items);
        } catch (Exception e) {
        }

        return data;
    }

    public CodeSessionItem(JSONObject data) {
        // optString and optInt give an empty string or 0 for a missing key instead of throwing.
        codeName = data.optString("name");
        codeValue = data.optString("code");
        codeNameColor = data.optString("name_color");
        cinemaType = data.optInt("cinema_type");
        serviceLink = data.optString("service_link");
        try {
            // getJSONObject throws when extra_data is absent or is not an object, so specialRoom
            // stays 0 in that case.
            JSONObject extraData = data.getJSONObject("extra_data");
            specialRoom = extraData.optBoolean("single_day") ? 1 : 0;
        } catch (Exception e) {
        }
        try {
            // A missing sessions array leaves the list empty; a bad entry part way through keeps
            // the sessions read before it.
            JSONArray items = data.getJSONArray("sessions");
            for (int i = 0; i < items.length(); i++) {
                SessionItem sessionItem = new SessionItem(items.getJSONObject(i));
                sessionItems.add(sessionItem);
            }
        } catch (Exception e) {
        }
    }

    public int getCinemaType() {
        return cinemaType;
    }

    public String getCodeName() {
        // A null name, as after the no-arg constructor or setCodeName(null), is returned as an
        // empty string; the other string getters do the same.
        return codeName == null ? "" : codeName;
    }

    public String getCodeNameColor() {
        return codeNameColor == null ? "" : codeNameColor;
    }

    public String getCodeValue() {
        return codeValue == null ? "" : codeValue;
    }

    public String getServiceLink() {
        return serviceLink == null ? "" : serviceLink;
    }

    public ArrayList<SessionItem> getSessionItems() {
        return sessionItems;
    }

    public int getSpecialRoom() {
        return specialRoom;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setSessionItems(ArrayList<SessionItem> sessionItems) {
        this.sessionItems = sessionItems;
    }

    public void setSpecialRoom(int specialRoom) {
        this.specialRoom = specialRoom;
    }
}
