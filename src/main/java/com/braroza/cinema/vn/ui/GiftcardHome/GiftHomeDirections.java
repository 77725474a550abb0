/*
 * Navigation actions out of the gift home screen. Four of the seven factory methods hand off to
 * shared AppDirections actions. The other three build nested NavDirections classes. Each of these
 * holds one non-null argument in a map, writes it into a Bundle under the argument's name when
 * getArguments is called, and reports a fixed action id. They are equal only to an object of the
 * same class with an equal argument and the same action id, and their hashCode uses the same
 * fields.
 */
package com.braroza.cinema.vn.ui.GiftcardHome;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.GiftItem.GiftHomeItem;

import java.io.Serializable;
import java.util.HashMap;

public class GiftHomeDirections {
    public static AppDirections.MyGiftDetailDirection toGiftDetail(
            String cardId) {
        return AppDirections.myGiftDetail(cardId);
    }

    public static ActionGiftHomeToGiftListByCategory toGiftListByCategory(
            GiftHomeItem giftCateItem) {
        return new ActionGiftHomeToGiftListByCategory(giftCateItem);
    }

    /**
     * Accepts any Serializable; GiftHome passes a GiftItem here, so GiftItem must be Serializable.
     */
    public static AppDirections.QrCodePaymentDirection toPayAtPos(Serializable giftItem) {
        return AppDirections.qrCodePayment(giftItem);
    }

    public static NavDirections toAddCard() {
        return AppDirections.giftAdd();
    }

    public static NavDirections toCollection() {
        return AppDirections.myGiftCollection();
    }

    public static ActionGiftHomeToGiftTopUp toGiftTopUp(
            GiftItem giftItem) {
        return new ActionGiftHomeToGiftTopUp(giftItem);
    }

    public static ActionGiftHomeToGiftThemeDetail toGiftThemeDetail(
            String giftTypeDetailId) {
        return new ActionGiftHomeToGiftThemeDetail(giftTypeDetailId);
    }

    public static class ActionGiftHomeToGiftListByCategory implements NavDirections {
        /**
         * Raw map keyed by argument name. The constructor puts the single key in, so the
         * containsKey checks below find it for instances built through the constructor.
         */
        public final HashMap arguments = new HashMap();

