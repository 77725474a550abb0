/*
 * Holds four arguments read from a Bundle: a code session, a cinema, a movie and a date.
 * fromBundle checks each in turn and throws on the first one that is missing, null or of an
 * unusable type, so a returned instance has all four in the arguments map. The getters cast values
 * back out of that map. equals, hashCode and toString are built from the same four values.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class SeatMapArgs {
    /**
     * Raw map keyed by argument name; the getters cast entries back, so a value of the wrong type
     * under a key throws ClassCastException when read.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static SeatMapArgs fromBundle(Bundle bundle) {
        SeatMapArgs seatMapArgs = new SeatMapArgs();
        // The class loader lets the bundle unmarshal the app's Parcelable classes when get is
        // called.
        bundle.setClassLoader(SeatMapArgs.class.getClassLoader());
        if (bundle.containsKey("codeSessionItem")) {
            // Tested against the declared class, not the stored value; if neither interface
            // applies, UnsupportedOperationException is thrown before the value is read.
            if (Parcelable.class.isAssignableFrom(CodeSessionItem.class) || Serializable.class.isAssignableFrom(CodeSessionItem.class)) {
                // A value of another type under this key makes the cast throw ClassCastException
                // rather than IllegalArgumentException.
                CodeSessionItem codeSessionItem = (CodeSessionItem) bundle.get("codeSessionItem");
                if (codeSessionItem != null) {
                    seatMapArgs.arguments.put("codeSessionItem", codeSessionItem);
                    if (bundle.containsKey("cinemaItem")) {
                        if (Parcelable.class.isAssignableFrom(CinemaItem.class) || Serializable.class.isAssignableFrom(CinemaItem.class)) {
                            CinemaItem cinemaItem = (CinemaItem) bundle.get("cinemaItem");
                            if (cinemaItem != null) {
                                seatMapArgs.arguments.put("cinemaItem", cinemaItem);
                                if (bundle.containsKey("movieItem")) {
                                    if (Parcelable.class.isAssignableFrom(MoviesItem.class) || Serializable.class.isAssignableFrom(MoviesItem.class)) {
                                        MoviesItem moviesItem = (MoviesItem) bundle.get("movieItem");
                                        if (moviesItem != null) {
                                            seatMapArgs.arguments.put("movieItem", moviesItem);
                                            if (bundle.containsKey("date")) {
                                                // java.util.Date implements Serializable, so this
                                                // test passes and the UnsupportedOperationException
                                                // branch for date is not reached.
                                                if (Parcelable.class.isAssignableFrom(Date.class) || Serializable.class.isAssignableFrom(Date.class)) {
                                                    Date date = (Date) bundle.get("date");
                                                    if (date != null) {
                                                        seatMapArgs.arguments.put("date", date);
                                                        return seatMapArgs;
                                                    } else {
                                                        throw new IllegalArgumentException("Argument \"date\" is marked as non-null but was passed a null value.");
                                                    }
                                                } else {
                                                    throw new UnsupportedOperationException(Date.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                                                }
                                            } else {
                                                throw new IllegalArgumentException("Required argument \"date\" is missing and does not have an android:defaultValue");
                                            }
                                        } else {
                                            throw new IllegalArgumentException("Argument \"movieItem\" is marked as non-null but was passed a null value.");
                                        }
                                    } else {
                                        throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                                    }
                                } else {
                                    throw new IllegalArgumentException("Required argument \"movieItem\" is missing and does not have an android:defaultValue");
                                }
                            } else {
                                throw new IllegalArgumentException("Argument \"cinemaItem\" is marked as non-null but was passed a null value.");
                            }
                        } else {
                            throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                        }
                    } else {
                        throw new IllegalArgumentException("Required argument \"cinemaItem\" is missing and does not have an android:defaultValue");
                    }
                } else {
                    throw new IllegalArgumentException("Argument \"codeSessionItem\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new UnsupportedOperationException(CodeSessionItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"codeSessionItem\" is missing and does not have an android:defaultValue");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (getClass() != obj.getClass()) {
                return false;
            }
            SeatMapArgs seatMapArgs = (SeatMapArgs) obj;
            // Key presence is compared on its own, so an absent key and a key stored with null
            // differ even though both getters return null.
            if (this.arguments.containsKey("codeSessionItem") != seatMapArgs.arguments.containsKey("codeSessionItem")) {
                return false;
            }
            if (getCodeSessionItem() != null) {
                if (!getCodeSessionItem().equals(seatMapArgs.getCodeSessionItem())) {
                    return false;
                }
            } else if (seatMapArgs.getCodeSessionItem() != null) {
                return false;
            }
            if (this.arguments.containsKey("cinemaItem") != seatMapArgs.arguments.containsKey("cinemaItem")) {
                return false;
            }
            if (getCinemaItem() != null) {
                if (!getCinemaItem().equals(seatMapArgs.getCinemaItem())) {
                    return false;
                }
            } else if (seatMapArgs.getCinemaItem() != null) {
                return false;
            }
            if (this.arguments.containsKey("movieItem") != seatMapArgs.arguments.containsKey("movieItem")) {
                return false;
            }
            if (getMovieItem() != null) {
                if (!getMovieItem().equals(seatMapArgs.getMovieItem())) {
                    return false;
                }
            } else if (seatMapArgs.getMovieItem() != null) {
                return false;
            }
            if (this.arguments.containsKey("date") != seatMapArgs.arguments.containsKey("date")) {
                return false;
            }
            if (getDate() != null) {
                if (!getDate().equals(seatMapArgs.getDate())) {
                    return false;
                }
                return true;
            } else if (seatMapArgs.getDate() == null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @SuppressWarnings(value = "unchecked")
    public CinemaItem getCinemaItem() {
        return (CinemaItem) this.arguments.get("cinemaItem");
    }

    @SuppressWarnings(value = "unchecked")
    public CodeSessionItem getCodeSessionItem() {
        return (CodeSessionItem) this.arguments.get("codeSessionItem");
    }

    public Date getDate() {
        return (Date) this.arguments.get("date");
    }

    @SuppressWarnings(value = "unchecked")
    public MoviesItem getMovieItem() {
        return (MoviesItem) this.arguments.get("movieItem");
    }

    @Override
    public int hashCode() {
        // Folds the four hash codes with multiplier 31, null counting as 0: (((h1 + 31) * 31 + h2)
        // * 31 + h3) * 31 + h4, with int overflow wrapping. With all four absent this is 31 * 31 *
        // 31 * 31 = 923521. It reads the same four values equals compares, so equal objects hash
        // alike.
        return (((((((getCodeSessionItem() != null ? getCodeSessionItem().hashCode() : 0) + 31) * 31) + (getCinemaItem() != null ? getCinemaItem().hashCode() : 0)) * 31) + (getMovieItem() != null ? getMovieItem().hashCode() : 0)) * 31) + (getDate() != null ? getDate().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Absent values print as null, since string concatenation renders a null reference that
        // way.
        return "SeatMapArgs{codeSessionItem=" + getCodeSessionItem() + ", cinemaItem=" + getCinemaItem() + ", movieItem=" + getMovieItem() + ", date=" + getDate() + "}";
    }
}
