/*
 * Holds one group-sale record parsed from a JSON object and serves it through the TransactionItem
 * getters, which return sale fields under generic names. The reference is the name, the timestamp
 * is the total, the status is the sale number, the location is the paid date, the quantity is the
 * ticket status and the amount is the reward points. A list differ can match rows by transaction
 * id through areItemsTheSame, and areContentsTheSame defers to equals to decide whether a matched
 * row changed.
 */
package com.braroza.cinema.vn.entity;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class GroupSaleTransactionItem extends TransactionInterface.TransactionItem {
    String transactionId;
    String saleNo;
    String name;
    String date;
    int point;
    long total;
    int ticketStatus;

    /**
     * Each optString falls back to an empty string, and optLong or optInt to 0, when a key is
     * missing, so a sparse record still builds.
     */
    public GroupSaleTransactionItem(JSONObject jsonObject) {
        this.transactionId = jsonObject.optString("id");
        this.saleNo = jsonObject.optString("sale_no");
        this.name = jsonObject.optString("name");
        this.date = jsonObject.optString("paid_date");
        this.total = jsonObject.optLong("total");
        this.point = jsonObject.optInt("reward_points");
        this.ticketStatus = jsonObject.optInt("ticket_status");
    }

    public String getTransactionId() {
        return transactionId == null ? "" : transactionId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPaidDate() {
        return date == null ? "" : date;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public String getReference() {
        return getName();
    }

    @Override
    public long getTimestamp() {
        return getTotal();
    }

    @Override
    public String getStatus() {
        return saleNo == null ? "" : saleNo;
    }

    @Override
    public String getLocation() {
        return getPaidDate();
    }

    @Override
    public int getQuantity() {
        return ticketStatus;
    }

    @Override
    public double getAmount() {
        return point;
    }

    @Override
    public String getCurrency() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupSaleTransactionItem item = (GroupSaleTransactionItem) o;
        // String fields compare ignoring case through the null-safe getters, so ids "AB12" and
        // "ab12" with all other fields alike count as equal.
        return total == item.total && point == item.point && ticketStatus == item.ticketStatus && getTransactionId().equalsIgnoreCase(item.getTransactionId()) && getStatus().equalsIgnoreCase(item.getStatus()) && getName().equalsIgnoreCase(item.getName()) && getPaidDate().equalsIgnoreCase(item.getPaidDate());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{transactionId, saleNo, name, date, total, point, ticketStatus});
    }

    @Override
    public boolean areContentsTheSame(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }

    @Override
    public boolean areItemsTheSame(Object o1, Object o2) {
        // Identity is the transaction id alone, ignoring case; any argument that is not a
        // GroupSaleTransactionItem, including null, gives false.
        if (o1 instanceof GroupSaleTransactionItem && o2 instanceof GroupSaleTransactionItem) {
            GroupSaleTransactionItem item1 = (GroupSaleTransactionItem) o1;
            GroupSaleTransactionItem item2 = (GroupSaleTransactionItem) o2;
            return item1.getTransactionId().equalsIgnoreCase(item2.getTransactionId());
        }
        return false;
    }
}
