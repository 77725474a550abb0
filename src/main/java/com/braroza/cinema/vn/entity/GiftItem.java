/*
 * Models gift data for list screens. It covers a base gift card parsed from JSON, transaction and
 * transaction-detail variants that extend it with more JSON keys, a separate e-gift transaction
 * record, gift themes with their price list, and home sections that group themes. Each type
 * extending DifferentItem supplies areItemsTheSame, which picks the key fields that mark the same
 * entry, and areContentsTheSame, which defers to equals or, for home sections, compares the child
 * themes in order. JSON constructors chain through super, so a subclass first reads its parent's
 * keys and then its own.
 */
package com.braroza.cinema.vn.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gift card record. asDefault holds the integer picked value read from JSON, and displayName is
 * derived from other fields rather than read from JSON.
 */
public class GiftItem extends DifferentItem {
    String id;
    String name;
    String image;
    String cardNo;
    int amount;
    int asDefault;
    String expiredDate;
    String purchasedDate;

    /**
     * Set only by the JSON constructor, and only when the name and card number qualify; otherwise
     * it stays null and getDisplayName returns an empty string.
     */
    String displayName;

    public GiftItem() {

    }

    /**
     * optString and optInt turn missing keys into empty strings and 0, so a sparse object still
     * yields an item, with blank fields.
     */
    public GiftItem(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        image = object.optString("image");
        cardNo = object.optString("card_no");
        expiredDate = object.optString("expired_date");
        purchasedDate = object.optString("purchased_date");
        amount = object.optInt("amount");
        asDefault = object.optInt("picked");

        // Builds the name followed by the card number's last four characters in parentheses: name
        // Gold with card 1234567890 gives Gold(7890). A card number of 123 or an empty name leaves
        // displayName unset, and the length check keeps substring from throwing on short numbers.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNo) && cardNo.length() >= 4) {
            displayName = name + "(" + cardNo.substring(cardNo.length() - 4) + ")";
        }
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        // Delegates to equals, so a change in amount, id, name, image, either date, card number or
        // picked flag causes a redraw. displayName is not compared, but it is built from the name
        // and card number, which are.
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Object currentItem, Object nextItem) {
        // Both the id and the card number must match, ignoring case. The instanceof checks make
        // any non-GiftItem pair, including null, fail, while GiftTransactionItem instances pass
        // them because that class extends GiftItem.
        return currentItem instanceof GiftItem && nextItem instanceof GiftItem
                && ((GiftItem) currentItem).getId().equalsIgnoreCase(((GiftItem) nextItem).getId())
                && ((GiftItem) currentItem).getCardNo().equalsIgnoreCase(((GiftItem) nextItem).getCardNo());
    }

    @NonNull
    @Override
    public String toString() {
        // Only the id and the picked flag appear, so two different cards that share an id print
        // the same text.
        return "id = " + id + ", default = " + asDefault;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, image, cardNo, expiredDate, purchasedDate, asDefault, amount);
    }

    /**
     * Requires an exact class match, so a GiftItem never equals an instance of one of its nested
     * subclasses. Numeric fields are compared with ==, and each string field is compared ignoring
     * case, with null treated as empty through the getters.
     */
    @Override
    public boolean equals(Object obj) {
        // A. Check Reference
        if (this == obj) return true;

        // B. Check null
        if (obj == null || getClass() != obj.getClass()) return false;

        // C. Cast data
        GiftItem giftItem = (GiftItem) obj;

        // D. so sánh các thuộc tính quan trọng
        return amount == giftItem.amount
                && getId().equalsIgnoreCase(giftItem.getId())
                && getName().equalsIgnoreCase(giftItem.getName())
                && getImage().equalsIgnoreCase(giftItem.getImage())
                && getExpiredDate().equalsIgnoreCase(giftItem.getExpiredDate())
                && getPurchasedDate().equalsIgnoreCase(giftItem.getPurchasedDate())
                && getCardNo().equalsIgnoreCase(giftItem.getCardNo())
                && getAsDefault() == giftItem.getAsDefault();
    }

    public int getAmount() {
        return amount;
    }

    public int getAsDefault() {
        return asDefault;
    }

    public String getCardNo() {
        return cardNo == null ? "" : cardNo;
    }

    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public String getExpiredDate() {
        return expiredDate == null ? "" : expiredDate;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPurchasedDate() {
        return purchasedDate == null ? "" : purchasedDate;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * These setters change fields after parsing, and every field they touch takes part in equals
     * and hashCode, so changing them alters an item's equality and hash.
     */
    public void setAsDefault(int asDefault) {
        this.asDefault = asDefault;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One price option of a theme. amount is kept as the raw JSON text rather than parsed into a
     * number, so a value such as 100000 stays a string.
     */
    public static class GiftPriceItem implements Serializable {
        String id;
        String amount;

        public GiftPriceItem(JSONObject object) {
            id = object.optString("id");
            amount = object.optString("amount");
        }

        public String getAmount() {
            return amount == null ? "" : amount;
        }

        public String getId() {
            return id == null ? "" : id;
        }
    }

    /**
     * A gift item with a transaction amount and type, read from the same JSON object after the
     * GiftItem keys.
     */
    public static class GiftTransactionItem extends GiftItem {
        int transactionAmount;
        int transactionType;

        public GiftTransactionItem() {

        }

        public GiftTransactionItem(JSONObject object) {
            // super reads the shared gift keys first, so the transaction keys below only add
            // fields and do not overwrite them.
            super(object);
            transactionAmount = object.optInt("transaction_amount");
            transactionType = object.optInt("transaction_type");
        }

        @Override
        public boolean areItemsTheSame(Object currentItem, Object nextItem) {
            // Matches on id alone, ignoring the card number, and requires both sides to be
            // transaction items, so a plain GiftItem never pairs with one.
            return currentItem instanceof GiftItem.GiftTransactionItem && nextItem instanceof GiftItem.GiftTransactionItem
                    && ((GiftItem.GiftTransactionItem) currentItem).getId().equalsIgnoreCase(((GiftItem.GiftTransactionItem) nextItem).getId());
        }

        /**
         * Extends the GiftItem comparison with transaction type and amount. Because of the
         * getClass check, a GiftTransactionDetailItem and a GiftTransactionItem with equal fields
         * are still unequal.
         */
        @Override
        public boolean equals(Object obj) {
            // A. Check Reference
            if (this == obj) return true;

            // B. Check null
            if (obj == null || getClass() != obj.getClass()) return false;

            // C. Cast data
            GiftItem.GiftTransactionItem giftItem = (GiftItem.GiftTransactionItem) obj;

            // D. so sánh các thuộc tính quan trọng
            return amount == giftItem.amount
                    && getId().equalsIgnoreCase(giftItem.getId())
                    && getName().equalsIgnoreCase(giftItem.getName())
                    && getImage().equalsIgnoreCase(giftItem.getImage())
                    && getExpiredDate().equalsIgnoreCase(giftItem.getExpiredDate())
                    && getPurchasedDate().equalsIgnoreCase(giftItem.getPurchasedDate())
                    && getCardNo().equalsIgnoreCase(giftItem.getCardNo())
                    && getAsDefault() == giftItem.getAsDefault()
                    && getTransactionType() == giftItem.transactionType
                    && getTransactionAmount() == giftItem.transactionAmount;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, image, cardNo, expiredDate, purchasedDate, asDefault, amount, transactionAmount, transactionType);
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return Objects.equals(oldItem, newItem);
        }

        public int getTransactionAmount() {
            return transactionAmount;
        }

        public int getTransactionType() {
            return transactionType;
        }
    }

    /**
     * A full transaction record. Recipient, message, payment and amount-breakdown fields are read
     * after the keys of both parent classes, and integer flags such as is_deleted default to 0
     * when absent.
     */
    public static class GiftTransactionDetailItem extends GiftTransactionItem {
        String notes;
        String transactionId;
        String description;
        String recipientEmail;
        String recipientPhone;
        String recipientName;

        String message;
        String paymentMethod;
        int total;
        int discount;
        int isDelete;
        int recipientType;
        int cardInfoStatus;

        public GiftTransactionDetailItem() {

        }

        public GiftTransactionDetailItem(JSONObject object) {
            super(object);
            notes = object.optString("notes");
            transactionId = object.optString("transaction_id");
            description = object.optString("description");
            recipientEmail = object.optString("recipient_email");
            recipientPhone = object.optString("recipient_phone");
            recipientName = object.optString("recipient_name");
            message = object.optString("message");
            paymentMethod = object.optString("payment_method");
            total = object.optInt("total_amount");
            discount = object.optInt("discount_amount");
            isDelete = object.optInt("is_deleted");
            recipientType = object.optInt("recipient_type");
            cardInfoStatus = object.optInt("card_info_status");
        }

        public int getRecipientType() {
            return recipientType;
        }

        public int getCardInfoStatus() {
            return cardInfoStatus;
        }

        public int getDiscount() {
            return discount;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getMessage() {
            return message == null ? "" : message;
        }

        public String getPaymentMethod() {
            return paymentMethod == null ? "" : paymentMethod;
        }

        public String getRecipientEmail() {
            return recipientEmail == null ? "" : recipientEmail;
        }

        public String getRecipientName() {
            return recipientName == null ? "" : recipientName;
        }

        public int getTotal() {
            return total;
        }

        public String getTransactionId() {
            return transactionId == null ? "" : transactionId;
        }

        /**
         * Returns the inherited field directly, giving the same result as the parent getter.
         */
        @Override
        public int getTransactionAmount() {
            return transactionAmount;
        }
    }

    /**
     * A stand-alone transaction record that does not derive from GiftItem. amount is a long read
     * with optLong, so values beyond the int range are kept.
     */
    public static class EGiftTransactionItem extends DifferentItem {

        String saleNo;
        String channel;
        String date;
        String cinema;
        long amount;
        int transactionType;

        public EGiftTransactionItem() {

        }

        public EGiftTransactionItem(JSONObject object) {
            saleNo = object.optString("sale_no");
            channel = object.optString("channel");
            date = object.optString("date");
            cinema = object.optString("cinema");
            amount = object.optLong("amount");
            transactionType = object.optInt("transaction_type");
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(Object currentItem, Object nextItem) {
            if (currentItem instanceof EGiftTransactionItem && nextItem instanceof EGiftTransactionItem) {
                // instanceof has already guaranteed the type, so Class.cast cannot throw here.
                EGiftTransactionItem currentGiftItem = EGiftTransactionItem.class.cast(currentItem);
                EGiftTransactionItem nextGiftItem = EGiftTransactionItem.class.cast(nextItem);

                // The sale number, compared ignoring case, is the only identity key; changes to
                // channel, date, cinema or amount are left to areContentsTheSame.
                return currentGiftItem.getSaleNo().equalsIgnoreCase(nextGiftItem.getSaleNo());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(saleNo, channel, date, cinema, transactionType, amount);
        }

        /**
         * Requires an exact class match. Amount and type are compared with ==, and sale number,
         * channel, date and cinema are compared ignoring case.
         */
        @Override
        public boolean equals(Object obj) {
            // A. Check Reference
            if (this == obj) return true;

            // B. Check null
            if (obj == null || getClass() != obj.getClass()) return false;

            // C. Cast data
            EGiftTransactionItem giftItem = (EGiftTransactionItem) obj;

            // D. so sánh các thuộc tính quan trọng
            return amount == giftItem.amount
                    && getSaleNo().equalsIgnoreCase(giftItem.getSaleNo())
                    && getChannel().equalsIgnoreCase(giftItem.getChannel())
                    && getDate().equalsIgnoreCase(giftItem.getDate())
                    && getCinema().equalsIgnoreCase(giftItem.getCinema())
                    && getTransactionType() == giftItem.getTransactionType();
        }

        public long getAmount() {
            return amount;
        }

        public String getChannel() {
            return channel == null ? "" : channel;
        }

        public String getCinema() {
            return cinema == null ? "" : cinema;
        }

        public String getDate() {
            return date == null ? "" : date;
        }

        public String getSaleNo() {
            return saleNo == null ? "" : saleNo;
        }

        public int getTransactionType() {
            return transactionType;
        }
    }

    /**
     * A transaction-detail item whose amount is assigned again from the amount key after all the
     * parent constructors have run.
     */
    public static class GiftDetailItem extends GiftTransactionDetailItem {
        public GiftDetailItem(JSONObject object) {
            super(object);
            amount = object.optInt("amount");
        }
    }

    /**
     * A gift design with an id, a name, an image and its category. For diffing, identity is the id
     * alone, ignoring case, and contents use equals over all five strings.
     */
    public static class GiftThemeItem extends DifferentItem {
        String id;
        String name;
        String image;
        String cateId;
        String cateName;

        public GiftThemeItem() {

        }

        public GiftThemeItem(JSONObject object) {
            id = object.optString("id");
            name = object.optString("name");
            image = object.optString("image");
            cateId = object.optString("cate_id");
            cateName = object.optString("cate_name");
        }


        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return Objects.equals(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(Object currentItem, Object nextItem) {
            if (currentItem instanceof GiftThemeItem && nextItem instanceof GiftThemeItem) {
                GiftThemeItem currentGiftItem = GiftThemeItem.class.cast(currentItem);
                GiftThemeItem nextGiftItem = GiftThemeItem.class.cast(nextItem);

                return currentGiftItem.getId().equalsIgnoreCase(nextGiftItem.getId());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, image, cateId, cateName);
        }

        /**
         * Requires the exact class, so a GiftThemeDetailItem never equals a GiftThemeItem; the
         * detail class's extra notes, description and prices are not compared.
         */
        @Override
        public boolean equals(Object obj) {
            // A. Check Reference
            if (this == obj) return true;

            // B. Check null
            if (obj == null || getClass() != obj.getClass()) return false;

            // C. Cast data
            GiftThemeItem giftItem = (GiftThemeItem) obj;

            // D. so sánh các thuộc tính quan trọng
            return getId().equalsIgnoreCase(giftItem.getId())
                    && getName().equalsIgnoreCase(giftItem.getName())
                    && getImage().equalsIgnoreCase(giftItem.getImage())
                    && getCateId().equalsIgnoreCase(giftItem.getCateId())
                    && getCateName().equalsIgnoreCase(giftItem.getCateName());
        }

        public String getCateId() {
            return cateId == null ? "" : cateId;
        }

        public String getCateName() {
            return cateName == null ? "" : cateName;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public String getImage() {
            return image == null ? "" : image;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public void setImage(String image) {
            this.image = image;
        }

    }

    /**
     * A theme detail that adds notes, gift notes, a description and a price list. prices is set to
     * an empty list before the constructor body runs, so getPrices returns a list even when
     * parsing fails.
     */
    public static class GiftThemeDetailItem extends GiftThemeItem {
        String notes;
        String notesAsGift;
        String description;
        ArrayList<GiftPriceItem> prices = new ArrayList<>();

        public GiftThemeDetailItem(JSONObject object) {
            super(object);
            notes = object.optString("notes");
            notesAsGift = object.optString("notes_as_gift");
            description = object.optString("description");

            // getJSONArray throws when pricelist is missing or not an array, and getJSONObject
            // throws on an entry that is not an object. The catch swallows both and keeps any
            // entries already added: a list whose third entry is a number leaves two prices.
            try {
                JSONArray array = object.getJSONArray("pricelist");
                for (int i = 0; i < array.length(); i++) {
                    prices.add(new GiftPriceItem(array.getJSONObject(i)));
                }
            } catch (Exception ignore) {

            }
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public String getNotes() {
            return notes == null ? "" : notes;
        }

        public String getNotesAsGift() {
            return notesAsGift == null ? "" : notesAsGift;
        }

        public ArrayList<GiftPriceItem> getPrices() {
            return prices == null ? new ArrayList<>() : prices;
        }
    }

    /**
     * A home-screen section that groups themes under a title and is built through setters; the
     * type and id together identify the section.
     */
    public static class GiftHomeItem extends DifferentItem {
        String title;
        String id;
        int type;
        ArrayList<GiftThemeItem> items;

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            if (oldItem instanceof GiftHomeItem && newItem instanceof GiftHomeItem) {
                // getItems turns a null list into an empty one, so a section with no items has the
                // same contents as one with an empty list.
                ArrayList<GiftThemeItem> currentItems = GiftHomeItem.class.cast(oldItem).getItems();
                ArrayList<GiftThemeItem> nextItems = GiftHomeItem.class.cast(newItem).getItems();

                // A size difference ends the check early, and it also keeps the indexed loop below
                // within both lists.
                boolean isSameSize = currentItems.size() == nextItems.size();
                if (!isSameSize) {
                    return false;
                }

                // Order matters: themes A, B against B, A fail at the first index even though both
                // hold the same themes. Each pair is compared with GiftThemeItem.equals.
                for (int i = 0; i < currentItems.size(); i++) {
                    if (!currentItems.get(i).equals(nextItems.get(i))) {
                        return false;
                    }
                }

                return true;
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(Object currentItem, Object nextItem) {
            if (currentItem instanceof GiftHomeItem && nextItem instanceof GiftHomeItem) {
                GiftHomeItem currentAccountItem = GiftHomeItem.class.cast(currentItem);
                GiftHomeItem nextAccountItem = GiftHomeItem.class.cast(nextItem);

                // For example, type 1 with id X and type 1 with id x match, while the same id with
                // a different type is a different section.
                return currentAccountItem.getType() == nextAccountItem.getType()
                        && currentAccountItem.getId().equalsIgnoreCase(nextAccountItem.getId());

            }
            return false;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public ArrayList<GiftThemeItem> getItems() {
            return items == null ? new ArrayList<>() : items;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public int getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItems(ArrayList<GiftThemeItem> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
