package app;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.GiftItem;

/**
 * Arguments of EGIftHistoryById: the e-gift whose transactions are listed, under the key
 * "eGiftItem" that MyGiftDetailDirections stores it by.
 */
public class EGiftDetailArgs {

    public GiftItem.GiftDetailItem giftDetail;

    public static EGiftDetailArgs fromBundle(Bundle bundle) {
        EGiftDetailArgs args = new EGiftDetailArgs();
        // A missing key gives null; any other stored type makes the cast throw.
        args.giftDetail = (GiftItem.GiftDetailItem) bundle.getSerializable("eGiftItem");
        return args;
    }

    public GiftItem.GiftDetailItem getGiftDetail() {
        return giftDetail;
    }
}
