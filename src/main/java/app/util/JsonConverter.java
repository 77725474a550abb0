/*
 * Abstract base for converters whose output type is a JSONObject.
 */
package app.util;

import org.json.JSONObject;

public abstract class JsonConverter<T> implements Converter<T, JSONObject> {
}
