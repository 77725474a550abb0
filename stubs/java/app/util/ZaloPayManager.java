/*
 * Stand-in for the ZaloPay merchant SDK entry point (vn.zalopay.sdk.ZaloPaySDK), which no registry
 * serves. Only the members the app calls. No wallet app is reached: payOrder always answers that
 * the payment was cancelled, so nothing is ever paid.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import vn.weldalia.sdk.Environment;

public class ZaloPayManager {

    private static ZaloPayManager instance;

    public final int appId;
    public final Environment environment;

    private ZaloPayManager(int appId, Environment environment) {
        this.appId = appId;
        this.environment = environment;
    }

    public static void init(int appId, Environment environment) {
        environment.activate();
        instance = new ZaloPayManager(appId, environment);
    }

    public static void reset() {
        instance = null;
    }

    public static ZaloPayManager getInstance() {
        return instance;
    }

    public void payOrder(Activity activity, String zpTransToken, String redirectUri, ZaloPayListener listener) {
        listener.onPaymentCanceled("", zpTransToken);
    }

    /**
     * Ignored here; the SDK reads the wallet's reply from it.
     */
    public void handleResult(Intent intent) {
    }
}
