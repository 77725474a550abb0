/*
 * Builds a new object of a class in com.google.android.play.core.assetpacks from five injected
 * providers on every get() call. Three provider values are resolved immediately and cast to the
 * types that constructor expects. The other two providers are wrapped by LazyProviders.lazyOf and
 * passed on as LazyValue.
 */
package app.util;

public final class AssetPackManagerProvider implements InstanceProvider {
    public final InstanceProvider extractorDepsProvider;
    public final InstanceProvider serviceProvider;
    public final InstanceProvider extractorProvider;
    public final InstanceProvider storageProvider;
    public final InstanceProvider storageDepsProvider;


    public AssetPackManagerProvider(InstanceProvider storageProvider,
            InstanceProvider storageDepsProvider,
            InstanceProvider extractorProvider,
            InstanceProvider extractorDepsProvider,
            InstanceProvider serviceProvider) {
        this.storageProvider = storageProvider;
        this.storageDepsProvider = storageDepsProvider;
        this.extractorProvider = extractorProvider;
        this.extractorDepsProvider = extractorDepsProvider;
        this.serviceProvider = serviceProvider;
    }


    @Override
    public final Object get() {
        // Providers are queried in constructor-argument order. A value of the wrong type fails
        // with ClassCastException at the casts below.
        Object myBinder = storageProvider.get();
        // two of the dependencies are passed on as lazy values
        LazyValue storageDeps = LazyProviders.lazyOf(storageDepsProvider);
        Object packExtractor = extractorProvider.get();
        LazyValue extractorDeps = LazyProviders.lazyOf(extractorDepsProvider);
        Object service = serviceProvider.get();
        return new com.google.android.play.core.assetpacks.m((com.google.android.play.core.assetpacks.b) myBinder, storageDeps,
                (com.google.android.play.core.assetpacks.h) packExtractor, extractorDeps,
                (PackService) service);
    }
}
