/*
 * Carries everything the booking screen needs when leaving the seat map: session, movie, cinema,
 * billing, date, a u22Type number and two lists, all concessions and the selected seats.
 * actionToBookTicket passes its arguments to BookTicketAction, whose constructor checks each
 * object argument for null and stores it in a map under its own name. getArguments turns that map
 * into a Bundle, and the typed getters read the same map back. equals and hashCode cover all eight
 * values plus the action id, so two actions with equal contents are interchangeable.
 */
package com.braroza.cinema.vn.ui.SeatMap;

import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SeatMapDirections {

  /**
   * Takes the arguments in the same order as the BookTicketAction constructor and forwards them
   * unchanged.
   */
  @NonNull
  public static BookTicketAction actionToBookTicket(@NonNull CodeSessionItem codeSessionItem,
      @NonNull MoviesItem moviesItem, @NonNull CinemaItem cinemaItem,
      @NonNull BillingItem billingItem, @NonNull Date date, int u22Type,
      @NonNull ArrayList concessionAll, @NonNull ArrayList selectedSeat) {
    return new BookTicketAction(codeSessionItem, moviesItem, cinemaItem, billingItem, date, u22Type, concessionAll, selectedSeat);
  }

  public static class BookTicketAction implements NavDirections {
    /**
     * Raw map from argument name to value. The names double as Bundle keys, so renaming one here
     * changes what the receiving screen must read.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public BookTicketAction(@NonNull CodeSessionItem codeSessionItem, @NonNull MoviesItem moviesItem,
        @NonNull CinemaItem cinemaItem, @NonNull BillingItem billingItem, @NonNull Date date,
        int u22Type, @NonNull ArrayList concessionAll, @NonNull ArrayList selectedSeat) {
      // Each object argument is checked just before it is stored. A null anywhere throws
      // IllegalArgumentException and no action is returned, even if earlier entries were already
      // put.
      if (codeSessionItem == null) {
        throw new IllegalArgumentException("Argument \"codeSessionItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("codeSessionItem", codeSessionItem);
      if (moviesItem == null) {
        throw new IllegalArgumentException("Argument \"moviesItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("moviesItem", moviesItem);
      if (cinemaItem == null) {
        throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cinemaItem", cinemaItem);
      if (billingItem == null) {
        throw new IllegalArgumentException("Argument \"billingItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("billingItem", billingItem);
      if (date == null) {
        throw new IllegalArgumentException("Argument \"date\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("date", date);
      // u22Type is a primitive, so it needs no null check and is boxed to Integer in the map.
      this.arguments.put("u22Type", u22Type);
      if (concessionAll == null) {
        throw new IllegalArgumentException("Argument \"concessionAll\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("concessionAll", concessionAll);
      if (selectedSeat == null) {
        throw new IllegalArgumentException("Argument \"selectedSeat\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("selectedSeat", selectedSeat);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      // Each entry is written by the declared class of its argument, not by the runtime object.
      // Parcelable wins over Serializable, and a class that is neither makes this method throw
      // UnsupportedOperationException when the action is used.
      Bundle __result = new Bundle();
      if (arguments.containsKey("codeSessionItem")) {
        CodeSessionItem codeSessionItem = (CodeSessionItem) arguments.get("codeSessionItem");
        // A null value also takes the putParcelable path, because casting null succeeds. The
        // constructor never lets a null reach the map, though.
        if (Parcelable.class.isAssignableFrom(CodeSessionItem.class) || codeSessionItem == null) {
          __result.putParcelable("codeSessionItem", (Parcelable) Parcelable.class.cast(codeSessionItem));
        } else if (Serializable.class.isAssignableFrom(CodeSessionItem.class)) {
          __result.putSerializable("codeSessionItem", (Serializable) Serializable.class.cast(codeSessionItem));
        } else {
          throw new UnsupportedOperationException(CodeSessionItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("moviesItem")) {
        MoviesItem moviesItem = (MoviesItem) arguments.get("moviesItem");
        if (Parcelable.class.isAssignableFrom(MoviesItem.class) || moviesItem == null) {
          __result.putParcelable("moviesItem", (Parcelable) Parcelable.class.cast(moviesItem));
        } else if (Serializable.class.isAssignableFrom(MoviesItem.class)) {
          __result.putSerializable("moviesItem", (Serializable) Serializable.class.cast(moviesItem));
        } else {
          throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("cinemaItem")) {
        CinemaItem cinemaItem = (CinemaItem) arguments.get("cinemaItem");
        if (Parcelable.class.isAssignableFrom(CinemaItem.class) || cinemaItem == null) {
          __result.putParcelable("cinemaItem", (Parcelable) Parcelable.class.cast(cinemaItem));
        } else if (Serializable.class.isAssignableFrom(CinemaItem.class)) {
          __result.putSerializable("cinemaItem", (Serializable) Serializable.class.cast(cinemaItem));
        } else {
          throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("billingItem")) {
        BillingItem billingItem = (BillingItem) arguments.get("billingItem");
        if (Parcelable.class.isAssignableFrom(BillingItem.class) || billingItem == null) {
          __result.putParcelable("billingItem", (Parcelable) Parcelable.class.cast(billingItem));
        } else if (Serializable.class.isAssignableFrom(BillingItem.class)) {
          __result.putSerializable("billingItem", (Serializable) Serializable.class.cast(billingItem));
        } else {
          throw new UnsupportedOperationException(BillingItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("date")) {
        Date date = (Date) arguments.get("date");
        if (Parcelable.class.isAssignableFrom(Date.class) || date == null) {
          // java.util.Date is Serializable but not Parcelable, so the date takes the
          // putSerializable branch and must be read back with getSerializable.
          __result.putParcelable("date", (Parcelable) Parcelable.class.cast(date));
        } else if (Serializable.class.isAssignableFrom(Date.class)) {
          __result.putSerializable("date", (Serializable) Serializable.class.cast(date));
        } else {
          throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("u22Type")) {
        // The cast unboxes the stored Integer; the constructor always stores u22Type, so the key
        // is present here.
        int u22Type = (int) arguments.get("u22Type");
        __result.putInt("u22Type", u22Type);
      }
      if (arguments.containsKey("concessionAll")) {
        ArrayList concessionAll = (ArrayList) arguments.get("concessionAll");
        // ArrayList is not Parcelable, so both lists are stored with putSerializable. Their
        // elements must be serializable too, or writing the Bundle into a Parcel fails.
        if (Parcelable.class.isAssignableFrom(ArrayList.class) || concessionAll == null) {
          __result.putParcelable("concessionAll", (Parcelable) Parcelable.class.cast(concessionAll));
        } else if (Serializable.class.isAssignableFrom(ArrayList.class)) {
          __result.putSerializable("concessionAll", (Serializable) Serializable.class.cast(concessionAll));
        } else {
          throw new UnsupportedOperationException(ArrayList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("selectedSeat")) {
        ArrayList selectedSeat = (ArrayList) arguments.get("selectedSeat");
        if (Parcelable.class.isAssignableFrom(ArrayList.class) || selectedSeat == null) {
          __result.putParcelable("selectedSeat", (Parcelable) Parcelable.class.cast(selectedSeat));
        } else if (Serializable.class.isAssignableFrom(ArrayList.class)) {
          __result.putSerializable("selectedSeat", (Serializable) Serializable.class.cast(selectedSeat));
        } else {
          throw new UnsupportedOperationException(ArrayList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Names the navigation-graph action that leads from the seat map to booking.
      return R.id.action_seatMap_to_bookTicket;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CodeSessionItem getCodeSessionItem() {
      // Each getter returns the stored object itself, so changes made through it are seen by this
      // action and by later getArguments calls.
      return (CodeSessionItem) arguments.get("codeSessionItem");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MoviesItem getMoviesItem() {
      return (MoviesItem) arguments.get("moviesItem");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public CinemaItem getCinemaItem() {
      return (CinemaItem) arguments.get("cinemaItem");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BillingItem getBillingItem() {
      return (BillingItem) arguments.get("billingItem");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Date getDate() {
      return (Date) arguments.get("date");
    }

    @SuppressWarnings("unchecked")
    public int getU22Type() {
      // Unboxes the stored Integer, which the constructor always puts, so this does not hit a
      // null.
      return (int) arguments.get("u22Type");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ArrayList getConcessionAll() {
      return (ArrayList) arguments.get("concessionAll");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ArrayList getSelectedSeat() {
      return (ArrayList) arguments.get("selectedSeat");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      // For every argument, presence in both maps is compared first and then the value, using
      // null-aware equals.
      BookTicketAction that = (BookTicketAction) object;
      if (arguments.containsKey("codeSessionItem") != that.arguments.containsKey("codeSessionItem")) {
        return false;
      }
      if (getCodeSessionItem() != null ? !getCodeSessionItem().equals(that.getCodeSessionItem()) : that.getCodeSessionItem() != null) {
        return false;
      }
      if (arguments.containsKey("moviesItem") != that.arguments.containsKey("moviesItem")) {
        return false;
      }
      if (getMoviesItem() != null ? !getMoviesItem().equals(that.getMoviesItem()) : that.getMoviesItem() != null) {
        return false;
      }
      if (arguments.containsKey("cinemaItem") != that.arguments.containsKey("cinemaItem")) {
        return false;
      }
      if (getCinemaItem() != null ? !getCinemaItem().equals(that.getCinemaItem()) : that.getCinemaItem() != null) {
        return false;
      }
      if (arguments.containsKey("billingItem") != that.arguments.containsKey("billingItem")) {
        return false;
      }
      if (getBillingItem() != null ? !getBillingItem().equals(that.getBillingItem()) : that.getBillingItem() != null) {
        return false;
      }
      if (arguments.containsKey("date") != that.arguments.containsKey("date")) {
        return false;
      }
      if (getDate() != null ? !getDate().equals(that.getDate()) : that.getDate() != null) {
        return false;
      }
      if (arguments.containsKey("u22Type") != that.arguments.containsKey("u22Type")) {
        return false;
      }
      // u22Type is compared as a primitive, by value.
      if (getU22Type() != that.getU22Type()) {
        return false;
      }
      if (arguments.containsKey("concessionAll") != that.arguments.containsKey("concessionAll")) {
        return false;
      }
      // ArrayList.equals compares elements pairwise in order, so the same two seats selected in a
      // different order make the actions unequal.
      if (getConcessionAll() != null ? !getConcessionAll().equals(that.getConcessionAll()) : that.getConcessionAll() != null) {
        return false;
      }
      if (arguments.containsKey("selectedSeat") != that.arguments.containsKey("selectedSeat")) {
        return false;
      }
      if (getSelectedSeat() != null ? !getSelectedSeat().equals(that.getSelectedSeat()) : that.getSelectedSeat() != null) {
        return false;
      }
      // The action id is fixed for this class, so this check cannot fail between two
      // BookTicketAction instances.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds the fields in the same order as equals, multiplying by 31 before each addition; a
      // null field adds 0. Two actions that differ only by swapping two values usually hash
      // differently, because of the position weighting.
      int result = 1;
      result = 31 * result + (getCodeSessionItem() != null ? getCodeSessionItem().hashCode() : 0);
      result = 31 * result + (getMoviesItem() != null ? getMoviesItem().hashCode() : 0);
      result = 31 * result + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0);
      result = 31 * result + (getBillingItem() != null ? getBillingItem().hashCode() : 0);
      result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
      // u22Type is added directly, so two actions equal in everything but u22Type values 1 and 2
      // differ by 31 * 31 * 31 in the final hash.
      result = 31 * result + getU22Type();
      result = 31 * result + (getConcessionAll() != null ? getConcessionAll().hashCode() : 0);
      result = 31 * result + (getSelectedSeat() != null ? getSelectedSeat().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Each value is printed through its own toString, and the lists appear in bracketed element
      // form.
      return "ActionSeatMapToBookTicket(actionId=" + getActionId() + "){"
          + "codeSessionItem=" + getCodeSessionItem()
          + ", moviesItem=" + getMoviesItem()
          + ", cinemaItem=" + getCinemaItem()
          + ", billingItem=" + getBillingItem()
          + ", date=" + getDate()
          + ", u22Type=" + getU22Type()
          + ", concessionAll=" + getConcessionAll()
          + ", selectedSeat=" + getSelectedSeat()
          + "}";
    }
  }
}
