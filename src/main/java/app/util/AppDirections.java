/*
 * Builds the Jetpack Navigation NavDirections objects for the app's global actions, so a screen
 * can be opened by action id with a matching argument Bundle. Static factory methods either return
 * an ActionOnlyNavDirections, which carries only an action id and an empty Bundle, or create one
 * of the nested direction classes. Each nested class keeps its values in a raw HashMap keyed by
 * the exact Bundle key. When the navigation library receives a NavDirections, it reads getActionId
 * and getArguments. getArguments copies each present entry into a fresh Bundle with the put method
 * that fits its type. Each class's equals, hashCode and toString are built from the same getters,
 * so two directions match only when their class, argument keys, values and action id all agree.
 */
package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;
import com.braroza.cinema.vn.entity.TicketDetailItem;

import java.io.Serializable;
import java.util.HashMap;

// Global navigation actions, each one carrying its arguments in a map until they are turned into a Bundle.
public class AppDirections {

    /**
     * Neither argument is checked here or in the constructor, so a null id or null item is stored
     * as is and later written into the Bundle as a null entry.
     */
    public static TicketDetailDirection ticketDetail(String ticketId, TicketDetailItem ticketItem) {
        return new TicketDetailDirection(ticketId, ticketItem);
    }

    /**
     * The int is boxed to an Integer in the map, and getTransactionHistoryType unboxes it again,
     * so any int value, including negatives and zero, passes through unchanged.
     */
    public static TransactionHistoryDirection transactionHistory(int type) {
        return new TransactionHistoryDirection(type);
    }

    /**
     * A null item is rejected by the CinemaDetailDirection constructor with an
     * IllegalArgumentException, so the failure surfaces at the call site rather than when the
     * Bundle is built.
     */
    public static CinemaDetailDirection cinemaDetail(CinemaItem item) {
        return new CinemaDetailDirection(item);
    }

    /**
     * Returns a direction with no index stored. Callers can chain setFaqSelectedIndex on the
     * result; if they do not, getArguments still writes index 0.
     */
    public static FaqDirection faq() {
        return new FaqDirection();
    }

    /**
     * The first value is stored under the key chooseType and the second under totalValue, so the
     * destination reads these keys, not the parameter names. The price stays a long all the way to
     * putLong, so values above the int range keep their precision.
     */
    public static ChoosePointGiftCardDirection choosePointGiftCardOld(int totalContainerQuantity, long totalContainerPrice) {
        return new ChoosePointGiftCardDirection(totalContainerQuantity, totalContainerPrice);
    }

    /**
     * As with ticketDetail, both values may be null; the order id goes out through putString and
     * the item through the Parcelable or Serializable branch of getArguments.
     */
    public static TicketRefundDetailDirection ticketRefund(String orderId, TicketDetailItem ticketDetailItem) {
        return new TicketRefundDetailDirection(orderId, ticketDetailItem);
    }

    /**
     * The movie item must be non-null; the constructor throws IllegalArgumentException otherwise.
     */
    public static MoviesDetailDirection moviesDetail(MoviesItem item) {
        return new MoviesDetailDirection(item);
    }

    /**
     * Both arguments must be non-null. The constructor checks the movie first, so a call with both
     * null reports the movieItem argument.
     */
    public static BookingByMovieDetailDirection bookingByMovieDetail(MoviesItem item, String selectedFormat) {
        return new BookingByMovieDetailDirection(item, selectedFormat);
    }

    /**
     * Any Serializable payload is accepted. Because the declared argument type is Serializable, a
     * non-null payload is always written with putSerializable, even when its runtime class also
     * implements Parcelable.
     */
    public static QrCodePaymentDirection qrCodePayment(Serializable payment) {
        return new QrCodePaymentDirection(payment);
    }

    /**
     * Null is rejected by the constructor, matching the other detail screens that require an
     * entity.
     */
    public static SpecialCinemaDetailDirection specialCinemaDetail(SpecialCinemaItem item) {
        return new SpecialCinemaDetailDirection(item);
    }

    /**
     * The value passed in is stored under the Bundle key giftId, so the receiving screen must read
     * giftId to get this order id back.
     */
    public static MyGiftDetailDirection myGiftDetail(String giftOrderId) {
        return new MyGiftDetailDirection(giftOrderId);
    }

    /**
     * The id must be non-null and is written with putString under the key orderId.
     */
    public static GiftOrderDetailDirection giftOrderDetail(String orderId) {
        return new GiftOrderDetailDirection(orderId);
    }

    /**
     * The second parameter is stored under the key isChooseForPayment, and the three values are
     * written as int, boolean and int in that order.
     */
    public static VoucherCouponDirection voucherCoupon(int mode, boolean isCompleteOnPayment, int maxChooseItem) {
        return new VoucherCouponDirection(mode, isCompleteOnPayment, maxChooseItem);
    }

    /**
     * The five values are stored under the keys giftItem, selectedPrice, userInfoHash,
     * giftTopUpItem and amount in parameter order. Nothing is null-checked except that the long
     * amount cannot be null. A null object is carried as a null Parcelable entry.
     */
    public static GiftPaymentDirection giftPayment(
            GiftItem.GiftThemeDetailItem giftThemeDetailItem,
            GiftItem.GiftPriceItem giftPriceItem,
            HashMap userInfoHashMap,
            GiftItem giftItem,
            long promoCodeValue) {
        return new GiftPaymentDirection(
                giftThemeDetailItem, giftPriceItem, userInfoHashMap, giftItem, promoCodeValue);
    }

    /**
     * A null id throws IllegalArgumentException from the constructor before any Bundle exists.
     */
    public static CategoryRegisterDirection categoryRegister(String categoryRegisterId) {
        return new CategoryRegisterDirection(categoryRegisterId);
    }

    /**
     * The item must be non-null and is stored under the key newOfferDetailItem.
     */
    public static NewsOffersDetailDirection newsOffersDetail(NewsOffersItem item) {
        return new NewsOffersDetailDirection(item);
    }

    /**
     * The video id must be non-null and travels as a plain string under youtubeId.
     */
    public static YoutubeVideoDirection youtubeVideo(String youtubeId) {
        return new YoutubeVideoDirection(youtubeId);
    }

