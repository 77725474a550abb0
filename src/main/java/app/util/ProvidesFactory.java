/*
 * Supplies ProvidedService instances from a ServiceModule. Each get calls module.provide() again,
 * with no caching, and passes the result through NullChecks.checkNotNull with the message for a
 * null @Provides result.
 */
package app.util;

public final class ProvidesFactory implements InstanceFactory<ProvidedService> {
    public final ServiceModule provider;

    public ProvidesFactory(ServiceModule module) {
        this.provider = module;
    }

    public static ProvidesFactory create(ServiceModule module) {
        return new ProvidesFactory(module);
    }

    public static ProvidedService provideNonNull(ServiceModule module) {
        return NullChecks.checkNotNull(module.provide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProvidedService get() {
        return provideNonNull(this.provider);
    }
}
