/*
 * Holds navigation arguments read from a Bundle. Only one argument, movieItem, is supported, and
 * it is required. fromBundle sets the class loader before reading so the MoviesItem can be
 * unmarshalled, then stores it in the values map. equals, hashCode and toString all read it back
 * through getMovieItem.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.MoviesItem;

import java.io.Serializable;
import java.util.HashMap;

public class RouteArgs {

    public final HashMap values = new HashMap();

    public static RouteArgs fromBundle(Bundle bundle) {
        RouteArgs navigationArgs = new RouteArgs();
        bundle.setClassLoader(RouteArgs.class.getClassLoader());
        if (bundle.containsKey("movieItem")) {
            // Checks at run time that MoviesItem is Parcelable or Serializable and throws
            // UnsupportedOperationException otherwise.
            if (Parcelable.class.isAssignableFrom(MoviesItem.class) || Serializable.class.isAssignableFrom(MoviesItem.class)) {
                MoviesItem movieItem = (MoviesItem) bundle.get("movieItem");
                // A key present with a null value is rejected like a missing key, but with a
                // different message.
                if (movieItem == null) {
                    throw new IllegalArgumentException("Argument \"movieItem\" is marked as non-null but was passed a null value.");
                }
                navigationArgs.values.put("movieItem", movieItem);
            } else {
                throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"movieItem\" is missing and does not have an android:defaultValue");
        }
        return navigationArgs;
    }

    public MoviesItem getMovieItem() {
        return (MoviesItem) values.get("movieItem");
    }

    @Override
    public String toString() {
        return "MoviesDetailArgs{"
                + "movieItem=" + getMovieItem()
                + "}";
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: with no movieItem the hash is 31 * 1 + 0 = 31.
        result = 31 * result + (getMovieItem() != null ? getMovieItem().hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        RouteArgs that = (RouteArgs) object;
        // Instances differ if only one holds the key, even if the other maps it to null.
        if (values.containsKey("movieItem") != that.values.containsKey("movieItem")) {
            return false;
        }
        if (getMovieItem() != null ? !getMovieItem().equals(that.getMovieItem()) : that.getMovieItem() != null) {
            return false;
        }
        return true;
    }
}
