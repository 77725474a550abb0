/*
 * Builds the navigation actions that leave the rewards home screen. Actions without arguments are
 * plain action-id directions or come from shared app directions. The two actions that carry an
 * argument are nested classes that store it in a map under a fixed key and turn it into a Bundle
 * in getArguments. Their equals and hashCode compare the argument and the action id, so two
 * actions to the same destination with equal arguments are equal.
 */
package com.braroza.cinema.vn.ui.RewardHome;

import app.util.AppDirections;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;
import android.os.Parcelable;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RewardItem.RewardHomeItem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The static factory methods are the only way to build the argument-carrying actions, since their
 * constructors are private.
 */
public class RewardHomeDirections {

  public static ActionRewardHomeToRewardListByCategory actionToRewardListByCategory(
      RewardHomeItem rewardHomeItem) {
    return new ActionRewardHomeToRewardListByCategory(rewardHomeItem);
  }

  public static NavDirections actionToMyRewardList() {
    return new ActionOnlyNavDirections(R.id.action_rewardHome_to_myRewardList);
  }

  /**
   * The points screen action is shared with other screens through AppDirections rather than
   * declared here.
   */
  public static NavDirections actionToMyPoints() {
    return AppDirections.pointInfo();
  }

  public static ActionRewardHomeToRewardDetail actionToRewardDetail(String rewardId) {
    return new ActionRewardHomeToRewardDetail(rewardId);
  }

  public static class ActionRewardHomeToRewardListByCategory implements NavDirections {
    /**
     * Raw map keyed by argument name; it is public and mutable, so entries changed after
     * construction also change getArguments, equals and hashCode.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionRewardHomeToRewardListByCategory(RewardHomeItem rewardHomeItem) {
      // Null is rejected at construction, so the key is present unless the map is changed from
      // outside.
      if (rewardHomeItem == null) {
        throw new IllegalArgumentException("Argument \"rewardHomeItem\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("rewardHomeItem", rewardHomeItem);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("rewardHomeItem")) {
        RewardHomeItem rewardHomeItem = (RewardHomeItem) arguments.get("rewardHomeItem");
        // The storage form is chosen by the class, not the instance: Parcelable is checked before
        // Serializable, and a null value also takes the Parcelable path and is stored as null. A
        // class that is neither fails here, when navigation reads the arguments, not at
        // construction.
        if (Parcelable.class.isAssignableFrom(RewardHomeItem.class) || rewardHomeItem == null) {
          __result.putParcelable("rewardHomeItem", (Parcelable) Parcelable.class.cast(rewardHomeItem));
        } else if (Serializable.class.isAssignableFrom(RewardHomeItem.class)) {
          __result.putSerializable("rewardHomeItem", (Serializable) Serializable.class.cast(rewardHomeItem));
        } else {
          throw new UnsupportedOperationException(RewardHomeItem.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_rewardHome_to_rewardListByCategory;
    }

    @SuppressWarnings("unchecked")
    public RewardHomeItem getRewardHomeItem() {
      return (RewardHomeItem) arguments.get("rewardHomeItem");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRewardHomeToRewardListByCategory that = (ActionRewardHomeToRewardListByCategory) object;
      if (arguments.containsKey("rewardHomeItem") != that.arguments.containsKey("rewardHomeItem")) {
        return false;
      }
      // Null-safe comparison of the item: two null items count as equal, and a null never equals a
      // non-null item.
      if (getRewardHomeItem() != null ? !getRewardHomeItem().equals(that.getRewardHomeItem()) : that.getRewardHomeItem() != null) {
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
      // Combines the item hash and the action id, the same fields equals compares. With a null
      // item the result is 31 * (31 * 1 + 0) + actionId, that is 961 + actionId.
      result = 31 * result + (getRewardHomeItem() != null ? getRewardHomeItem().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRewardHomeToRewardListByCategory(actionId=" + getActionId() + "){"
          + "rewardHomeItem=" + getRewardHomeItem()
          + "}";
    }
  }

  public static class ActionRewardHomeToRewardDetail implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionRewardHomeToRewardDetail(String rewardId) {
      // Same null rule as the category action; the id reaches the destination as a plain String
      // entry in the Bundle.
      if (rewardId == null) {
        throw new IllegalArgumentException("Argument \"rewardId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("rewardId", rewardId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("rewardId")) {
        String rewardId = (String) arguments.get("rewardId");
        __result.putString("rewardId", rewardId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_rewardHome_to_rewardDetail;
    }

    @SuppressWarnings("unchecked")
    public String getRewardId() {
      return (String) arguments.get("rewardId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionRewardHomeToRewardDetail that = (ActionRewardHomeToRewardDetail) object;
      if (arguments.containsKey("rewardId") != that.arguments.containsKey("rewardId")) {
        return false;
      }
      // Same null-safe comparison as the category action, applied to the id string.
      if (getRewardId() != null ? !getRewardId().equals(that.getRewardId()) : that.getRewardId() != null) {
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
      // Same combine as the category action; a null id contributes 0, giving 961 + actionId.
      result = 31 * result + (getRewardId() != null ? getRewardId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRewardHomeToRewardDetail(actionId=" + getActionId() + "){"
          + "rewardId=" + getRewardId()
          + "}";
    }
  }
}
