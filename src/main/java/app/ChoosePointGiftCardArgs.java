package app;

import android.os.Bundle;

/**
 * Arguments of ChoosePointGiftCardOld, read from the keys AppDirections.choosePointGiftCardOld
 * puts: the choose type (0 points, 1 gift card) and the most that may be chosen.
 */
public class ChoosePointGiftCardArgs {

    public int chooseType;
    public long maxLimit;

    public static ChoosePointGiftCardArgs fromBundle(Bundle bundle) {
        ChoosePointGiftCardArgs args = new ChoosePointGiftCardArgs();
        args.chooseType = bundle.getInt("chooseType");
        // maxLimit is read from the key "totalValue". A missing key gives 0, as does a missing
        // chooseType.
        args.maxLimit = bundle.getLong("totalValue");
        return args;
    }

    public int getChooseType() {
        return chooseType;
    }

    public long getMaxLimit() {
        return maxLimit;
    }
}
