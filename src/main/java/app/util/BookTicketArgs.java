/*
 * Holds eight required arguments in one map keyed by argument name. fromBundle fills the map from
 * a Bundle, checking that each key is present and its value non-null, and stores each value under
 * the key its typed getter reads. equals, hashCode and toString all read through those getters, so
 * they see what fromBundle stored.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BookTicketArgs {
    /**
     * This is a raw map from argument name to value. The getters cast on read, so a value of the
     * wrong type under a key fails only at its getter, with ClassCastException.
     */
    public final HashMap values = new HashMap();

    /**
     * Throws IllegalArgumentException at the first missing or null argument, checked in the order
     * codeSessionItem, moviesItem, cinemaItem, billingItem, date, u22Type, concessionAll,
     * selectedSeat, and the partly filled object is then never returned.
     */
    public static BookTicketArgs fromBundle(Bundle bundle) {
        BookTicketArgs bookTicketArgs = new BookTicketArgs();
        // The class loader is set before any get so that Parcelable and Serializable values of
        // application classes can be unmarshalled from the bundle.
        bundle.setClassLoader(BookTicketArgs.class.getClassLoader());
        // Key presence is checked apart from the null check below, so an absent key and a key
        // mapped to null produce different messages.
        if (!bundle.containsKey("codeSessionItem")) {
            throw new IllegalArgumentException("Required argument \"codeSessionItem\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(CodeSessionItem.class) && !Serializable.class.isAssignableFrom(CodeSessionItem.class)) {
            throw new UnsupportedOperationException(CodeSessionItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // bundle.get returns Object, so the cast throws ClassCastException if the key holds
        // another type.
        CodeSessionItem codeSessionItem = (CodeSessionItem) bundle.get("codeSessionItem");
        if (codeSessionItem == null) {
            throw new IllegalArgumentException("Argument \"codeSessionItem\" is marked as non-null but was passed a null value.");
        }
        // Each value is stored as soon as its checks pass, under the same key used to read it from
        // the bundle.
        bookTicketArgs.values.put("codeSessionItem", codeSessionItem);
        if (!bundle.containsKey("moviesItem")) {
            throw new IllegalArgumentException("Required argument \"moviesItem\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(MoviesItem.class) && !Serializable.class.isAssignableFrom(MoviesItem.class)) {
            throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        MoviesItem moviesItem = (MoviesItem) bundle.get("moviesItem");
        if (moviesItem == null) {
            throw new IllegalArgumentException("Argument \"moviesItem\" is marked as non-null but was passed a null value.");
        }
        bookTicketArgs.values.put("moviesItem", moviesItem);
        if (!bundle.containsKey("cinemaItem")) {
            throw new IllegalArgumentException("Required argument \"cinemaItem\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(CinemaItem.class) && !Serializable.class.isAssignableFrom(CinemaItem.class)) {
            throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        CinemaItem cinemaItem = (CinemaItem) bundle.get("cinemaItem");
        if (cinemaItem == null) {
            throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
        }
        bookTicketArgs.values.put("cinemaItem", cinemaItem);
        if (!bundle.containsKey("billingItem")) {
            throw new IllegalArgumentException("Required argument \"billingItem\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(BillingItem.class) && !Serializable.class.isAssignableFrom(BillingItem.class)) {
            throw new UnsupportedOperationException(BillingItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        BillingItem billingItem = (BillingItem) bundle.get("billingItem");
        if (billingItem == null) {
            throw new IllegalArgumentException("Argument \"billingItem\" is marked as non-null but was passed a null value.");
        }
        bookTicketArgs.values.put("billingItem", billingItem);
        if (!bundle.containsKey("date")) {
            throw new IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(Date.class) && !Serializable.class.isAssignableFrom(Date.class)) {
            throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        Date date = (Date) bundle.get("date");
        if (date == null) {
            throw new IllegalArgumentException("Argument \"date\" is marked as non-null but was passed a null value.");
        }
        bookTicketArgs.values.put("date", date);
        if (!bundle.containsKey("u22Type")) {
            throw new IllegalArgumentException("Required argument \"u22Type\" is missing and does not have an android:defaultValue");
        }
        // u22Type is a primitive int and gets no null check. getInt yields 0 when the stored value
        // is not an int, and the result is boxed so the map holds an Integer.
        bookTicketArgs.values.put("u22Type", Integer.valueOf(bundle.getInt("u22Type")));
        if (!bundle.containsKey("concessionAll")) {
            throw new IllegalArgumentException("Required argument \"concessionAll\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(ArrayList.class) && !Serializable.class.isAssignableFrom(ArrayList.class)) {
            throw new UnsupportedOperationException(ArrayList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // The list is stored without copying and without checking element types.
        ArrayList concessionAll = (ArrayList) bundle.get("concessionAll");
        if (concessionAll == null) {
            throw new IllegalArgumentException("Argument \"concessionAll\" is marked as non-null but was passed a null value.");
        }
        bookTicketArgs.values.put("concessionAll", concessionAll);
        if (!bundle.containsKey("selectedSeat")) {
            throw new IllegalArgumentException("Required argument \"selectedSeat\" is missing and does not have an android:defaultValue");
        }
        if (!Parcelable.class.isAssignableFrom(ArrayList.class) && !Serializable.class.isAssignableFrom(ArrayList.class)) {
            throw new UnsupportedOperationException(ArrayList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        ArrayList selectedSeat = (ArrayList) bundle.get("selectedSeat");
        if (selectedSeat == null) {
            throw new IllegalArgumentException("Argument \"selectedSeat\" is marked as non-null but was passed a null value.");
        }
        bookTicketArgs.values.put("selectedSeat", selectedSeat);
        // Reached only after all eight checks pass, so the returned map has exactly eight keys.
        return bookTicketArgs;
    }

    /**
     * Like the other object getters, this casts the map entry and returns null when the key is
     * absent.
     */
    public BillingItem getBillingItem() {
        return (BillingItem) this.values.get("billingItem");
    }

    public CinemaItem getCinemaItem() {
        return (CinemaItem) this.values.get("cinemaItem");
    }

    public CodeSessionItem getCodeSessionItem() {
        return (CodeSessionItem) this.values.get("codeSessionItem");
    }

    public ArrayList getConcessionAll() {
        return (ArrayList) this.values.get("concessionAll");
    }

    public Date getDate() {
        return (Date) this.values.get("date");
    }

    public MoviesItem getMoviesItem() {
        return (MoviesItem) this.values.get("moviesItem");
    }

    public ArrayList getSelectedSeat() {
        return (ArrayList) this.values.get("selectedSeat");
    }

    /**
     * Unboxing throws NullPointerException when u22Type is absent, for example on an instance not
     * built by fromBundle.
     */
    public int getU22Type() {
        return ((Integer) this.values.get("u22Type")).intValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // BookTicketArgs.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BookTicketArgs bookTicketArgs = (BookTicketArgs) obj;
        // Each argument is compared in fromBundle's order: key presence must match first, then the
        // values are compared with equals, and two nulls count as equal.
        if (this.values.containsKey("codeSessionItem") != bookTicketArgs.values.containsKey("codeSessionItem")) {
            return false;
        }
        if (getCodeSessionItem() != null) {
            if (!getCodeSessionItem().equals(bookTicketArgs.getCodeSessionItem())) {
                return false;
            }
        } else if (bookTicketArgs.getCodeSessionItem() != null) {
            return false;
        }
        if (this.values.containsKey("moviesItem") != bookTicketArgs.values.containsKey("moviesItem")) {
            return false;
        }
        if (getMoviesItem() != null) {
            if (!getMoviesItem().equals(bookTicketArgs.getMoviesItem())) {
                return false;
            }
        } else if (bookTicketArgs.getMoviesItem() != null) {
            return false;
        }
        if (this.values.containsKey("cinemaItem") != bookTicketArgs.values.containsKey("cinemaItem")) {
            return false;
        }
        if (getCinemaItem() != null) {
            if (!getCinemaItem().equals(bookTicketArgs.getCinemaItem())) {
                return false;
            }
        } else if (bookTicketArgs.getCinemaItem() != null) {
            return false;
        }
        if (this.values.containsKey("billingItem") != bookTicketArgs.values.containsKey("billingItem")) {
            return false;
        }
        if (getBillingItem() != null) {
            if (!getBillingItem().equals(bookTicketArgs.getBillingItem())) {
                return false;
            }
        } else if (bookTicketArgs.getBillingItem() != null) {
            return false;
        }
        if (this.values.containsKey("date") != bookTicketArgs.values.containsKey("date")) {
            return false;
        }
        if (getDate() != null) {
            if (!getDate().equals(bookTicketArgs.getDate())) {
                return false;
            }
        } else if (bookTicketArgs.getDate() != null) {
            return false;
        }
        // This one condition checks u22Type presence, its int value and concessionAll presence.
        // The lists are then compared with ArrayList.equals, which is element by element and
        // depends on order.
        if (this.values.containsKey("u22Type") != bookTicketArgs.values.containsKey("u22Type") || getU22Type() != bookTicketArgs.getU22Type() || this.values.containsKey("concessionAll") != bookTicketArgs.values.containsKey("concessionAll")) {
            return false;
        }
        if (getConcessionAll() != null) {
            if (!getConcessionAll().equals(bookTicketArgs.getConcessionAll())) {
                return false;
            }
        } else if (bookTicketArgs.getConcessionAll() != null) {
            return false;
        }
        if (this.values.containsKey("selectedSeat") != bookTicketArgs.values.containsKey("selectedSeat")) {
            return false;
        }
        if (getSelectedSeat() != null) {
            if (!getSelectedSeat().equals(bookTicketArgs.getSelectedSeat())) {
                return false;
            }
        } else if (bookTicketArgs.getSelectedSeat() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int concessionHash;
        int seatHash;
        // Folds the same values as equals with the multiplier 31, nulls adding 0. Example: with
        // every object hash 0 and u22Type 2, hash is 31^6 + 2 = 887503683, and the next
        // multiplication by 31 already wraps past Integer.MAX_VALUE, which int arithmetic allows.
        int hash = (((((((((((getCodeSessionItem() != null ? getCodeSessionItem().hashCode() : 0) + 31) * 31) + (getMoviesItem() != null ? getMoviesItem().hashCode() : 0)) * 31) + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0)) * 31) + (getBillingItem() != null ? getBillingItem().hashCode() : 0)) * 31) + (getDate() != null ? getDate().hashCode() : 0)) * 31) + getU22Type();
        if (getConcessionAll() != null) {
            concessionHash = getConcessionAll().hashCode();
        } else {
            concessionHash = 0;
        }
        // The two list hashes come from List.hashCode, which depends on element order and on each
        // element's hashCode.
        int result = (hash * 31) + concessionHash;
        if (getSelectedSeat() != null) {
            seatHash = getSelectedSeat().hashCode();
        } else {
            seatHash = 0;
        }
        return (result * 31) + seatHash;
    }

    @Override
    public String toString() {
        return "BookTicketArgs{codeSessionItem=" + getCodeSessionItem() + ", moviesItem=" + getMoviesItem() + ", cinemaItem=" + getCinemaItem() + ", billingItem=" + getBillingItem() + ", date=" + getDate() + ", u22Type=" + getU22Type() + ", concessionAll=" + getConcessionAll() + ", selectedSeat=" + getSelectedSeat() + "}";
    }
}
