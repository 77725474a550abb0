/*
 * Reads the required reward category from a navigation Bundle once and keeps it for
 * getRewardHomeItem. It throws IllegalArgumentException when the key is missing or its value is
 * null.
 */
package app;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.RewardItem;

/**
 * Arguments of the reward list of one category: the category as a RewardHomeItem, put under
 * "rewardHomeItem" by RewardHomeDirections.
 */
public class RewardListByCategoryArgs {
    private RewardItem.RewardHomeItem rewardHomeItem;

    public static RewardListByCategoryArgs fromBundle(Bundle bundle) {
        RewardListByCategoryArgs args = new RewardListByCategoryArgs();
        bundle.setClassLoader(RewardListByCategoryArgs.class.getClassLoader());
        if (!bundle.containsKey("rewardHomeItem")) {
            throw new IllegalArgumentException("Required argument \"rewardHomeItem\" is missing and does not have an android:defaultValue");
        }
        // getSerializable is followed by a cast, so a value of another type under this key fails
        // here with ClassCastException rather than later.
        args.rewardHomeItem = (RewardItem.RewardHomeItem) bundle.getSerializable("rewardHomeItem");
        if (args.rewardHomeItem == null) {
            throw new IllegalArgumentException("Argument \"rewardHomeItem\" is marked as non-null but was passed a null value.");
        }
        return args;
    }

    public RewardItem.RewardHomeItem getRewardHomeItem() {
        return rewardHomeItem;
    }
}