    /**
     * The flag is written under the snake_case key is_go_to_cinema_detail. Unlike the camelCase
     * keys used elsewhere, this key is the one the destination must read.
     */
    public static BookingByCinemaDirection bookingByCinema(boolean isGoToCinemaDetail) {
        return new BookingByCinemaDirection(isGoToCinemaDetail);
    }

    /**
     * The methods from here to setting all wrap a single action id in an ActionOnlyNavDirections.
     * That object gives back an empty Bundle, so any screen reached this way gets no arguments
     * from this code.
     */
    public static NavDirections bookingByMovie() {
        return new ActionOnlyNavDirections(R.id.action_global_bookingByMovie);
    }

    public static NavDirections specialFragment() {
        return new ActionOnlyNavDirections(R.id.action_global_specialFragment);
    }

    public static NavDirections myCgv() {
        return new ActionOnlyNavDirections(R.id.action_global_myCgvFragment);
    }

    public static NavDirections myGiftSelection() {
        return new ActionOnlyNavDirections(R.id.action_global_myGiftSelection);
    }

    public static NavDirections myGiftCollection() {
        return new ActionOnlyNavDirections(R.id.action_global_myGiftCollection);
    }

    public static NavDirections giftHome() {
        return new ActionOnlyNavDirections(R.id.action_global_giftHome);
    }

    public static NavDirections giftAdd() {
        return new ActionOnlyNavDirections(R.id.action_global_giftAdd);
    }

    public static NavDirections productList() {
        return new ActionOnlyNavDirections(R.id.action_global_productListFragment);
    }

    public static NavDirections shopCart() {
        return new ActionOnlyNavDirections(R.id.action_global_shopCartFragment);
    }

    public static NavDirections newsOffers() {
        return new ActionOnlyNavDirections(R.id.action_global_newsOffersFragment);
    }

    public static NavDirections notification() {
        return new ActionOnlyNavDirections(R.id.action_global_notificationFragment);
    }

    public static NavDirections pointInfo() {
        return new ActionOnlyNavDirections(R.id.action_global_pointInfo);
    }

    public static NavDirections rewardHome() {
        return new ActionOnlyNavDirections(R.id.action_global_rewardHome);
    }

    /**
     * Like the methods above it, this returns an argument-free direction; adding arguments here
     * would need a dedicated class like the ones below.
     */
    public static NavDirections setting() {
        return new ActionOnlyNavDirections(R.id.action_global_settingFragment);
    }

    /**
     * Direction for the movie detail action. It holds one required MoviesItem under the key
     * movieItem.
     */
    public static class MoviesDetailDirection implements NavDirections {
        /**
         * The map is public and mutable, and every getter, getArguments and equals read from it.
         * An entry put here directly with the wrong type causes a ClassCastException in the
         * casting getters.
         */
        public final HashMap arguments = new HashMap();

