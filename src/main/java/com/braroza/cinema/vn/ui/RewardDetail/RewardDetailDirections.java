/*
 * Builds the navigation action from the reward detail screen to the redeemed reward's detail,
 * carrying the reward id as its one argument. The constructor rejects a null id and stores it in a
 * map. When the navigation component asks for arguments, the id is copied into a new Bundle under
 * the rewardId key. Equality and hashing use both the id and the action id.
 */
package com.braroza.cinema.vn.ui.RewardDetail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.braroza.cinema.vn.R;

import java.util.HashMap;

public class RewardDetailDirections {
  @NonNull
  public static ActionRewardDetailToMyRewardDetail actionRewardDetailToMyRewardDetail(
      @NonNull String rewardId) {
    return new ActionRewardDetailToMyRewardDetail(rewardId);
  }

  public static class ActionRewardDetailToMyRewardDetail implements NavDirections {
    /**
     * Raw map keyed by argument name. The constructor puts rewardId here as a String.
     */
    public final HashMap arguments = new HashMap();

    public ActionRewardDetailToMyRewardDetail(@NonNull String rewardId) {
      // The NonNull annotation does not stop a null at run time, so this check does.
      if (rewardId == null) {
        throw new IllegalArgumentException("Argument \"rewardId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("rewardId", rewardId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // A fresh Bundle is built on each call, so changes to it do not reach the stored argument.
      if (arguments.containsKey("rewardId")) {
        String rewardId = (String) arguments.get("rewardId");
        __result.putString("rewardId", rewardId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_rewardDetail_to_myRewardDetail;
    }

    @SuppressWarnings("unchecked")
    @NonNull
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
      ActionRewardDetailToMyRewardDetail that = (ActionRewardDetailToMyRewardDetail) object;
      if (arguments.containsKey("rewardId") != that.arguments.containsKey("rewardId")) {
        return false;
      }
      // Null-safe comparison, so two null ids count as equal.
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
      // Combines the id hash and the action id with multiplier 31, using the same two values that
      // equals compares.
      result = 31 * result + (getRewardId() != null ? getRewardId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRewardDetailToMyRewardDetail(actionId=" + getActionId() + "){"
          + "rewardId=" + getRewardId()
          + "}";
    }
  }
}
