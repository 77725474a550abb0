package app.util;

/**
 * One name/value pair of a form-encoded body, as {@link UrlCodec#buildQuery} writes it.
 */
public class QueryParameter {
    private final String name;
    private final String value;

    public QueryParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
