package app.util;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.GiftItem;

/**
 * Argument of the gift top-up screen (MyGiftDetailDirections.toGiftTopUp): the card to top up,
 * stored under "giftItem".
 */
public class GiftTopUpArgs {

    public GiftItem giftItem;

    public static GiftTopUpArgs fromBundle(Bundle bundle) {
        GiftTopUpArgs args = new GiftTopUpArgs();
        bundle.setClassLoader(GiftTopUpArgs.class.getClassLoader());
        // A missing key leaves giftItem null. A value of another class throws ClassCastException.
        args.giftItem = (GiftItem) bundle.getSerializable("giftItem");
        return args;
    }

    public GiftItem getGiftItem() {
        return giftItem;
    }
}
