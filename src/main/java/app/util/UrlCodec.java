/*
 * Form-encodes names and values with URLEncoder and joins them into a query string, using
 * ISO-8859-1 when no charset is given.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlCodec {

    public static String encode(String content, String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException ex) {
            // An unknown charset name comes out as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(ex);
        }
    }

    /**
     * Example: the pairs (q, "a b") and (x, null) give "q=a+b&x=". A null value becomes empty, and
     * an empty list gives an empty string.
     */
    public static String buildQuery(List<? extends NameValuePair> params, String charset) {
        StringBuilder result = new StringBuilder();
        for (NameValuePair parameter : params) {
            final String encodedName = encode(parameter.getName(), charset);
            final String value = parameter.getValue();
            final String encodedValue = value != null ? encode(value, charset) : "";
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(encodedName);
            result.append("=");
            result.append(encodedValue);
        }
        return result.toString();
    }
}
