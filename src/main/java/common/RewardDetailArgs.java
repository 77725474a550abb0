package common;

import android.os.Bundle;

/**
 * Arguments of the reward detail screen: the reward id, put under "rewardId" by the actions that
 * open it.
 */
public class RewardDetailArgs {
    private String rewardId;

    public static RewardDetailArgs fromBundle(Bundle bundle) {
        RewardDetailArgs args = new RewardDetailArgs();
        // containsKey unparcels the bundle, so the class loader is set first.
        bundle.setClassLoader(RewardDetailArgs.class.getClassLoader());
        if (!bundle.containsKey("rewardId")) {
            throw new IllegalArgumentException("Required argument \"rewardId\" is missing and does not have an android:defaultValue");
        }
        args.rewardId = bundle.getString("rewardId");
        // A key that is present but null is rejected separately from an absent key.
        if (args.rewardId == null) {
            throw new IllegalArgumentException("Argument \"rewardId\" is marked as non-null but was passed a null value.");
        }
        return args;
    }

    public String getRewardId() {
        return rewardId;
    }
}
