package app;

import android.os.Bundle;

import com.braroza.cinema.vn.entity.GiftItem;

/**
 * Arguments of EGIftHistoryById: the e-gift whose transactions are listed, under the key
 * "giftDetail".
 */
public class EGiftDetailArgs {

    public GiftItem.GiftDetailItem giftDetail;

    public static EGiftDetailArgs fromBundle(Bundle bundle) {
        EGiftDetailArgs args = new EGiftDetailArgs();
        args.giftDetail = (GiftItem.GiftDetailItem) bundle.getSerializable("giftDetail");
        return args;
    }

    public GiftItem.GiftDetailItem getGiftDetail() {
        return giftDetail;
    }
}
