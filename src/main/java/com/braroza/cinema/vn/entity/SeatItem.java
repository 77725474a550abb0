/*
 * Describes one seat from a seat-map JSON object: its position, area data, ticket codes, prices,
 * and a normalized type derived from its status and type text. Callers set the selection state and
 * row name afterwards. groupSeatsToJson turns a list of seats into one JSON object per ticket type
 * code, compareTo orders seats by row name and then id, and the price getters parse the stored
 * strings on demand.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatItem implements Serializable, Comparable {
    /**
     * Not read from the seat JSON; RowSeat sets it from the row label.
     */
    String rowName;
    /**
     * Not read from JSON; it changes only through setSelected.
     */
    boolean isSelected;
    int seatId;
    int row;
    int column;
    String name;
    String areaCode;
    String areaNumber;
    String description;

    /**
     * True only when the "status" text is "empty" ignoring case; selecting a seat does not change
     * it.
     */
    boolean isAvailable;
    boolean isSold;
    String type;

    String areaCatCode;
    String ttypeCode;

    String ticketTypeCode;
    String price;
    String priceU22;
    int areaIntSeq;
    String coupleCode;
    String seatTypeName;
    String seatTypeColor;

    /**
     * The initial 1 only lasts with the no-arg constructor. The JSON constructor overwrites it
     * with 0 when "combo" is missing, and getCombo raises that back to 1.
     */
    int combo = 1;

    public SeatItem() {

    }

    public static JSONArray groupSeatsToJson(ArrayList<SeatItem> list) {
        JSONArray result = new JSONArray();

        // Sử dụng HashMap để nhóm seats theo ticket_type_code
        Map<String, ArrayList<SeatItem>> groupedSeats = new HashMap<>();

        // Nhóm các seat theo ticket_type_code
        for (int i = 0; i < list.size(); i++) {
            // Seats are grouped by ticket type code, with a null code grouped under the empty
            // string. Because a HashMap is used, the order of groups in the result need not follow
            // the input order.
            SeatItem seat = list.get(i);
            ArrayList<SeatItem> seatsInGroup = groupedSeats.get(seat.getTicketTypeCode());
            if (seatsInGroup == null) {
                seatsInGroup = new ArrayList<>();
            }
            seatsInGroup.add(seat);
            groupedSeats.put(seat.getTicketTypeCode(), seatsInGroup);
        }

        // Xây dựng JSON theo từng nhóm
        for (Map.Entry<String, ArrayList<SeatItem>> entry : groupedSeats.entrySet()) {
            ArrayList<SeatItem> seatsInGroup = entry.getValue();

            JSONObject ticketGroup = new JSONObject();
            JSONArray seatArray = new JSONArray();

            for (int i = 0; i < seatsInGroup.size(); i++) {
                SeatItem seat = seatsInGroup.get(i);
                // Every header field of a group comes from its first seat.
                if(i == 0){
                    try {
                        ticketGroup.put("TicketTypeCode", seat.getTicketTypeCode());
                        // Quantity counts combos, not seats, using integer division: 4 seats with
                        // combo 2 give 2, and 3 seats with combo 2 give 1.
                        ticketGroup.put("Qty", seatsInGroup.size() / seat.getCombo());
                        ticketGroup.put("PriceInCents", seat.getPrice());
                        ticketGroup.put("OptionalAreaCatSequence", seat.getAreaIntSeq());
                        ticketGroup.put("OptionalAreaCatCode", seat.getAreaCatCode());
                        ticketGroup.put("Title", seat.getName());
                        ticketGroup.put("TTypeCode", seat.getTtypeCode());

                        ticketGroup.put("total", seatsInGroup.size() / seat.getCombo());
                        ticketGroup.put("combo", seat.getCombo());
                    }catch (Exception e){

                    }
                }

                JSONObject seatObj = new JSONObject();
                try{
                    // Each seat entry takes its label from the row name and its number from the
                    // area number.
                    seatObj.put("label", seat.getRowName());
                    seatObj.put("number", seat.getAreaNumber());
                    seatObj.put("col", seat.getColumn());
                    seatObj.put("row", seat.getRow());
                    seatObj.put("id", seat.getSeatId());
                    seatArray.put(seatObj);
                }catch (Exception e){

                }

            }

            try {
                ticketGroup.put("Seat", seatArray);
            }catch (Exception e){

            }
            result.put(ticketGroup);
        }

        return result;
    }

    @Override
    public int compareTo(Object o) {
        try{
            SeatItem that = (SeatItem)o;

            // Orders by row name ignoring case, then by seat id. For example, "b" sorts after "A",
            // and within one row id 12 against id 15 gives -3.
            int compareResult = getRowName().compareToIgnoreCase(that.getRowName());

            if(compareResult == 0){
                return getSeatId() - that.getSeatId();
            }else{
                return compareResult;
            }
        }catch (Exception ex){
            // A null or non-SeatItem argument ends up here and compares as equal.
            return 0;
        }
    }

    public SeatItem(JSONObject jsonObject) {
        // A missing or non-numeric "id" gives -1, which makes the type "empty" whatever the
        // status.
        seatId = jsonObject.optInt("id", -1);
        row = jsonObject.optInt("row");
        column = jsonObject.optInt("col");
        name = jsonObject.optString("name");
        areaCode = jsonObject.optString("areacode");
        areaNumber = jsonObject.optString("areanumber");
        description = jsonObject.optString("type");

        isAvailable = jsonObject.optString("status").equalsIgnoreCase("empty");

        // isSold and isAvailable both come from "status", so a seat with any status other than
        // "empty" or "sold" is neither.
        if(jsonObject.optString("status").equalsIgnoreCase("sold")){
            isSold = true;
        }

        if (seatId == -1) {
            type = "empty";
        } else {
            // For an unavailable seat, the type is worked out from its status instead of its type
            // text, so status "sold" falls to the default case and becomes "unavailable".
            if (!isAvailable) {
                description = jsonObject.optString("status");
            }

            // Matching ignores case, so "VIP" gives "vip". "companion" always maps to
            // "unavailable", and an unknown value gives "other" when available and "unavailable"
            // otherwise.
            switch (description.toLowerCase()) {
                case "couple":
                    type = "couple";
                    break;

                case "companion":
                    type = "unavailable";
                    break;

                case "female":
                    type = "female";
                    break;

                case "male":
                    type = "male";
                    break;

                case "special":
                    type = "special";
                    break;

                case "sofa":
                    type = "sofa";
                    break;

                case "standard":
                    type = "standard";
                    break;

                case "vip":
                    type = "vip";
                    break;

                case "deluxe":
                    type = "deluxe";
                    break;

                case "premium":
                    type = "premium";
                    break;

                case "4dx":
                    type = "4dx";
                    break;

                case "beanbag":
                    type = "beanbag";
                    break;

                case "lgbt":
                    type = "lgbt";
                    break;

                case "sweetbox":
                    type = "sweetbox";
                    break;

                case "goldclass":
                    type = "goldclass";
                    break;

                case "bed":
                    type = "bed";
                    break;

                case "lamour":
                    type = "lamour";
                    break;

                default:
                    if (isAvailable) {
                        type = "other";
                    }
                    else {
                        type = "unavailable";
                    }
                    break;
            }
        }

        areaCatCode = jsonObject.optString("areacat_code");
        ttypeCode = jsonObject.optString("ttype_code");
        combo = jsonObject.optInt("combo");
        ticketTypeCode = jsonObject.optString("ticket_type_code");
        price = jsonObject.optString("price");
        // Prices are kept as strings; getPriceValue and getPriceU22Value parse them when called.
        priceU22 = jsonObject.optString("price_u22");
        areaIntSeq = jsonObject.optInt("areacat_intseq");
        coupleCode = jsonObject.optString("couple_code");
        seatTypeName = jsonObject.optString("seat_type_name");
        seatTypeColor = jsonObject.optString("seat_type_color");
    }

    public String getSeatTypeName() {
        return seatTypeName == null ? "" : seatTypeName;
    }

    public String getTicketTypeCode() {
        return ticketTypeCode == null ? "" : ticketTypeCode;
    }

    public String getTtypeCode() {
        return ttypeCode == null ? "" : ttypeCode;
    }

    public String getType() {
        return type;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setRowName(String rowName) {
        this.rowName = rowName;
    }

    public String getAreaCatCode() {
        return areaCatCode == null ? "" : areaCatCode;
    }

    public int getAreaIntSeq() {
        return areaIntSeq;
    }

    public String getAreaNumber() {
        return areaNumber == null ? "" : areaNumber;
    }

    public int getColumn() {
        return column;
    }

    public int getCombo() {
        // Sets a floor of 1, so a 0 or negative combo never makes groupSeatsToJson divide by zero.
        return Math.max(combo, 1);
    }

    public String getCoupleCode() {
        return coupleCode;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public double getPriceU22Value() {
        double priceU22Value = 0;
        try {
            // Any parse failure, including a missing value, leaves the result at 0.
            priceU22Value = Double.parseDouble(priceU22);
        } catch (Exception ex) {

        }
        return priceU22Value;
    }

    public double getPriceValue() {
        double priceValue = 0;
        try {
            priceValue = Double.parseDouble(price);
        } catch (Exception ex) {

        }
        return priceValue;
    }

    public int getRow() {
        return row;
    }

    public String getRowName() {
        return rowName == null ? "" : rowName;
    }

    public int getSeatId() {
        return seatId;
    }

    public String getSeatTypeColor() {
        return seatTypeColor == null ? "" : seatTypeColor;
    }

}
