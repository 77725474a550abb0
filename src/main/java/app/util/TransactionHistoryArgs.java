package app.util;

import android.os.Bundle;

/**
 * The argument of the transaction history screen, as AppDirections.transactionHistory puts it:
 * "transactionHistoryType" (0 tickets, 1 online store orders, 2 total spend).
 */
public class TransactionHistoryArgs {

    public int historyType;

    public static TransactionHistoryArgs fromBundle(Bundle bundle) {
        // The key must be present: a missing one throws instead of reading as 0, which would
        // silently select the ticket history.
        if (!bundle.containsKey("transactionHistoryType")) {
            throw new IllegalArgumentException("Required argument \"transactionHistoryType\" is missing and does not have an android:defaultValue");
        }
        TransactionHistoryArgs args = new TransactionHistoryArgs();
        args.historyType = bundle.getInt("transactionHistoryType");
        return args;
    }

    public int getHistoryType() {
        return historyType;
    }
}
