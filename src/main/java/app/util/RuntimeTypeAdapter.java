/*
 * JSON adapter that writes a value with the adapter for its actual runtime class rather than its
 * declared type. write asks the shared JsonHelper for the runtime type's adapter only when
 * resolveType returns something other than the declared type. read always uses the declared
 * delegate, because there is no instance yet to inspect.
 */
package app.util;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeAdapter<T>
        extends JsonAdapter<T> {
    public final JsonHelper gson;
    public final JsonAdapter<T> delegate;
    public final Type declaredType;

    public RuntimeTypeAdapter(JsonHelper jsonHelper, JsonAdapter<T> delegate, Type type) {
        this.gson = jsonHelper;
        this.delegate = delegate;
        this.declaredType = type;
    }

    @Override
    public void write(JsonOutput writer, T value) {
        JsonAdapter adapter = this.delegate;
        Type runtimeType = this.resolveType(this.declaredType, value);
        // The types are compared by identity, so when the runtime class is the declared one, the
        // delegate is used without a lookup.
        if (runtimeType != this.declaredType) {
            adapter = this.gson.getAdapter(TypeKey.of(runtimeType));
            // a reflective adapter for the runtime type loses to a custom declared adapter
            if (adapter instanceof ReflectiveAdapterFactory.Adapter && !(this.delegate instanceof ReflectiveAdapterFactory.Adapter)) {
                adapter = this.delegate;
            }
        }
        adapter.write(writer, value);
    }

    /**
     * A non-null value under a Class or type-variable declared type yields its concrete class: a
     * String declared as Object gives String. Null values and other kinds of Type, such as
     * parameterized ones, keep the declared type.
     */
    public final Type resolveType(Type type, Object object) {
        return object != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class) ? object.getClass() : type;
    }

    @Override
    public T read(JsonInput reader) {
        return this.delegate.read(reader);
    }
}
