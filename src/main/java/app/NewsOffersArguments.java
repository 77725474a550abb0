/*
 * Unpacks the single required news or offer item from a navigation Bundle into the arguments map,
 * and getNewsOffer casts it back out. A missing key or a null value throws
 * IllegalArgumentException, and the item is read with Bundle.get and cast to NewsOffersItem.
 */
package app;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.entity.NewsOffersItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Arguments of the news and offers detail screen: the required "newOfferDetailItem"
 * (AppDirections.newsOffersDetail).
 */
public class NewsOffersArguments {

    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static NewsOffersArguments fromBundle(Bundle bundle) {
        NewsOffersArguments args = new NewsOffersArguments();
        bundle.setClassLoader(NewsOffersArguments.class.getClassLoader());
        if (!bundle.containsKey("newOfferDetailItem")) {
            throw new IllegalArgumentException("Required argument \"newOfferDetailItem\" is missing and does not have an android:defaultValue");
        }
        // This check is on the class, not the value: if NewsOffersItem is neither Parcelable nor
        // Serializable, every call ends in UnsupportedOperationException, even when the key is
        // present.
        if (Parcelable.class.isAssignableFrom(NewsOffersItem.class) || Serializable.class.isAssignableFrom(NewsOffersItem.class)) {
            NewsOffersItem newOfferDetailItem = (NewsOffersItem) bundle.get("newOfferDetailItem");
            if (newOfferDetailItem == null) {
                throw new IllegalArgumentException("Argument \"newOfferDetailItem\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("newOfferDetailItem", newOfferDetailItem);
        } else {
            throw new UnsupportedOperationException(NewsOffersItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        return args;
    }

    public NewsOffersItem getNewsOffer() {
        return (NewsOffersItem) arguments.get("newOfferDetailItem");
    }
}