        /**
         * The null check runs before the put, so a rejected call leaves no half-built object
         * behind and the map always holds a non-null item.
         */
        public MoviesDetailDirection(@NonNull MoviesItem movieItem) {
            if (movieItem == null) {
                throw new IllegalArgumentException("Argument \"movieItem\" is marked as non-null but was passed a null value.");
            }
            arguments.put("movieItem", movieItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so repeated calls do not share state and later
            // edits to the map show up in the next Bundle.
            Bundle __result = new Bundle();
            if (arguments.containsKey("movieItem")) {
                MoviesItem movieItem = (MoviesItem) arguments.get("movieItem");
                // The test is made on the declared class, not on the stored object. If MoviesItem
                // implements Parcelable, every value takes this branch. A null value also takes
                // it, because Parcelable.class.cast(null) returns null and putParcelable stores a
                // null entry.
                if (Parcelable.class.isAssignableFrom(MoviesItem.class) || movieItem == null) {
                    __result.putParcelable("movieItem", Parcelable.class.cast(movieItem));
                } else if (Serializable.class.isAssignableFrom(MoviesItem.class)) {
                    __result.putSerializable("movieItem", Serializable.class.cast(movieItem));
                } else {
                    // The exception is thrown only when getArguments is called, not at
                    // construction, so a type without either interface fails at navigation time.
                    throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            // The id is a constant from R, so every instance of this class points at the same
            // navigation action no matter which movie it carries.
            return R.id.action_global_moviesDetailFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public MoviesItem getMovieItem() {
            // This reads the map without a presence check. The constructor always stores the key,
            // so the value is the item passed in unless the public map was changed.
            return (MoviesItem) arguments.get("movieItem");
        }

        @Override
        public boolean equals(Object object) {
            // Identity short-circuits first. After that, exact class equality, not instanceof,
            // keeps two direction classes that share a key name from matching each other.
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            MoviesDetailDirection that = (MoviesDetailDirection) object;
            // Comparing key presence separates a map where the key is missing from one where it
            // maps to null, which the value comparison alone would treat as equal.
            if (arguments.containsKey("movieItem") != that.arguments.containsKey("movieItem")) {
                return false;
            }
            // The value check is null-tolerant: two nulls match, one null does not, and otherwise
            // MoviesItem.equals decides.
            if (getMovieItem() != null ? !getMovieItem().equals(that.getMovieItem()) : that.getMovieItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier fold. For an item hash h and action id a, the result is
            // 31 * (31 * 1 + h) + a, which is 961 + 31h + a. A null item counts as 0, giving 961 +
            // a.
            int result = 1;
            result = 31 * result + (getMovieItem() != null ? getMovieItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The text includes the action id and the item's own toString, so it changes whenever
            // MoviesItem's string form changes.
            return "ActionGlobalMoviesDetailFragment(actionId=" + getActionId() + "){"
                    + "movieItem=" + getMovieItem()
                    + "}";
        }
    }

    /**
     * Direction for the news and offers detail action, holding one required NewsOffersItem under
     * the key newOfferDetailItem, which is spelled without the s of the type name.
     */
    public static class NewsOffersDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public NewsOffersDetailDirection(@NonNull NewsOffersItem newOfferDetailItem) {
            if (newOfferDetailItem == null) {
                throw new IllegalArgumentException("Argument \"newOfferDetailItem\" is marked as non-null but was passed a null value.");
            }
            arguments.put("newOfferDetailItem", newOfferDetailItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("newOfferDetailItem")) {
                NewsOffersItem newOfferDetailItem =
                        (NewsOffersItem) arguments.get("newOfferDetailItem");
                // As in the other entity directions, the class-level Parcelable test decides the
                // put method for every value, and a null value would go through putParcelable.
                if (Parcelable.class.isAssignableFrom(NewsOffersItem.class) || newOfferDetailItem == null) {
                    __result.putParcelable("newOfferDetailItem", Parcelable.class.cast(newOfferDetailItem));
                } else if (Serializable.class.isAssignableFrom(NewsOffersItem.class)) {
                    __result.putSerializable("newOfferDetailItem", Serializable.class.cast(newOfferDetailItem));
                } else {
                    throw new UnsupportedOperationException(NewsOffersItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_newsOffersDetailFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public NewsOffersItem getNewOfferDetailItem() {
            // The key string here must match the one used in the constructor and getArguments.
            // Renaming it in only one place would make this getter return null.
            return (NewsOffersItem) arguments.get("newOfferDetailItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            NewsOffersDetailDirection that = (NewsOffersDetailDirection) object;
            // Presence of the single key is compared before the values, following the same order
            // as the other classes.
            if (arguments.containsKey("newOfferDetailItem")
                    != that.arguments.containsKey("newOfferDetailItem")) {
                return false;
            }
            if (getNewOfferDetailItem() != null ? !getNewOfferDetailItem().equals(
                    that.getNewOfferDetailItem()) : that.getNewOfferDetailItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For item hash h and action id a, the result is 961 + 31h + a, with h taken as 0 when
            // the item is null.
            result = 31 * result + (getNewOfferDetailItem() != null ? getNewOfferDetailItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalNewsOffersDetailFragment(actionId=" + getActionId() + "){"
                    + "newOfferDetailItem=" + getNewOfferDetailItem()
                    + "}";
        }
    }

    /**
     * Direction for booking by cinema. It carries one boolean that is always present, because the
     * constructor takes a primitive and stores it at once.
     */
    public static class BookingByCinemaDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public BookingByCinemaDirection(boolean isGoToCinemaDetail) {
            // The primitive boolean is boxed to a Boolean, and the getter and getArguments unbox
            // it with a cast.
            arguments.put("is_go_to_cinema_detail", isGoToCinemaDetail);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("is_go_to_cinema_detail")) {
                // The cast unboxes the stored Boolean. If the public map were given a value of
                // another type under this key, the cast would throw ClassCastException.
                boolean isGoToCinemaDetail = (boolean) arguments.get("is_go_to_cinema_detail");
                __result.putBoolean("is_go_to_cinema_detail", isGoToCinemaDetail);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_bookingByCinema;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsGoToCinemaDetail() {
            // The key is always set by the constructor, so the unboxing cast has a value to work
            // on unless the public map was altered.
            return (boolean) arguments.get("is_go_to_cinema_detail");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            BookingByCinemaDirection that = (BookingByCinemaDirection) object;
            if (arguments.containsKey("is_go_to_cinema_detail")
                    != that.arguments.containsKey("is_go_to_cinema_detail")) {
                return false;
            }
            // Primitive booleans are compared with !=, so no null handling is needed.
            if (getIsGoToCinemaDetail() != that.getIsGoToCinemaDetail()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The flag counts as 1 or 0. With true and action id a, the result is 31 * (31 + 1) +
            // a, which is 992 + a; with false it is 961 + a.
            result = 31 * result + (getIsGoToCinemaDetail() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalBookingByCinema(actionId=" + getActionId() + "){"
                    + "isGoToCinemaDetail=" + getIsGoToCinemaDetail()
                    + "}";
        }
    }

    /**
     * Direction for transaction history. It carries a single int type that the constructor always
     * stores.
     */
    public static class TransactionHistoryDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public TransactionHistoryDirection(int transactionHistoryType) {
            arguments.put("transactionHistoryType", transactionHistoryType);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("transactionHistoryType")) {
                int transactionHistoryType =
                        (int) arguments.get("transactionHistoryType");
                // The value goes out with putInt, so the receiver reads it as a primitive int
                // under the same key.
                __result.putInt("transactionHistoryType", transactionHistoryType);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_transactionHistory;
        }

        @SuppressWarnings("unchecked")
        public int getTransactionHistoryType() {
            // Unboxes the stored Integer. The constructor sets the key, so this only fails if the
            // public map was changed.
            return (int) arguments.get("transactionHistoryType");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            TransactionHistoryDirection that = (TransactionHistoryDirection) object;
            if (arguments.containsKey("transactionHistoryType")
                    != that.arguments.containsKey("transactionHistoryType")) {
                return false;
            }
            // Ints are compared by value, so two directions with the same type and action id are
            // equal even if their maps are different objects.
            if (getTransactionHistoryType() != that.getTransactionHistoryType()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The type is added directly as an int. For type 2 and action id a, the result is 31 *
            // (31 + 2) + a, which is 1023 + a.
            result =
                    31 * result + getTransactionHistoryType();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalTransactionHistory(actionId=" + getActionId() + "){"
                    + "transactionHistoryType=" + getTransactionHistoryType()
                    + "}";
        }
    }

    public static class SpecialCinemaDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public SpecialCinemaDetailDirection(@NonNull SpecialCinemaItem specialCinemaItem) {
            if (specialCinemaItem == null) {
                throw new IllegalArgumentException("Argument \"specialCinemaItem\" is marked as non-null but was passed a null value.");
            }
            arguments.put("specialCinemaItem", specialCinemaItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("specialCinemaItem")) {
                SpecialCinemaItem specialCinemaItem = (SpecialCinemaItem) arguments.get("specialCinemaItem");
                if (Parcelable.class.isAssignableFrom(SpecialCinemaItem.class) || specialCinemaItem == null) {
                    __result.putParcelable("specialCinemaItem", Parcelable.class.cast(specialCinemaItem));
                } else if (Serializable.class.isAssignableFrom(SpecialCinemaItem.class)) {
                    __result.putSerializable("specialCinemaItem", Serializable.class.cast(specialCinemaItem));
                } else {
                    throw new UnsupportedOperationException(SpecialCinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_specialCinemaDetail;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public SpecialCinemaItem getSpecialCinemaItem() {
            return (SpecialCinemaItem) arguments.get("specialCinemaItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            SpecialCinemaDetailDirection that = (SpecialCinemaDetailDirection) object;
            if (arguments.containsKey("specialCinemaItem")
                    != that.arguments.containsKey("specialCinemaItem")) {
                return false;
            }
            if (getSpecialCinemaItem() != null ? !getSpecialCinemaItem().equals(
                    that.getSpecialCinemaItem()) : that.getSpecialCinemaItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getSpecialCinemaItem() != null ? getSpecialCinemaItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalSpecialCinemaDetail(actionId=" + getActionId() + "){"
                    + "specialCinemaItem=" + getSpecialCinemaItem()
                    + "}";
        }
    }

    public static class CinemaDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public CinemaDetailDirection(@NonNull CinemaItem cinemaDetailItem) {
            if (cinemaDetailItem == null) {
                throw new IllegalArgumentException("Argument \"cinemaDetailItem\" is marked as non-null but was passed a null value.");
            }
            arguments.put("cinemaDetailItem", cinemaDetailItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("cinemaDetailItem")) {
                CinemaItem cinemaDetailItem = (CinemaItem) arguments.get("cinemaDetailItem");
                if (Parcelable.class.isAssignableFrom(CinemaItem.class) || cinemaDetailItem == null) {
                    __result.putParcelable("cinemaDetailItem", Parcelable.class.cast(cinemaDetailItem));
                } else if (Serializable.class.isAssignableFrom(CinemaItem.class)) {
                    __result.putSerializable("cinemaDetailItem", Serializable.class.cast(cinemaDetailItem));
                } else {
                    throw new UnsupportedOperationException(CinemaItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_cinemaDetailFragment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public CinemaItem getCinemaDetailItem() {
            return (CinemaItem) arguments.get("cinemaDetailItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            CinemaDetailDirection that = (CinemaDetailDirection) object;
            if (arguments.containsKey("cinemaDetailItem")
                    != that.arguments.containsKey("cinemaDetailItem")) {
                return false;
            }
            if (getCinemaDetailItem() != null ? !getCinemaDetailItem().equals(
                    that.getCinemaDetailItem()) : that.getCinemaDetailItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getCinemaDetailItem() != null ? getCinemaDetailItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalCinemaDetailFragment(actionId=" + getActionId() + "){"
                    + "cinemaDetailItem=" + getCinemaDetailItem()
                    + "}";
        }
    }

    /**
     * Direction for the FAQ screen with an optional selected index. Unlike the other classes, its
     * single argument is set through a builder-style setter rather than the constructor.
     */
    public static class FaqDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * The map starts empty, and nothing is stored until setFaqSelectedIndex is called.
         */
        public FaqDirection() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public FaqDirection setFaqSelectedIndex(int faqSelectedIndex) {
            // Each call overwrites the previous index. Returning this lets callers chain the call
            // onto AppDirections.faq().
            arguments.put("faqSelectedIndex", faqSelectedIndex);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("faqSelectedIndex")) {
                int faqSelectedIndex = (int) arguments.get("faqSelectedIndex");
                __result.putInt("faqSelectedIndex", faqSelectedIndex);
            } else {
                // the index defaults to the first entry when none was set
                __result.putInt("faqSelectedIndex", 0);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_FAQFragment;
        }

        /**
         * Reads the map directly, without the 0 fallback that getArguments applies, so its result
         * depends on setFaqSelectedIndex having stored a value.
         */
        @SuppressWarnings("unchecked")
        public int getFaqSelectedIndex() {
            return (int) arguments.get("faqSelectedIndex");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            FaqDirection that = (FaqDirection) object;
            // Two instances differ when only one of them had the index set, even if the other's
            // Bundle would carry the same default 0.
            if (arguments.containsKey("faqSelectedIndex") != that.arguments.containsKey("faqSelectedIndex")) {
                return false;
            }
            if (getFaqSelectedIndex() != that.getFaqSelectedIndex()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For index i and action id a, the result is 961 + 31i + a; for example index 3 gives
            // 1054 + a.
            result = 31 * result + getFaqSelectedIndex();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalFAQFragment(actionId=" + getActionId() + "){"
                    + "faqSelectedIndex=" + getFaqSelectedIndex()
                    + "}";
        }
    }

    /**
     * Direction for the voucher and coupon screen. It carries a mode, a payment flag and a maximum
     * item count, all set in the constructor.
     */
    public static class VoucherCouponDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * All three values are primitives, so no null checks are needed, and every key is present
         * from construction on.
         */
        public VoucherCouponDirection(int mode, boolean isChooseForPayment, int maxChooseItem) {
            arguments.put("mode", mode);
            arguments.put("isChooseForPayment", isChooseForPayment);
            arguments.put("maxChooseItem", maxChooseItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Each key is copied separately, so an entry removed from the public map simply leaves
            // that key out of the Bundle while the others are still written.
            if (arguments.containsKey("mode")) {
                int mode = (int) arguments.get("mode");
                __result.putInt("mode", mode);
            }
            if (arguments.containsKey("isChooseForPayment")) {
                boolean isChooseForPayment = (boolean) arguments.get("isChooseForPayment");
                __result.putBoolean("isChooseForPayment", isChooseForPayment);
            }
            if (arguments.containsKey("maxChooseItem")) {
                int maxChooseItem = (int) arguments.get("maxChooseItem");
                __result.putInt("maxChooseItem", maxChooseItem);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_voucherCoupon;
        }

        @SuppressWarnings("unchecked")
        public int getMode() {
            return (int) arguments.get("mode");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsChooseForPayment() {
            return (boolean) arguments.get("isChooseForPayment");
        }

        @SuppressWarnings("unchecked")
        public int getMaxChooseItem() {
            return (int) arguments.get("maxChooseItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            VoucherCouponDirection that = (VoucherCouponDirection) object;
            // Fields are compared in constructor order, and each one checks presence before value.
            // The first mismatch returns false without reading the remaining getters.
            if (arguments.containsKey("mode") != that.arguments.containsKey("mode")) {
                return false;
            }
            if (getMode() != that.getMode()) {
                return false;
            }
            if (arguments.containsKey("isChooseForPayment") != that.arguments.containsKey("isChooseForPayment")) {
                return false;
            }
            if (getIsChooseForPayment() != that.getIsChooseForPayment()) {
                return false;
            }
            if (arguments.containsKey("maxChooseItem") != that.arguments.containsKey("maxChooseItem")) {
                return false;
            }
            if (getMaxChooseItem() != that.getMaxChooseItem()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds the three values in order. With mode 1, flag false, maxChooseItem 3 and action
            // id a, the steps are 32, 992, 30755, and the result is 953405 + a. Swapping the order
            // would change the hash.
            result = 31 * result + getMode();
            result = 31 * result + (getIsChooseForPayment() ? 1 : 0);
            result = 31 * result + getMaxChooseItem();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalVoucherCoupon(actionId=" + getActionId() + "){"
                    + "mode=" + getMode()
                    + ", isChooseForPayment=" + getIsChooseForPayment()
                    + ", maxChooseItem=" + getMaxChooseItem()
                    + "}";
        }
    }

    /**
     * Direction for ticket detail, carrying a ticket id string and a TicketDetailItem. Either
     * value may be null.
     */
    public static class TicketDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public TicketDetailDirection(String ticketId, TicketDetailItem ticketItem) {
            // There are no null checks, so both keys are always present in the map, possibly with
            // null values.
            arguments.put("ticketId", ticketId);
            arguments.put("ticketItem", ticketItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("ticketId")) {
                String ticketId = (String) arguments.get("ticketId");
                // putString accepts a null value, so a null ticket id reaches the destination as a
                // present key with a null value.
                __result.putString("ticketId", ticketId);
            }
            if (arguments.containsKey("ticketItem")) {
                TicketDetailItem ticketItem = (TicketDetailItem) arguments.get("ticketItem");
                // A null item also takes the putParcelable branch via the null check, so the
                // Bundle always contains the ticketItem key after construction.
                if (Parcelable.class.isAssignableFrom(TicketDetailItem.class) || ticketItem == null) {
                    __result.putParcelable("ticketItem", Parcelable.class.cast(ticketItem));
                } else if (Serializable.class.isAssignableFrom(TicketDetailItem.class)) {
                    __result.putSerializable("ticketItem", Serializable.class.cast(ticketItem));
                } else {
                    throw new UnsupportedOperationException(TicketDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_ticketDetailFragment;
        }

        @SuppressWarnings("unchecked")
        public String getTicketId() {
            return (String) arguments.get("ticketId");
        }

        @SuppressWarnings("unchecked")
        public TicketDetailItem getTicketItem() {
            return (TicketDetailItem) arguments.get("ticketItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            TicketDetailDirection that = (TicketDetailDirection) object;
            if (arguments.containsKey("ticketId") != that.arguments.containsKey("ticketId")) {
                return false;
            }
            // Each nullable value is compared with a null-tolerant check, so two directions built
            // with null ids still compare by their items.
            if (getTicketId() != null ? !getTicketId().equals(that.getTicketId()) : that.getTicketId() != null) {
                return false;
            }
            if (arguments.containsKey("ticketItem") != that.arguments.containsKey("ticketItem")) {
                return false;
            }
            if (getTicketItem() != null ? !getTicketItem().equals(that.getTicketItem()) : that.getTicketItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With id hash s, item hash t and action id a, the result is 29791 + 961s + 31t + a.
            // Each null value contributes 0.
            result = 31 * result + (getTicketId() != null ? getTicketId().hashCode() : 0);
            result = 31 * result + (getTicketItem() != null ? getTicketItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalTicketDetailFragment(actionId=" + getActionId() + "){"
                    + "ticketId=" + getTicketId()
                    + ", ticketItem=" + getTicketItem()
                    + "}";
        }
    }

    /**
     * Direction for booking by movie with a chosen format. It requires both a MoviesItem and a
     * format string.
     */
    public static class BookingByMovieDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public BookingByMovieDetailDirection(@NonNull MoviesItem movieItem, @NonNull String selectedFormat) {
            if (movieItem == null) {
                throw new IllegalArgumentException("Argument \"movieItem\" is marked as non-null but was passed a null value.");
            }
            // The movie is put into the map before the format is checked. A null format still
            // throws, though, so no instance with a partial map reaches the caller.
            arguments.put("movieItem", movieItem);
            if (selectedFormat == null) {
                throw new IllegalArgumentException("Argument \"selectedFormat\" is marked as non-null but was passed a null value.");
            }
            arguments.put("selectedFormat", selectedFormat);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("movieItem")) {
                MoviesItem movieItem = (MoviesItem) arguments.get("movieItem");
                if (Parcelable.class.isAssignableFrom(MoviesItem.class) || movieItem == null) {
                    __result.putParcelable("movieItem", Parcelable.class.cast(movieItem));
                } else if (Serializable.class.isAssignableFrom(MoviesItem.class)) {
                    __result.putSerializable("movieItem", Serializable.class.cast(movieItem));
                } else {
                    throw new UnsupportedOperationException(MoviesItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("selectedFormat")) {
                String selectedFormat = (String) arguments.get("selectedFormat");
                // The format goes out as a plain string under selectedFormat, next to the movie
                // item written above it.
                __result.putString("selectedFormat", selectedFormat);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_bookingByMovieDetail;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public MoviesItem getMovieItem() {
            return (MoviesItem) arguments.get("movieItem");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getSelectedFormat() {
            return (String) arguments.get("selectedFormat");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            BookingByMovieDetailDirection that = (BookingByMovieDetailDirection) object;
            if (arguments.containsKey("movieItem") != that.arguments.containsKey("movieItem")) {
                return false;
            }
            if (getMovieItem() != null ? !getMovieItem().equals(that.getMovieItem()) : that.getMovieItem() != null) {
                return false;
            }
            if (arguments.containsKey("selectedFormat")
                    != that.arguments.containsKey("selectedFormat")) {
                return false;
            }
            // The format string is compared with String.equals, so two formats match only when
            // they are identical character for character.
            if (getSelectedFormat() != null ? !getSelectedFormat().equals(
                    that.getSelectedFormat()) : that.getSelectedFormat() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getMovieItem() != null ? getMovieItem().hashCode() : 0);
            // The movie hash is folded in first, then the format hash, then the action id,
            // matching the order of the comparisons in equals.
            result = 31 * result + (getSelectedFormat() != null ? getSelectedFormat().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalBookingByMovieDetail(actionId=" + getActionId() + "){"
                    + "movieItem=" + getMovieItem()
                    + ", selectedFormat=" + getSelectedFormat()
                    + "}";
        }
    }

    /**
     * Direction for the ticket refund detail. It carries an order id and a TicketDetailItem under
     * the keys orderId and ticketDetailItem, and both may be null.
     */
    public static class TicketRefundDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public TicketRefundDetailDirection(String orderId, TicketDetailItem ticketDetailItem) {
            arguments.put("orderId", orderId);
            arguments.put("ticketDetailItem", ticketDetailItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("orderId")) {
                String orderId = (String) arguments.get("orderId");
                // The order id is written with putString even when null, so the key is always
                // present in the Bundle.
                __result.putString("orderId", orderId);
            }
            if (arguments.containsKey("ticketDetailItem")) {
                TicketDetailItem ticketDetailItem = (TicketDetailItem) arguments.get("ticketDetailItem");
                // The item follows the same Parcelable-first choice as the other entities, and a
                // null item also goes through putParcelable.
                if (Parcelable.class.isAssignableFrom(TicketDetailItem.class) || ticketDetailItem == null) {
                    __result.putParcelable("ticketDetailItem", Parcelable.class.cast(ticketDetailItem));
                } else if (Serializable.class.isAssignableFrom(TicketDetailItem.class)) {
                    __result.putSerializable("ticketDetailItem", Serializable.class.cast(ticketDetailItem));
                } else {
                    throw new UnsupportedOperationException(TicketDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_ticketRefundDetail;
        }

        @SuppressWarnings("unchecked")
        public String getOrderId() {
            return (String) arguments.get("orderId");
        }

        @SuppressWarnings("unchecked")
        public TicketDetailItem getTicketDetailItem() {
            return (TicketDetailItem) arguments.get("ticketDetailItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            TicketRefundDetailDirection that = (TicketRefundDetailDirection) object;
            // Although GiftOrderDetailDirection also uses an orderId key, the exact class check in
            // equals keeps instances of the two classes from ever being equal.
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != null ? !getOrderId().equals(that.getOrderId()) : that.getOrderId() != null) {
                return false;
            }
            if (arguments.containsKey("ticketDetailItem") != that.arguments.containsKey("ticketDetailItem")) {
                return false;
            }
            if (getTicketDetailItem() != null ? !getTicketDetailItem().equals(
                    that.getTicketDetailItem()) : that.getTicketDetailItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With id hash s, item hash t and action id a, the result is 29791 + 961s + 31t + a.
            result = 31 * result + (getOrderId() != null ? getOrderId().hashCode() : 0);
            result = 31 * result + (getTicketDetailItem() != null ? getTicketDetailItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalTicketRefundDetail(actionId=" + getActionId() + "){"
                    + "orderId=" + getOrderId()
                    + ", ticketDetailItem=" + getTicketDetailItem()
                    + "}";
        }
    }

    /**
     * Direction for choosing a point gift card, carrying an int chooseType and a long totalValue.
     */
    public static class ChoosePointGiftCardDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ChoosePointGiftCardDirection(int chooseType, long totalValue) {
            arguments.put("chooseType", chooseType);
            // The long parameter is boxed to a Long. Keeping the type matters because the (long)
            // cast in the getter only works on a Long, not on an Integer.
            arguments.put("totalValue", totalValue);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("chooseType")) {
                int chooseType = (int) arguments.get("chooseType");
                __result.putInt("chooseType", chooseType);
            }
            if (arguments.containsKey("totalValue")) {
                // Unboxes the stored Long and writes it with putLong, so the receiver must read it
                // as a long under totalValue.
                long totalValue = (long) arguments.get("totalValue");
                __result.putLong("totalValue", totalValue);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_choosePointGiftCardOld;
        }

        @SuppressWarnings("unchecked")
        public int getChooseType() {
            return (int) arguments.get("chooseType");
        }

        @SuppressWarnings("unchecked")
        public long getTotalValue() {
            return (long) arguments.get("totalValue");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ChoosePointGiftCardDirection that = (ChoosePointGiftCardDirection) object;
            if (arguments.containsKey("chooseType") != that.arguments.containsKey("chooseType")) {
                return false;
            }
            if (getChooseType() != that.getChooseType()) {
                return false;
            }
            if (arguments.containsKey("totalValue") != that.arguments.containsKey("totalValue")) {
                return false;
            }
            // Longs are compared as primitives, so equal values match whatever boxed objects the
            // two maps hold.
            if (getTotalValue() != that.getTotalValue()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getChooseType();
            // Folds the 64-bit value into an int by XOR-ing its high and low halves. For
            // 5000000000, the high half is 1 and the low half is 705032704, which gives 705032705.
            // For a small value such as 3, the high half is 0, so the value is used as is.
            result = 31 * result + (int) (getTotalValue() ^ (getTotalValue() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalChoosePointGiftCardOld(actionId=" + getActionId() + "){"
                    + "chooseType=" + getChooseType()
                    + ", totalValue=" + getTotalValue()
                    + "}";
        }
    }

    /**
     * Direction for a single gift's detail, carrying one required string under the key giftId.
     */
    public static class MyGiftDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * A null id throws IllegalArgumentException, so the map always holds a non-null giftId.
         */
        public MyGiftDetailDirection(@NonNull String giftId) {
            if (giftId == null) {
                throw new IllegalArgumentException("Argument \"giftId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("giftId", giftId);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("giftId")) {
                String giftId = (String) arguments.get("giftId");
                // The id is written as a plain string; no conversion or trimming is applied.
                __result.putString("giftId", giftId);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_myGiftDetail;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getGiftId() {
            return (String) arguments.get("giftId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            MyGiftDetailDirection that = (MyGiftDetailDirection) object;
            if (arguments.containsKey("giftId") != that.arguments.containsKey("giftId")) {
                return false;
            }
            if (getGiftId() != null ? !getGiftId().equals(that.getGiftId()) : that.getGiftId() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For id hash s and action id a, the result is 961 + 31s + a.
            result = 31 * result + (getGiftId() != null ? getGiftId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalMyGiftDetail(actionId=" + getActionId() + "){"
                    + "giftId=" + getGiftId()
                    + "}";
        }
    }

    /**
     * Direction for a gift order's detail, carrying one required order id string.
     */
    public static class GiftOrderDetailDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public GiftOrderDetailDirection(@NonNull String orderId) {
            if (orderId == null) {
                throw new IllegalArgumentException("Argument \"orderId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("orderId", orderId);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("orderId")) {
                String orderId = (String) arguments.get("orderId");
                // Uses the same orderId key as the ticket refund direction, so a destination that
                // reads orderId accepts a Bundle from either one.
                __result.putString("orderId", orderId);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_giftOrderDetail;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getOrderId() {
            return (String) arguments.get("orderId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            GiftOrderDetailDirection that = (GiftOrderDetailDirection) object;
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != null ? !getOrderId().equals(that.getOrderId()) : that.getOrderId() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For id hash s and action id a, the result is 961 + 31s + a, following
            // String.hashCode for s.
            result = 31 * result + (getOrderId() != null ? getOrderId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalGiftOrderDetail(actionId=" + getActionId() + "){"
                    + "orderId=" + getOrderId()
                    + "}";
        }
    }

    /**
     * Direction for gift payment, carrying a theme detail, a chosen price, a user info map, a gift
     * item and a long amount. It has the most arguments of any class here.
     */
    public static class GiftPaymentDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * Only the long amount is a primitive. The four object arguments are stored without null
         * checks, so any of them can be null in the map.
         */
        public GiftPaymentDirection(GiftItem.GiftThemeDetailItem giftItem, GiftItem.GiftPriceItem selectedPrice, HashMap userInfoHash, GiftItem giftTopUpItem, long amount) {
            arguments.put("giftItem", giftItem);
            arguments.put("selectedPrice", selectedPrice);
            arguments.put("userInfoHash", userInfoHash);
            arguments.put("giftTopUpItem", giftTopUpItem);
            arguments.put("amount", amount);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("giftItem")) {
                GiftItem.GiftThemeDetailItem giftItem = (GiftItem.GiftThemeDetailItem) arguments.get("giftItem");
                // Each of the four object entries is written through its own
                // Parcelable-or-Serializable choice, based on its declared class.
                if (Parcelable.class.isAssignableFrom(GiftItem.GiftThemeDetailItem.class) || giftItem == null) {
                    __result.putParcelable("giftItem", Parcelable.class.cast(giftItem));
                } else if (Serializable.class.isAssignableFrom(GiftItem.GiftThemeDetailItem.class)) {
                    __result.putSerializable("giftItem", Serializable.class.cast(giftItem));
                } else {
                    throw new UnsupportedOperationException(GiftItem.GiftThemeDetailItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("selectedPrice")) {
                GiftItem.GiftPriceItem selectedPrice = (GiftItem.GiftPriceItem) arguments.get("selectedPrice");
                if (Parcelable.class.isAssignableFrom(GiftItem.GiftPriceItem.class) || selectedPrice == null) {
                    __result.putParcelable("selectedPrice", Parcelable.class.cast(selectedPrice));
                } else if (Serializable.class.isAssignableFrom(GiftItem.GiftPriceItem.class)) {
                    __result.putSerializable("selectedPrice", Serializable.class.cast(selectedPrice));
                } else {
                    throw new UnsupportedOperationException(GiftItem.GiftPriceItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("userInfoHash")) {
                HashMap userInfoHash = (HashMap) arguments.get("userInfoHash");
                // HashMap does not implement Parcelable but does implement Serializable, so a
                // non-null map is written with putSerializable. Its keys and values must therefore
                // be serializable for the Bundle to be written out.
                if (Parcelable.class.isAssignableFrom(HashMap.class) || userInfoHash == null) {
                    __result.putParcelable("userInfoHash", Parcelable.class.cast(userInfoHash));
                } else if (Serializable.class.isAssignableFrom(HashMap.class)) {
                    __result.putSerializable("userInfoHash", Serializable.class.cast(userInfoHash));
                } else {
                    throw new UnsupportedOperationException(HashMap.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("giftTopUpItem")) {
                GiftItem giftTopUpItem = (GiftItem) arguments.get("giftTopUpItem");
                if (Parcelable.class.isAssignableFrom(GiftItem.class) || giftTopUpItem == null) {
                    __result.putParcelable("giftTopUpItem", Parcelable.class.cast(giftTopUpItem));
                } else if (Serializable.class.isAssignableFrom(GiftItem.class)) {
                    __result.putSerializable("giftTopUpItem", Serializable.class.cast(giftTopUpItem));
                } else {
                    throw new UnsupportedOperationException(GiftItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("amount")) {
                // The amount unboxes from the stored Long and goes out with putLong.
                long amount = (long) arguments.get("amount");
                __result.putLong("amount", amount);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_giftPayment;
        }

        @SuppressWarnings("unchecked")
        public GiftItem.GiftThemeDetailItem getGiftItem() {
            return (GiftItem.GiftThemeDetailItem) arguments.get("giftItem");
        }

        @SuppressWarnings("unchecked")
        public GiftItem.GiftPriceItem getSelectedPrice() {
            return (GiftItem.GiftPriceItem) arguments.get("selectedPrice");
        }

        @SuppressWarnings("unchecked")
        public HashMap getUserInfoHash() {
            // Returns the same map object that was stored, so changes a caller makes to it after
            // construction show up in later Bundles and in equals.
            return (HashMap) arguments.get("userInfoHash");
        }

        @SuppressWarnings("unchecked")
        public GiftItem getGiftTopUpItem() {
            return (GiftItem) arguments.get("giftTopUpItem");
        }

        @SuppressWarnings("unchecked")
        public long getAmount() {
            return (long) arguments.get("amount");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            GiftPaymentDirection that = (GiftPaymentDirection) object;
            if (arguments.containsKey("giftItem") != that.arguments.containsKey("giftItem")) {
                return false;
            }
            if (getGiftItem() != null ? !getGiftItem().equals(that.getGiftItem()) : that.getGiftItem() != null) {
                return false;
            }
            if (arguments.containsKey("selectedPrice") != that.arguments.containsKey("selectedPrice")) {
                return false;
            }
            if (getSelectedPrice() != null ? !getSelectedPrice().equals(
                    that.getSelectedPrice()) : that.getSelectedPrice() != null) {
                return false;
            }
            if (arguments.containsKey("userInfoHash") != that.arguments.containsKey("userInfoHash")) {
                return false;
            }
            // HashMap.equals compares entries, so two directions with different map objects
            // holding the same entries are equal on this field.
            if (getUserInfoHash() != null ? !getUserInfoHash().equals(that.getUserInfoHash()) : that.getUserInfoHash() != null) {
                return false;
            }
            if (arguments.containsKey("giftTopUpItem") != that.arguments.containsKey("giftTopUpItem")) {
                return false;
            }
            if (getGiftTopUpItem() != null ? !getGiftTopUpItem().equals(
                    that.getGiftTopUpItem()) : that.getGiftTopUpItem() != null) {
                return false;
            }
            if (arguments.containsKey("amount") != that.arguments.containsKey("amount")) {
                return false;
            }
            if (getAmount() != that.getAmount()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The five values are folded in constructor order, then the action id. The amount uses
            // the same high-half XOR low-half folding as totalValue in
            // ChoosePointGiftCardDirection.
            result = 31 * result + (getGiftItem() != null ? getGiftItem().hashCode() : 0);
            result = 31 * result + (getSelectedPrice() != null ? getSelectedPrice().hashCode() : 0);
            result = 31 * result + (getUserInfoHash() != null ? getUserInfoHash().hashCode() : 0);
            result = 31 * result + (getGiftTopUpItem() != null ? getGiftTopUpItem().hashCode() : 0);
            // For an amount of 3, the folded value is 3; for 5000000000 it is 705032705.
            result = 31 * result + (int) (getAmount() ^ (getAmount() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalGiftPayment(actionId=" + getActionId() + "){"
                    + "giftItem=" + getGiftItem()
                    + ", selectedPrice=" + getSelectedPrice()
                    + ", userInfoHash=" + getUserInfoHash()
                    + ", giftTopUpItem=" + getGiftTopUpItem()
                    + ", amount=" + getAmount()
                    + "}";
        }
    }

    /**
     * Direction for QR code payment. It carries one required Serializable payload under the key
     * item.
     */
    public static class QrCodePaymentDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public QrCodePaymentDirection(@NonNull Serializable item) {
            if (item == null) {
                throw new IllegalArgumentException("Argument \"item\" is marked as non-null but was passed a null value.");
            }
            arguments.put("item", item);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("item")) {
                Serializable item = (Serializable) arguments.get("item");
                // Serializable does not extend Parcelable, so the first test succeeds only for a
                // null item. The constructor rejects null, so in practice the branch below is the
                // one taken.
                if (Parcelable.class.isAssignableFrom(Serializable.class) || item == null) {
                    __result.putParcelable("item", Parcelable.class.cast(item));
                } else if (Serializable.class.isAssignableFrom(Serializable.class)) {
                    // Serializable is always assignable from itself, so every non-null payload is
                    // written with putSerializable and must serialize cleanly.
                    __result.putSerializable("item", Serializable.class.cast(item));
                } else {
                    throw new UnsupportedOperationException(Serializable.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_QRCodePayment;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Serializable getItem() {
            return (Serializable) arguments.get("item");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            QrCodePaymentDirection that = (QrCodePaymentDirection) object;
            if (arguments.containsKey("item") != that.arguments.containsKey("item")) {
                return false;
            }
            // Equality falls to the payload's own equals, so two payment directions match only as
            // far as the payload class defines equality.
            if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalQRCodePayment(actionId=" + getActionId() + "){"
                    + "item=" + getItem()
                    + "}";
        }
    }

    /**
     * Direction that opens the video action with a required video id string.
     */
    public static class YoutubeVideoDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public YoutubeVideoDirection(@NonNull String youtubeId) {
            if (youtubeId == null) {
                throw new IllegalArgumentException("Argument \"youtubeId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("youtubeId", youtubeId);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("youtubeId")) {
                String youtubeId = (String) arguments.get("youtubeId");
                // The id is written as a plain string under youtubeId, without any validation of
                // its format.
                __result.putString("youtubeId", youtubeId);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_youtubeVideoActivity;
        }

        @SuppressWarnings("unchecked")
        public String getYoutubeId() {
            return (String) arguments.get("youtubeId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            YoutubeVideoDirection that = (YoutubeVideoDirection) object;
            if (arguments.containsKey("youtubeId") != that.arguments.containsKey("youtubeId")) {
                return false;
            }
            if (getYoutubeId() != null ? !getYoutubeId().equals(that.getYoutubeId()) : that.getYoutubeId() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For id hash s and action id a, the result is 961 + 31s + a.
            result = 31 * result + (getYoutubeId() != null ? getYoutubeId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalYoutubeVideoActivity(actionId=" + getActionId() + "){"
                    + "youtubeId=" + getYoutubeId()
                    + "}";
        }
    }

    /**
     * Direction for the category registration action, carrying one required id string.
     */
    public static class CategoryRegisterDirection implements NavDirections {
        public final HashMap arguments = new HashMap();

        public CategoryRegisterDirection(@NonNull String categoryRegisterId) {
            if (categoryRegisterId == null) {
                throw new IllegalArgumentException("Argument \"categoryRegisterId\" is marked as non-null but was passed a null value.");
            }
            arguments.put("categoryRegisterId", categoryRegisterId);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("categoryRegisterId")) {
                String categoryRegisterId =
                        (String) arguments.get("categoryRegisterId");
                // The id goes out under categoryRegisterId, which is both the map key and the
                // Bundle key, as in every other class here.
                __result.putString("categoryRegisterId", categoryRegisterId);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return R.id.action_global_categoryRegister;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getCategoryRegisterId() {
            return (String) arguments.get("categoryRegisterId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            CategoryRegisterDirection that = (CategoryRegisterDirection) object;
            if (arguments.containsKey("categoryRegisterId")
                    != that.arguments.containsKey("categoryRegisterId")) {
                return false;
            }
            if (getCategoryRegisterId() != null ? !getCategoryRegisterId().equals(
                    that.getCategoryRegisterId()) : that.getCategoryRegisterId() != null) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // For id hash s and action id a, the result is 961 + 31s + a. A null hash term cannot
            // occur here because the constructor rejects null.
            result = 31 * result + (getCategoryRegisterId() != null ? getCategoryRegisterId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGlobalCategoryRegister(actionId=" + getActionId() + "){"
                    + "categoryRegisterId=" + getCategoryRegisterId()
                    + "}";
        }
    }
}
