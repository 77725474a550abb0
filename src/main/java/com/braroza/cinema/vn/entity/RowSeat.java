/*
 * Represents one labelled row of a seat map. The JSON "seats" array becomes SeatItem objects, each
 * stamped with the row's label, and parsing also records whether any available seat is an lgbt
 * seat or has a U22 price. validateSeatGaps checks the current selection against gap rules, using
 * findSeatIndexById to locate each seat, and on the first broken rule it shows a localized toast
 * naming the row and returns false.
 */
package com.braroza.cinema.vn.entity;

import app.util.AppUtils;

import android.os.Build;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.ui.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RowSeat implements Serializable {
    String name;
    boolean hasU22Price;
    boolean hasLGBT;
    ArrayList<SeatItem> seatItems = new ArrayList<>();

    public RowSeat(){

    }

    // Checks that the selected seats leave no single empty seat beside them in this row
    public boolean validateSeatGaps(ArrayList<SeatItem> selectedSeats) {
        // Walks the selection from last to first and stops at the first seat that breaks a rule.
        for (int i = selectedSeats.size() - 1; i >= 0; i--) {
            SeatItem selectedSeat = selectedSeats.get(i);
            int seatIndex = findSeatIndexById(selectedSeat.getSeatId());
            // First rule: one free seat right after a selected seat, followed by another selected
            // seat. For example, with indexes 4 and 6 selected and 5 free, the result is false.
            if (seatIndex + 2 < seatItems.size()) {
                SeatItem emptySeat = seatItems.get(seatIndex + 1);
                SeatItem nextSeat = seatItems.get(seatIndex + 2);
                if (emptySeat.isAvailable && !emptySeat.isSelected && nextSeat.isSelected) {
                    // On API 26 and later the message text comes from the context returned by
                    // AppUtils.applyAppLocale; otherwise it comes from the plain application
                    // context.
                    AppUtils.showShortToast((Build.VERSION.SDK_INT >= 26 ? AppUtils.applyAppLocale(MyApplication.getInstance().getApplicationContext()) : MyApplication.getInstance().getApplicationContext()).getString(R.string.empty_seat_between) + " " + selectedSeat.getRowName());
                    return false;
                }
            }

            // Second rule: counts free, unselected seats on each side until an unavailable seat or
            // the end of the row, passing over selected seats without counting them.
            int countLack = 0;
            int countWarning = 0;
            for (int j = seatIndex - 1; j >= 0; j--) {
                SeatItem previousSeat = seatItems.get(j);
                if (!previousSeat.isAvailable) {
                    break;
                }
                if (!previousSeat.isSelected) {
                    countLack++;
                }
            }
            for (int k = seatIndex + 1; k < seatItems.size(); k++) {
                SeatItem nextSeat = seatItems.get(k);
                if (!nextSeat.isAvailable) {
                    break;
                }
                if (!nextSeat.isSelected) {
                    countWarning++;
                }
            }
            // Fails when one side has exactly one free seat and the other side has at least one.
            // [sold, free, selected, free, free, sold] gives left 1 and right 2, so it fails;
            // [sold, free, selected, sold] gives left 1 and right 0, so it passes.
            if ((countLack == 1 && countWarning > 0) || (countWarning == 1 && countLack > 0)) {
                AppUtils.showShortToast((Build.VERSION.SDK_INT >= 26 ? AppUtils.applyAppLocale(MyApplication.getInstance().getApplicationContext()) : MyApplication.getInstance().getApplicationContext()).getString(R.string.empty_seat_leftmost_rightmost) + " " + selectedSeat.getRowName());
                return false;
            }
        }
        return true;
    }

    // Returns the index of the seat with the given id in this row, or -1
    public int findSeatIndexById(long seatId) {
        int seatIndex = -1;
        for (int i = 0; i < getSeatItems().size(); i++) {
            SeatItem seatItem = getSeatItems().get(i);
            if (seatItem.getSeatId() == seatId) {
                seatIndex = i;
                break;
            }
        }
        return seatIndex;
    }

    // Tính tổng số ghế có type khác "empty"
    public int countOccupiedSeats() {
        int count = 0;
        for (int i = 0; i < seatItems.size(); i++) {
            SeatItem seat = seatItems.get(i);
            if (!seat.getType().equalsIgnoreCase("empty")) {
                count++;
            }
        }
        return count;
    }

    public RowSeat(JSONObject jsonObject){
        name = jsonObject.optString("label");

        try{
            JSONArray seats = jsonObject.getJSONArray("seats");

            if(seatItems == null){
                seatItems = new ArrayList<>();
            }

            for(int i = 0;i < seats.length();i ++){
                SeatItem seat = new SeatItem(seats.getJSONObject(i));
                // The label stored here later appears in the toasts, in SeatItem.compareTo, and as
                // "label" in SeatItem.groupSeatsToJson.
                seat.setRowName(getName());
                seatItems.add(seat);

                if(!hasLGBT && seat.isAvailable() && seat.getType().equalsIgnoreCase("lgbt")){
                    hasLGBT = true;
                }

                // Only available seats set the flags. A seat that fails to parse ends the loop,
                // keeping the seats before it.
                if(!hasU22Price && seat.isAvailable() && seat.getPriceU22Value() > 0){
                    hasU22Price = true;
                }
            }
        }catch (Exception ex){}
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public ArrayList<SeatItem> getSeatItems() {
        return seatItems;
    }

    public boolean getHasU22Price() {
        return hasU22Price;
    }
}
