/*
 * Builds the navigation action from the reward list to the reward detail screen. The action keeps
 * the reward id in an argument map and turns it into a Bundle under the key rewardId for the
 * navigation controller. equals and hashCode use the same id together with the action id, so two
 * actions for the same reward compare equal.
 */
package com.braroza.cinema.vn.ui.MyRewardList;

import androidx.navigation.NavDirections;

import android.os.Bundle;

import com.braroza.cinema.vn.R;

import java.util.HashMap;

public class MyRewardListDirections {
    public static ActionMyRewardListToMyRewardDetail toRewardDetail(
        String rewardId) {
      return new ActionMyRewardListToMyRewardDetail(rewardId);
    }

    public static class ActionMyRewardListToMyRewardDetail implements NavDirections {
        public final HashMap arguments = new HashMap();

        /**
         * A null id is rejected here, so any action built through this constructor holds a
         * non-null id.
         */
        public ActionMyRewardListToMyRewardDetail(String rewardId) {
            if (rewardId == null) {
              throw new IllegalArgumentException("Argument \"rewardId\" is marked as non-null but was passed a null value.");
          }
          this.arguments.put("rewardId", rewardId);
        }


        @Override
        public int getActionId() {
            return R.id.action_myRewardList_to_myRewardDetail;
        }


        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            // Copies only keys present in the map; after construction that is always rewardId.
            Bundle __outResult = new Bundle();
            if (arguments.containsKey("rewardId")) {
                String rewardId = (String) arguments.get("rewardId");
                __outResult.putString("rewardId", rewardId);
            }
            return __outResult;
        }


        public String getRewardId() {
            return (String) arguments.get("rewardId");
        }


        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionMyRewardListToMyRewardDetail that = (ActionMyRewardListToMyRewardDetail) object;
            if (arguments.containsKey("rewardId") != that.arguments.containsKey("rewardId")) {
                return false;
            }
            if (getRewardId() != null ? !getRewardId().equals(that.getRewardId()) : that.getRewardId() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        /**
         * Folds the id hash and the action id with factor 31. With a null id the result is 31 *
         * (31 * 1 + 0) + actionId, that is 961 + actionId.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getRewardId() != null ? getRewardId().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionMyRewardListToMyRewardDetail(actionId=" + getActionId() + "){"
                    + "rewardId=" + getRewardId()
                    + "}";
        }
    }
}
