/*
 * Holds the navigation action from the reward list to the reward detail screen, carrying one
 * string argument, rewardId. actionToRewardDetail wraps the id in RewardDetailAction, which
 * rejects null, keeps the id in a map and writes it into a Bundle when the navigation component
 * asks for arguments. equals and hashCode combine the id with the action id, so two actions for
 * the same reward compare equal.
 */
package com.braroza.cinema.vn.ui.RewardListByCategory;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.braroza.cinema.vn.R;

import java.util.HashMap;

public class RewardListByCategoryDirections {

  @NonNull
  public static RewardDetailAction actionToRewardDetail(@NonNull String rewardId) {
    return new RewardDetailAction(rewardId);
  }

  public static class RewardDetailAction implements NavDirections {
    /**
     * Keyed by argument name; the same names are used as the Bundle keys.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public RewardDetailAction(@NonNull String rewardId) {
      if (rewardId == null) {
        throw new IllegalArgumentException("Argument \"rewardId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("rewardId", rewardId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor sets rewardId, so this branch runs for every instance built through it.
      if (arguments.containsKey("rewardId")) {
        String rewardId = (String) arguments.get("rewardId");
        __result.putString("rewardId", rewardId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Names the navigation-graph action that leads to the detail screen.
      return R.id.action_rewardListByCategory_to_rewardDetail;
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
      RewardDetailAction that = (RewardDetailAction) object;
      if (arguments.containsKey("rewardId") != that.arguments.containsKey("rewardId")) {
        return false;
      }
      // A null id equals only another null id; otherwise String.equals compares the text.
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
      // For the id "a", whose hash is 97, this step gives 31 * 1 + 97 = 128, and the next line
      // yields 31 * 128 + the action id.
      result = 31 * result + (getRewardId() != null ? getRewardId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionRewardListByCategoryToRewardDetail(actionId=" + getActionId() + "){"
          + "rewardId=" + getRewardId()
          + "}";
    }
  }
}
