/*
 * Builds the navigation actions that leave the cinema detail screen. Two of them are delegated to
 * shared builders in AppDirections: one for the news-offers list and one for the detail of a
 * single offer. The third, booking by cinema, keeps a required cinema and an optional string in a
 * HashMap. It turns them into a Bundle in getArguments and fills in a default when the string was
 * never set.
 */
package com.braroza.cinema.vn.ui;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import app.util.AppDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;

import java.io.Serializable;
import java.util.HashMap;

public class CinemaDetailFragmentDirections {
  /**
   * Returns whatever AppDirections.newsOffers builds, so this action's id and arguments come from
   * that shared class.
   */
  @NonNull
  public static NavDirections actionUnspecified() {
    return AppDirections.newsOffers();
  }

  /**
   * Hands the offer on as given; this method itself does no null check, unlike the booking
   * factory.
   */
  @NonNull
  public static AppDirections.NewsOffersDetailDirection actionToNewsOffer(NewsOffersItem offerItem) {
    return AppDirections.newsOffersDetail(offerItem);
  }

  /**
   * Only the cinema is required here; call setSpecialSelectedString on the result to add the
   * optional string.
   */
  @NonNull
  public static ActionToBookingByCinemaDetail actionToBookingByCinemaDetail(
      @NonNull CinemaItem cinemaItem) {
    return new ActionToBookingByCinemaDetail(cinemaItem);
  }

  public static class ActionToBookingByCinemaDetail implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionToBookingByCinemaDetail(@NonNull CinemaItem cinemaItem) {
      if (cinemaItem == null) {
        throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("cinemaItem", cinemaItem);
    }

    /**
     * Setter that returns this, so it can be chained after the factory; a null argument throws
     * before the map changes, leaving any earlier value in place.
     */
    @NonNull
    public ActionToBookingByCinemaDetail setSpecialSelectedString(
        @NonNull String specialSelectedString) {
      if (specialSelectedString == null) {
        throw new IllegalArgumentException("Argument \"specialSelectedString\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("specialSelectedString", specialSelectedString);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("cinemaItem")) {
        CinemaItem cinemaItem = (CinemaItem) arguments.get("cinemaItem");
        // The declared class decides: putParcelable if CinemaItem implements Parcelable, otherwise
        // putSerializable, and otherwise an exception when the bundle is built rather than at
        // construction.
        if (Parcelable.class.isAssignableFrom(CinemaItem.class) || cinemaItem == null) {
          __result.putParcelable("cinemaItem", (Parcelable) Parcelable.class.cast(cinemaItem));
        } else if (Serializable.class.isAssignableFrom(CinemaItem.class)) {
          __result.putSerializable("cinemaItem", (Serializable) Serializable.class.cast(cinemaItem));
        } else {
          throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("specialSelectedString")) {
        String specialSelectedString = (String) arguments.get("specialSelectedString");
        __result.putString("specialSelectedString", specialSelectedString);
      } else {
        // The default is a two-character string of double quotes, not an empty string, so the
        // receiving screen sees that text whenever the setter was never called.
        __result.putString("specialSelectedString", "\"\"");
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_cinemaDetailFragment_to_bookingByCinemaDetail;
    }

    @NonNull
    public CinemaItem getCinemaItem() {
      return (CinemaItem) arguments.get("cinemaItem");
    }

    @NonNull
    public String getSpecialSelectedString() {
      // Reads the map directly, so before the setter runs it returns null rather than the default
      // that getArguments writes.
      return (String) arguments.get("specialSelectedString");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToBookingByCinemaDetail that = (ActionToBookingByCinemaDetail) object;
      if (arguments.containsKey("cinemaItem") != that.arguments.containsKey("cinemaItem")) {
        return false;
      }
      if (getCinemaItem() != null ? !getCinemaItem().equals(that.getCinemaItem()) : that.getCinemaItem() != null) {
        return false;
      }
      // An action with the string set and one without it differ here even when their cinemas
      // match.
      if (arguments.containsKey("specialSelectedString") != that.arguments.containsKey("specialSelectedString")) {
        return false;
      }
      if (getSpecialSelectedString() != null ? !getSpecialSelectedString().equals(that.getSpecialSelectedString()) : that.getSpecialSelectedString() != null) {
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
      result = 31 * result + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0);
      // An unset string hashes as 0, the same as a null value, and the action id is added last.
      result = 31 * result + (getSpecialSelectedString() != null ? getSpecialSelectedString().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Debug text; an unset string prints as null.
      return "ActionCinemaDetailFragmentToBookingByCinemaDetail(actionId=" + getActionId() + "){"
          + "cinemaItem=" + getCinemaItem()
          + ", specialSelectedString=" + getSpecialSelectedString()
          + "}";
    }
  }
}
