/*
 * Builds the navigation actions that leave the booking-by-cinema screen. toSeatMap wraps four
 * required values in ActionBookingByCinemaDetailToSeatMap, while toCinemaInfo and toMovieInfo hand
 * off to AppDirections. The seat map action keeps its values in a map keyed by argument name, and
 * NavDirections reads them as a Bundle through getArguments, with getActionId naming the
 * destination.
 */
package com.braroza.cinema.vn.ui.BookingByCinemaDetail;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class BookingByCinemaDetailDirections {
  @NonNull
  public static ActionBookingByCinemaDetailToSeatMap toSeatMap(
      @NonNull CodeSessionItem codeSessionItem, @NonNull CinemaItem cinemaItem,
      @NonNull MoviesItem movieItem, @NonNull Date date) {
    return new ActionBookingByCinemaDetailToSeatMap(codeSessionItem, cinemaItem, movieItem, date);
  }

  @NonNull
  public static AppDirections.CinemaDetailDirection toCinemaInfo(
      @NonNull CinemaItem cinemaItem) {
    return AppDirections.cinemaDetail(cinemaItem);
  }

  @NonNull
  public static AppDirections.MoviesDetailDirection toMovieInfo(
      @NonNull MoviesItem movie) {
    return AppDirections.moviesDetail(movie);
  }

  /**
   * Holds the session, cinema, movie and date for the seat map. Equality and hashing depend on
   * these values and the action id.
   */
  public static class ActionBookingByCinemaDetailToSeatMap implements NavDirections {
    /**
     * Keys are the argument names, and getArguments reuses them as the Bundle keys.
     */
    private final HashMap arguments = new HashMap();
 
    @SuppressWarnings("unchecked")
    private ActionBookingByCinemaDetailToSeatMap(@NonNull CodeSessionItem codeSessionItem,
        @NonNull CinemaItem cinemaItem, @NonNull MoviesItem movieItem, @NonNull Date date) {
      // Each null check throws IllegalArgumentException, because the @NonNull annotation alone
      // does not stop a null at runtime. Since the constructor is private and toSeatMap is the
      // only caller, all four keys are always present.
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
 
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each value is stored as a Parcelable when its declared class implements Parcelable, else
      // as a Serializable, else getArguments throws UnsupportedOperationException. The test is on
      // the class, not on the instance, so each key always takes the same branch.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("codeSessionItem")) {
        CodeSessionItem codeSessionItem = (CodeSessionItem) arguments.get("codeSessionItem");
        if (Parcelable.class.isAssignableFrom(CodeSessionItem.class) || codeSessionItem == null) {
          __outBundle.putParcelable("codeSessionItem", (Parcelable) Parcelable.class.cast(codeSessionItem));
        } else if (Serializable.class.isAssignableFrom(CodeSessionItem.class)) {
          __outBundle.putSerializable("codeSessionItem", (Serializable) Serializable.class.cast(codeSessionItem));
        } else {
          throw new UnsupportedOperationException(CodeSessionItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("cinemaItem")) {
        CinemaItem cinemaItem = (CinemaItem) arguments.get("cinemaItem");
        if (Parcelable.class.isAssignableFrom(CinemaItem.class) || cinemaItem == null) {
          __outBundle.putParcelable("cinemaItem", (Parcelable) Parcelable.class.cast(cinemaItem));
        } else if (Serializable.class.isAssignableFrom(CinemaItem.class)) {
          __outBundle.putSerializable("cinemaItem", (Serializable) Serializable.class.cast(cinemaItem));
        } else {
          throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("movieItem")) {
        MoviesItem movieItem = (MoviesItem) arguments.get("movieItem");
        if (Parcelable.class.isAssignableFrom(MoviesItem.class) || movieItem == null) {
          __outBundle.putParcelable("movieItem", (Parcelable) Parcelable.class.cast(movieItem));
        } else if (Serializable.class.isAssignableFrom(MoviesItem.class)) {
          __outBundle.putSerializable("movieItem", (Serializable) Serializable.class.cast(movieItem));
        } else {
          throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("date")) {
        Date date = (Date) arguments.get("date");
        // java.util.Date implements Serializable but not Parcelable, so the date always goes
        // through putSerializable.
        if (Parcelable.class.isAssignableFrom(Date.class) || date == null) {
          __outBundle.putParcelable("date", (Parcelable) Parcelable.class.cast(date));
        } else if (Serializable.class.isAssignableFrom(Date.class)) {
          __outBundle.putSerializable("date", (Serializable) Serializable.class.cast(date));
        } else {
          throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }
 
    @Override
    @IdRes
    public int getActionId() {
      // The navigation action id that getArguments' Bundle travels with.
      return R.id.action_bookingByCinemaDetail_to_seatMap;
    }
 
    /**
     * The getters read straight from the map, without copying; the constructor checks make them
     * non-null.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public CodeSessionItem getCodeSessionItem() {
      return (CodeSessionItem) arguments.get("codeSessionItem");
    }
 
    @SuppressWarnings("unchecked")
    @NonNull
    public CinemaItem getCinemaItem() {
      return (CinemaItem) arguments.get("cinemaItem");
    }
 
    @SuppressWarnings("unchecked")
    @NonNull
    public MoviesItem getMovieItem() {
      return (MoviesItem) arguments.get("movieItem");
    }
 
    @SuppressWarnings("unchecked")
    @NonNull
    public Date getDate() {
      return (Date) arguments.get("date");
    }
 
    /**
     * Equal only for the same class, matching presence and equals() of all four values, and the
     * same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionBookingByCinemaDetailToSeatMap that = (ActionBookingByCinemaDetailToSeatMap) object;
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
 
    /**
     * Combines the four values and the action id with the usual multiply-by-31 step, in the same
     * order equals checks them, so equal actions hash alike.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getCodeSessionItem() != null ? getCodeSessionItem().hashCode() : 0);
      result = 31 * result + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0);
      result = 31 * result + (getMovieItem() != null ? getMovieItem().hashCode() : 0);
      result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }
 
    /**
     * Lists the action id and each argument's own toString, for logging.
     */
    @Override
    public String toString() {
      return "ActionBookingByCinemaDetailToSeatMap(actionId=" + getActionId() + "){"
          + "codeSessionItem=" + getCodeSessionItem()
          + ", cinemaItem=" + getCinemaItem()
          + ", movieItem=" + getMovieItem()
          + ", date=" + getDate()
          + "}";
    }
  }
}
