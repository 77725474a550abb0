/*
 * A cart line for one product, shown in the payment list under the fixed item type 9. Its chosen
 * options are kept in selectedSubItems, keyed by a type string. buildDescription and getTotalPrice
 * both walk that map in insertion order, so the text lines follow the order in which options were
 * added. The price and selectedQuantity fields are separate values set by callers, and neither
 * computation uses them.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;
import app.util.AppUtils;

import android.os.Build;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ShopCartSelectedItem implements Serializable, PaymentListItem {

    String productId, productName, icon, shortDescription;
    long price;
    int selectedQuantity;
    LinkedHashMap<String, ProductSubCatItem> selectedSubItems;

    public String buildDescription() {
        StringBuilder sb = new StringBuilder();

        if (selectedSubItems != null && !selectedSubItems.isEmpty()) {
            // Each sub-item becomes one line like "• name (formatted price) x count". A separator
            // goes only before the second and later lines, so there is no trailing newline, and an
            // empty or null map gives "".
            for (String type : selectedSubItems.keySet()) {
                ProductSubCatItem item = selectedSubItems.get(type);

                if (sb.length() > 0) {
                    // System.lineSeparator exists from API level 19, so older devices get "\n"
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        sb.append(System.lineSeparator());
                    } else {
                        sb.append("\n");
                    }
                }

                sb.append("• ").append(item.getSubItemName()).append(" (")
                        .append(AppUtils.formatPrice(item.getPrice(), true)).append(")")
                        .append(" x ").append(item.getNumSelected());
            }
        }

        return sb.toString();
    }

    /**
     * Pure sum over sub-items; empty or null map gives 0.
     */
    public long getTotalPrice() {
        long price = 0;

        if (selectedSubItems != null && !selectedSubItems.isEmpty()) {
            for (String type : selectedSubItems.keySet()) {
                ProductSubCatItem item = selectedSubItems.get(type);
                // Example: sub-items of 2 × 30000 and 1 × 45000 sum to 105000.
                price += item.getNumSelected() * item.getPrice();
            }
        }

        return price;
    }

    @Override
    public int getItemType() {
        return 9;
    }

    public String getIcon() {
        return icon;
    }

    public long getPrice() {
        return price;
    }

    public String getProductId() {
        return productId != null ? productId : "";
    }

    public String getProductName() {
        return productName != null ? productName : "";
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public LinkedHashMap<String, ProductSubCatItem> getSelectedSubItems() {
        // A null map yields a fresh empty map that is not stored, so anything added to it is lost;
        // use setSelectedSubItems to attach a map.
        return selectedSubItems != null ? selectedSubItems : new LinkedHashMap<>();
    }

    public String getShortDescription() {
        return shortDescription != null ? shortDescription : "";
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public void setSelectedSubItems(LinkedHashMap<String, ProductSubCatItem> selectedSubItems) {
        this.selectedSubItems = selectedSubItems;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }
}
