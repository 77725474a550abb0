package app;

/**
 * The user agent the in-app web view sends: the platform's own HTTP agent string.
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        // System.getProperty returns null when the platform has not set this property.
        return System.getProperty("http.agent");
    }
}
