/*
 * Builds the two navigation actions that leave the booking-by-movie detail screen: one to region
 * selection carrying a list of location cinemas, and one to the seat map carrying session, cinema,
 * movie and date. A static factory creates each action. Each constructor rejects null and stores
 * every argument in a HashMap keyed by argument name. getArguments copies each stored value into a
 * Bundle under the same key, using putParcelable or putSerializable according to its declared
 * type. equals and hashCode compare the stored arguments plus the action id, so two actions built
 * from equal values count as equal.
 */
package com.braroza.cinema.vn.ui;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BookingByMovieDetailDirections {
  /**
   * Thin factory; the constructor does the null check, so passing null here throws
   * IllegalArgumentException.
   */
  @NonNull
  public static ActionToSelectRegion actionToSelectRegion(@NonNull ArrayList locationCinemas) {
    return new ActionToSelectRegion(locationCinemas);
  }

  /**
   * All four values are required; the constructor throws on the first null one in parameter order.
   */
  @NonNull
  public static ActionToSeatMap actionToSeatMap(@NonNull CodeSessionItem codeSessionItem,
      @NonNull CinemaItem cinemaItem, @NonNull MoviesItem movieItem, @NonNull Date date) {
    return new ActionToSeatMap(codeSessionItem, cinemaItem, movieItem, date);
  }

  /**
   * Region-selection action whose only argument is the list of location cinemas.
   */
  public static class ActionToSelectRegion implements NavDirections {
    /**
     * Maps argument name to the raw object; the field is public and mutable, so the getters,
     * equals and getArguments all read whatever it holds when they are called.
     */
    public final HashMap arguments = new HashMap();

    public ActionToSelectRegion(@NonNull ArrayList locationCinemas) {
      if (locationCinemas == null) {
        throw new IllegalArgumentException("Argument \"locationCinemas\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("locationCinemas", locationCinemas);
    }

    /**
     * Builds a fresh Bundle on each call. The type tests check ArrayList's class, not the runtime
     * value: ArrayList implements Serializable and not Parcelable, so a non-null list is stored
     * through putSerializable.
     */
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("locationCinemas")) {
        ArrayList locationCinemas = (ArrayList) arguments.get("locationCinemas");
        // A null value takes this branch and is written as a null Parcelable; because the
        // constructor rejects null, this happens only if the public map was edited directly.
        if (Parcelable.class.isAssignableFrom(ArrayList.class) || locationCinemas == null) {
          __result.putParcelable("locationCinemas", (Parcelable) Parcelable.class.cast(locationCinemas));
        } else if (Serializable.class.isAssignableFrom(ArrayList.class)) {
          __result.putSerializable("locationCinemas", (Serializable) Serializable.class.cast(locationCinemas));
        } else {
          // Reached only for a declared type that is neither Parcelable nor Serializable, which
          // cannot happen for ArrayList.
          throw new UnsupportedOperationException(ArrayList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of the navigation action this direction triggers.
      return R.id.action_bookingByMovieDetail_to_selectRegion;
    }

    /**
     * Unchecked cast straight from the map; it returns null if the key has been removed from the
     * public map.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ArrayList getLocationCinemas() {
      return (ArrayList) arguments.get("locationCinemas");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToSelectRegion that = (ActionToSelectRegion) object;
      // Key presence is compared first, so an action whose key maps to null and one without the
      // key are unequal, although both getters return null.
      if (arguments.containsKey("locationCinemas") != that.arguments.containsKey("locationCinemas")) {
        return false;
      }
      // Null-tolerant comparison: two nulls count as equal; otherwise ArrayList.equals compares
      // the elements in order.
      if (getLocationCinemas() != null ? !getLocationCinemas().equals(that.getLocationCinemas()) : that.getLocationCinemas() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Accumulates with 31, seeded with 1, over the same values equals compares; e.g. a null list
      // gives 31*(31*1+0)+id = 961+id.
      result = 31 * result + (getLocationCinemas() != null ? getLocationCinemas().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text only; the list prints through ArrayList.toString.
      return "ActionBookingByMovieDetailToSelectRegion(actionId=" + getActionId() + "){"
          + "locationCinemas=" + getLocationCinemas()
          + "}";
    }
  }

  /**
   * Seat-map action with four required arguments, each stored and bundled under its own name.
   */
  public static class ActionToSeatMap implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Each value is checked just before it is stored, in parameter order.
     */
    public ActionToSeatMap(@NonNull CodeSessionItem codeSessionItem, @NonNull CinemaItem cinemaItem,
        @NonNull MoviesItem movieItem, @NonNull Date date) {
      if (codeSessionItem == null) {
        throw new IllegalArgumentException("Argument \"codeSessionItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("codeSessionItem", codeSessionItem);
      if (cinemaItem == null) {
        throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cinemaItem", cinemaItem);
      if (movieItem == null) {
        throw new IllegalArgumentException("Argument \"movieItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("movieItem", movieItem);
      if (date == null) {
        throw new IllegalArgumentException("Argument \"date\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("date", date);
    }

    /**
     * Bundles the four values in a fixed order, and the declared class of each picks the put
     * method. Date implements Serializable and not Parcelable, so a non-null date goes through
     * putSerializable; each entity class takes whichever interface it implements.
     */
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("codeSessionItem")) {
        CodeSessionItem codeSessionItem = (CodeSessionItem) arguments.get("codeSessionItem");
        // As with the other arguments, a null value is written with putParcelable; the
        // constructor's checks mean this arises only through direct edits to the map.
        if (Parcelable.class.isAssignableFrom(CodeSessionItem.class) || codeSessionItem == null) {
          __result.putParcelable("codeSessionItem", (Parcelable) Parcelable.class.cast(codeSessionItem));
        } else if (Serializable.class.isAssignableFrom(CodeSessionItem.class)) {
          __result.putSerializable("codeSessionItem", (Serializable) Serializable.class.cast(codeSessionItem));
        } else {
          throw new UnsupportedOperationException(CodeSessionItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
      if (arguments.containsKey("movieItem")) {
        MoviesItem movieItem = (MoviesItem) arguments.get("movieItem");
        if (Parcelable.class.isAssignableFrom(MoviesItem.class) || movieItem == null) {
          __result.putParcelable("movieItem", (Parcelable) Parcelable.class.cast(movieItem));
        } else if (Serializable.class.isAssignableFrom(MoviesItem.class)) {
          __result.putSerializable("movieItem", (Serializable) Serializable.class.cast(movieItem));
        } else {
          throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("date")) {
        Date date = (Date) arguments.get("date");
        if (Parcelable.class.isAssignableFrom(Date.class) || date == null) {
          __result.putParcelable("date", (Parcelable) Parcelable.class.cast(date));
        } else if (Serializable.class.isAssignableFrom(Date.class)) {
          __result.putSerializable("date", (Serializable) Serializable.class.cast(date));
        } else {
          // Cannot be reached for Date, which implements Serializable.
          throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    /**
     * Resource id of the navigation action to the seat map.
     */
    @Override
    public int getActionId() {
      return R.id.action_bookingByMovieDetail_to_seatMap;
    }

    /**
     * These getters cast straight from the map, so callers get the map's current objects, not
     * copies made here.
     */
    @NonNull
    public CodeSessionItem getCodeSessionItem() {
      return (CodeSessionItem) arguments.get("codeSessionItem");
    }

    @NonNull
    public CinemaItem getCinemaItem() {
      return (CinemaItem) arguments.get("cinemaItem");
    }

    @NonNull
    public MoviesItem getMovieItem() {
      return (MoviesItem) arguments.get("movieItem");
    }

    @NonNull
    public Date getDate() {
      return (Date) arguments.get("date");
    }

    /**
     * Checks each argument in constructor order, key presence before value, then the action id,
     * and returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToSeatMap that = (ActionToSeatMap) object;
      if (arguments.containsKey("codeSessionItem") != that.arguments.containsKey("codeSessionItem")) {
        return false;
      }
      if (getCodeSessionItem() != null ? !getCodeSessionItem().equals(that.getCodeSessionItem()) : that.getCodeSessionItem() != null) {
        return false;
      }
      if (arguments.containsKey("cinemaItem") != that.arguments.containsKey("cinemaItem")) {
        return false;
      }
      if (getCinemaItem() != null ? !getCinemaItem().equals(that.getCinemaItem()) : that.getCinemaItem() != null) {
        return false;
      }
      if (arguments.containsKey("movieItem") != that.arguments.containsKey("movieItem")) {
        return false;
      }
      if (getMovieItem() != null ? !getMovieItem().equals(that.getMovieItem()) : that.getMovieItem() != null) {
        return false;
      }
      if (arguments.containsKey("date") != that.arguments.containsKey("date")) {
        return false;
      }
      if (getDate() != null ? !getDate().equals(that.getDate()) : that.getDate() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds the four values in the same order as equals, with null as 0, then adds the action id
      // last.
      result = 31 * result + (getCodeSessionItem() != null ? getCodeSessionItem().hashCode() : 0);
      result = 31 * result + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0);
      result = 31 * result + (getMovieItem() != null ? getMovieItem().hashCode() : 0);
      result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text; each argument prints through its own toString.
      return "ActionBookingByMovieDetailToSeatMap(actionId=" + getActionId() + "){"
          + "codeSessionItem=" + getCodeSessionItem()
          + ", cinemaItem=" + getCinemaItem()
          + ", movieItem=" + getMovieItem()
          + ", date=" + getDate()
          + "}";
    }
  }
}
