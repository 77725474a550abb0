package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Payment method codes this app version can complete, in lower case: the web checkouts (OnePay,
 * OnePay international, GrabPay, Viettel), the wallets (MoMo, ZaloPay) and VNPay. A method the
 * server offers outside this set asks the user to update the app.
 */
public final class SupportedPaymentMethods {

    public static final Set<String> METHODS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "onepay", "onepayquocte", "grabpay", "viettel", "viettel_wallet", "momo", "zalo_pay", "vnpay")));

    public static final Set<String> codes = METHODS;

    private SupportedPaymentMethods() {
    }
}
