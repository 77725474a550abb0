/*
 * Gives every JSON element subtype checks and checked casts. Each isX test is a plain instanceof
 * check. Each asX method returns this cast to the requested type or throws IllegalStateException.
 * toString renders the element as JSON text through a lenient JsonWriter.
 */
package app.util;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json. It could either be a {@link JsonObject}, a
 * {@link JsonArray}, a {@link JsonPrimitive} or a {@link JsonNull}.
 */
public abstract class JsonElementBase {
    public boolean isJsonObject() {
        return this instanceof JsonObject;
    }

    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    public JsonObject asJsonObject() {
        if (isJsonObject()) {
            return (JsonObject) this;
        } else {
            // Building the message calls toString, so the whole element is serialized into the
            // exception text.
            throw new IllegalStateException("Not a JSON Object: " + this);
        }
    }

    public JsonArray asJsonArray() {
        if (isJsonArray()) {
            return (JsonArray) this;
        } else {
            throw new IllegalStateException("Not a JSON Array: " + this);
        }
    }

    public JsonPrimitive asJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (JsonPrimitive) this;
        } else {
            throw new IllegalStateException("Not a JSON Primitive: " + this);
        }
    }

    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            // Lenient mode lets a bare primitive or null be written as the whole output, not only
            // an object or array.
            jsonWriter.setLenient(true);
            JsonElementWriter.write(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            // The writer targets an in-memory StringWriter, so an IOException here is treated as
            // impossible rather than passed to callers.
            throw new AssertionError(e);
        }
    }
}
