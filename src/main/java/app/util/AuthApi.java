/*
 * Builds a shared client key and client builder once at class load, registers both under the name
 * Auth.PROXY_API, and keeps one ProxyClientImpl as the proxy client.
 */
package app.util;

import com.google.android.gms.common.api.Api;

public final class AuthApi {
    public static final Api.ClientKey CLIENT_KEY;
    public static final Api.AbstractClientBuilder CLIENT_BUILDER;

    /**
     * The auth proxy API.
     */
    public static final Api<ProxyOptions> PROXY_API;

    /**
     * The proxy API implementation.
     */
    public static final ProxyApi PROXY_CLIENT;
    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        CLIENT_KEY = clientKey;
        Api.AbstractClientBuilder mClientBuilder = new ClientBuilder();
        CLIENT_BUILDER = mClientBuilder;
        // CLIENT_KEY and CLIENT_BUILDER refer to the same objects this Api is built from.
        PROXY_API = new Api<>("Auth.PROXY_API", mClientBuilder, clientKey);
        PROXY_CLIENT = new ProxyClientImpl();
    }
}
