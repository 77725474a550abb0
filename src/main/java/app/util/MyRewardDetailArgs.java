/*
 * Holds navigation arguments in a map keyed by argument name, with one required string, rewardId.
 * fromBundle builds an instance from a Bundle. equals, hashCode and toString all read the id
 * through getRewardId, so two instances holding the same id compare equal and hash alike.
 */
package app.util;

import android.os.Bundle;

import java.util.HashMap;

public class MyRewardDetailArgs {
    public final HashMap values = new HashMap();

    public static MyRewardDetailArgs fromBundle(Bundle bundle) {
        MyRewardDetailArgs myRewardDetailArgs = new MyRewardDetailArgs();
        // The class loader is set on the bundle before any value is read from it.
        bundle.setClassLoader(MyRewardDetailArgs.class.getClassLoader());
        // A missing key and a present-but-null value each throw with their own message, so an
        // instance returned from here always holds a non-null rewardId.
        if (bundle.containsKey("rewardId")) {
            String string = bundle.getString("rewardId");
            if (string != null) {
                myRewardDetailArgs.values.put("rewardId", string);
                return myRewardDetailArgs;
            }
            throw new IllegalArgumentException("Argument \"rewardId\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"rewardId\" is missing and does not have an android:defaultValue");
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MyRewardDetailArgs myRewardDetailArgs = (MyRewardDetailArgs) obj;
        // Presence of the key is checked first, so an instance with no entry and one with an entry
        // mapped to null still differ.
        if (this.values.containsKey("rewardId") != myRewardDetailArgs.values.containsKey("rewardId")) {
            return false;
        }
        if (getRewardId() != null ? !getRewardId().equals(myRewardDetailArgs.getRewardId()) : myRewardDetailArgs.getRewardId() != null) {
            return false;
        }
        return true;
    }

    public String getRewardId() {
        return (String) this.values.get("rewardId");
    }

    public int hashCode() {
        // Null id gives 31; for example, rewardId "a" (hash 97) gives 128.
        return 31 + (getRewardId() != null ? getRewardId().hashCode() : 0);
    }

    public String toString() {
        return "MyRewardDetailArgs{rewardId=" + getRewardId() + "}";
    }
}
