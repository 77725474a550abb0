package app;

import android.os.Bundle;

/**
 * Argument of the gift card detail screen (AppDirections.myGiftDetail): the card id, stored under
 * "giftId".
 */
public class MyGiftDetailArgs {

    public String giftId;

    public static MyGiftDetailArgs fromBundle(Bundle bundle) {
        MyGiftDetailArgs args = new MyGiftDetailArgs();
        // Unlike the other argument readers there is no required check: a missing key gives a null
        // giftId.
        args.giftId = bundle.getString("giftId");
        return args;
    }

    public String getGiftId() {
        return giftId;
    }
}
