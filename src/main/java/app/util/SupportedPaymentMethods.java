package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The payment method codes this app version can carry out (lower case): the web gateways it opens
 * in BookingActivity3 and the wallets it hands to MerchantPaySchemeCallBackActivity. A method the
 * server offers outside this set asks for an app update.
 */
public final class SupportedPaymentMethods {
    /**
     * Only lower-case codes match, so a server code must be lowercased before contains. The set
     * cannot be modified.
     */
    public static final Set<String> METHODS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "onepay", "onepayquocte", "grabpay", "zalo_pay", "momo")));

    /**
     * The same set object as METHODS, not a copy.
     */
    public static final Set<String> codes = METHODS;
}
