/*
 * Caches the first result of a provider and drops the provider afterwards, so every later get
 * returns that cached value.
 */
package app.util;

public class Lazy<T> implements ValueProvider<T> {

    public static final Object UNINITIALIZED = new Object();

    public volatile Object value = UNINITIALIZED;

    public volatile ValueProvider<T> provider;

    public Lazy(ValueProvider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            // The re-read under the lock lets only one thread call the provider. Using the
            // sentinel rather than null lets a null result stay cached.
            synchronized(this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    value = result;
                    provider = null;
                }
            }
        }
        return (T)result;
    }
}