        public ActionGiftHomeToGiftListByCategory(GiftHomeItem giftCateItem) {
            // A null category fails here with IllegalArgumentException, before any navigation is
            // attempted.
            if (giftCateItem == null) {
                throw new IllegalArgumentException(
                        "Argument \"giftCateItem\" is marked as non-null but was "
                                + "passed a null value.");
            } else {
                this.arguments.put("giftCateItem", giftCateItem);
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (this.arguments.containsKey("giftCateItem")) {
                GiftHomeItem giftCateItem = (GiftHomeItem) this.arguments.get("giftCateItem");
                // Parcelable is used when the type implements it; a null item would also take this
                // branch, but the constructor does not allow one. Otherwise the item goes in as
                // Serializable. A type that is neither fails when the arguments are built, not
                // when the action is created.
                if (Parcelable.class.isAssignableFrom(GiftHomeItem.class) || giftCateItem == null) {
                    result.putParcelable("giftCateItem", Parcelable.class.cast(giftCateItem));
                } else {
                    if (!Serializable.class.isAssignableFrom(GiftHomeItem.class)) {
                        throw new UnsupportedOperationException(
                                GiftHomeItem.class.getName() +
                                        " must implement Parcelable or Serializable or must"
                                        + " be an Enum.");
                    }
                    result.putSerializable("giftCateItem",
                            Serializable.class.cast(giftCateItem));
                }
            }
            return result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action that leads to the category list.
            return R.id.action_giftHome_to_giftListByCategory;
        }

        public GiftHomeItem getGiftCateItem() {
            return (GiftHomeItem) this.arguments.get("giftCateItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                GiftHomeDirections.ActionGiftHomeToGiftListByCategory that =
                        (GiftHomeDirections.ActionGiftHomeToGiftListByCategory) object;
                // Equality first checks that both sides hold the argument or both lack it. It then
                // compares the values, with null equal only to null, and finally the action id.
                if (this.arguments.containsKey("giftCateItem") !=
                        that.arguments.containsKey("giftCateItem")) {
                    return false;
                } else {
                    if (this.getGiftCateItem() != null ?
                            !this.getGiftCateItem().equals(that.getGiftCateItem()) :
                            that.getGiftCateItem() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Starts at 1, then folds in the argument's hash (0 for null) and the action id with
            // the multiplier 31. This matches the fields equals uses.
            int result =
                    1;
            result =
                    31 * result + (this.getGiftCateItem() != null ? this.getGiftCateItem().hashCode() : 0);
            result =
                    31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGiftHomeToGiftListByCategory(actionId=" + this.getActionId() + "){" +
                    "giftCateItem=" + this.getGiftCateItem() + "}";
        }
    }

    public static class ActionGiftHomeToGiftThemeDetail implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionGiftHomeToGiftThemeDetail(String giftTypeDetailId) {
            // GiftHome.onItemClick passes a theme's id; a null id fails here with
            // IllegalArgumentException.
            if (giftTypeDetailId == null) {
                throw new IllegalArgumentException(
                        "Argument \"giftTypeDetailId\" is marked as non-null but was "
                                + "passed a null value.");
            } else {
                this.arguments.put("giftTypeDetailId", giftTypeDetailId);
            }
        }

        @Override
        public Bundle getArguments() {
            // A String goes straight in with putString, so no Parcelable or Serializable check is
            // needed.
            Bundle result = new Bundle();
            if (this.arguments.containsKey("giftTypeDetailId")) {
                result.putString("giftTypeDetailId",
                        (String) this.arguments.get("giftTypeDetailId"));
            }
            return result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action that leads to theme detail.
            return R.id.action_giftHome_to_giftThemeDetail;
        }

        public String getGiftTypeDetailId() {
            return (String) this.arguments.get("giftTypeDetailId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                GiftHomeDirections.ActionGiftHomeToGiftThemeDetail that =
                        (GiftHomeDirections.ActionGiftHomeToGiftThemeDetail) object;
                if (this.arguments.containsKey("giftTypeDetailId") !=
                        that.arguments.containsKey("giftTypeDetailId")) {
                    return false;
                } else {
                    // String equality, with null equal only to null, followed by the action id.
                    if (this.getGiftTypeDetailId() != null ?
                            !this.getGiftTypeDetailId().equals(that.getGiftTypeDetailId()) :
                            that.getGiftTypeDetailId() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result =
                    1;
            // Same 31-based scheme as the other actions, over the id string and the action id.
            result =
                    31 * result + (this.getGiftTypeDetailId() != null ? this.getGiftTypeDetailId().hashCode() : 0);
            result =
                    31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGiftHomeToGiftThemeDetail(actionId=" + this.getActionId() + "){" +
                    "giftTypeDetailId=" + this.getGiftTypeDetailId() + "}";
        }
    }

    /**
     * Carries the card to the top-up screen, which reads its card from its arguments through
     * GiftTopUpArgs.
     */
    public static class ActionGiftHomeToGiftTopUp implements NavDirections {
        public final HashMap arguments = new HashMap();

        public ActionGiftHomeToGiftTopUp(GiftItem giftItem) {
            // GiftHome calls this only when selectedGift is set; any other caller passing null
            // gets IllegalArgumentException.
            if (giftItem == null) {
                throw new IllegalArgumentException(
                        "Argument \"giftItem\" is marked as non-null but was "
                                + "passed a null value.");
            } else {
                this.arguments.put("giftItem", giftItem);
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle result = new Bundle();
            if (this.arguments.containsKey("giftItem")) {
                GiftItem giftItem = (GiftItem) this.arguments.get("giftItem");
                // GiftItem is Serializable, as toPayAtPos shows, so the Serializable branch runs
                // unless GiftItem is also Parcelable.
                if (Parcelable.class.isAssignableFrom(GiftItem.class) || giftItem == null) {
                    result.putParcelable("giftItem", Parcelable.class.cast(giftItem));
                } else {
                    if (!Serializable.class.isAssignableFrom(GiftItem.class)) {
                        throw new UnsupportedOperationException(
                                GiftItem.class.getName() +
                                        " must implement Parcelable or Serializable or must"
                                        + " be an Enum.");
                    }
                    result.putSerializable("giftItem",
                            Serializable.class.cast(giftItem));
                }
            }
            return result;
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation action that leads to the top-up screen.
            return R.id.action_giftHome_to_giftTopUp;
        }

        public GiftItem getGiftItem() {
            return (GiftItem) this.arguments.get("giftItem");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                GiftHomeDirections.ActionGiftHomeToGiftTopUp that =
                        (GiftHomeDirections.ActionGiftHomeToGiftTopUp) object;
                if (this.arguments.containsKey("giftItem") !=
                        that.arguments.containsKey("giftItem")) {
                    return false;
                } else {
                    // This relies on GiftItem.equals, so whether two actions holding copies of one
                    // card are equal depends on that method.
                    if (this.getGiftItem() != null ?
                            !this.getGiftItem().equals(that.getGiftItem()) :
                            that.getGiftItem() != null) {
                        return false;
                    }

                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            int result =
                    1;
            // The hash follows GiftItem.hashCode and then the action id, keeping it consistent
            // with equals.
            result =
                    31 * result + (this.getGiftItem() != null ? this.getGiftItem().hashCode() : 0);
            result =
                    31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionGiftHomeToGiftTopUp(actionId=" + this.getActionId() + "){" +
                    "giftItem=" + this.getGiftItem() + "}";
        }
    }
}
