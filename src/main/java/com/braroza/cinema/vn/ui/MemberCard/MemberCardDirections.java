/*
 * Builds the navigation actions that leave the member card screens. The QR payment action is
 * delegated to AppDirections. The detail action wraps one non-null CardMemberItem in its arguments
 * map and writes it into a Bundle under the key memberItem when navigation calls getArguments. Two
 * detail actions are equal when their item and action id match.
 */
package com.braroza.cinema.vn.ui.MemberCard;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CardMemberItem;

import java.io.Serializable;
import java.util.HashMap;

public class MemberCardDirections {

  public static AppDirections.QrCodePaymentDirection toQrCodePayment(Serializable cardItem) {
    return AppDirections.qrCodePayment(cardItem);
  }

  public static ActionToMemberCardDetail actionToMemberCardDetail(CardMemberItem memberItem) {
    return new ActionToMemberCardDetail(memberItem);
  }

  public static class ActionToMemberCardDetail implements NavDirections {
    public final HashMap arguments = new HashMap();

    public ActionToMemberCardDetail(CardMemberItem memberItem) {
      if (memberItem == null) {
        // Null is rejected at construction, so this constructor never produces a detail action
        // without a card.
        throw new IllegalArgumentException("Argument \"memberItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("memberItem", memberItem);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("memberItem")) {
        CardMemberItem memberItem = (CardMemberItem) this.arguments.get("memberItem");
        // The branch depends only on the class, not on the value: Parcelable is preferred and
        // Serializable is the fallback. A class that implements neither fails here, when
        // navigation builds the Bundle, rather than when the action is constructed.
        if (Parcelable.class.isAssignableFrom(CardMemberItem.class) || memberItem == null) {
          __outBundle.putParcelable("memberItem", (Parcelable) Parcelable.class.cast(memberItem));
        } else if (Serializable.class.isAssignableFrom(CardMemberItem.class)) {
          __outBundle.putSerializable("memberItem", (Serializable) Serializable.class.cast(memberItem));
        } else {
          throw new UnsupportedOperationException(CardMemberItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_memberCard_to_memberCardDetail;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public CardMemberItem getMemberItem() {
      return (CardMemberItem) this.arguments.get("memberItem");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionToMemberCardDetail that = (ActionToMemberCardDetail) object;
      if (arguments.containsKey("memberItem") != that.arguments.containsKey("memberItem")) {
        return false;
      }
      if (getMemberItem() != null ? !getMemberItem().equals(that.getMemberItem()) : that.getMemberItem() != null) {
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
      // This mirrors equals: with item hash h and action id a, the result is 31 * (31 + h) + a,
      // and a null item counts as h = 0.
      result = 31 * result + (getMemberItem() != null ? getMemberItem().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMemberCardToMemberCardDetail(actionId=" + getActionId() + "){"
          + "memberItem=" + getMemberItem()
          + "}";
    }
  }
}
