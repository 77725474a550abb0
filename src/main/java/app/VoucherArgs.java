package app;

import android.os.Bundle;

/**
 * Arguments of VoucherCoupon, read from the keys AppDirections.voucherCoupon puts: the list shown
 * (0 gift cards, 1 vouchers, 2 coupons), whether cards are picked for a payment, and how many may
 * be picked.
 */
public class VoucherArgs {

    public int mode;
    public boolean selectMode;
    public int maxSelect;

    public static VoucherArgs fromBundle(Bundle bundle) {
        VoucherArgs args = new VoucherArgs();
        // A missing key reads as 0 or false, so missing arguments give gift cards, not selecting,
        // and 0 allowed.
        args.mode = bundle.getInt("mode");
        args.selectMode = bundle.getBoolean("isChooseForPayment");
        args.maxSelect = bundle.getInt("maxChooseItem");
        return args;
    }

    public int getMode() {
        return mode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public int getMaxSelect() {
        return maxSelect;
    }
}
