/*
 * Provider that assembles a new object on every get() call from five providers, which must be
 * passed to the constructor in a fixed order. Three of the providers are called right away and
 * their values are cast to the types expected by the constructor call. The two directory providers
 * are not called here but are wrapped by LazyProviders.lazy and passed on as LazyValue objects.
 */
package app.util;

public final class AssetPackServiceFactory
        implements InstanceProvider {
    public final InstanceProvider packageProvider;
    public final InstanceProvider baseDirProvider;
    public final InstanceProvider sharedDirProvider;
    public final InstanceProvider splitsProvider;
    public final InstanceProvider notifierProvider;

    public AssetPackServiceFactory(InstanceProvider packageProvider, InstanceProvider baseDirProvider,
            InstanceProvider sharedDirProvider, InstanceProvider splitsProvider, InstanceProvider notifierProvider) {
        this.packageProvider = packageProvider;
        this.baseDirProvider = baseDirProvider;
        this.sharedDirProvider = sharedDirProvider;
        this.splitsProvider = splitsProvider;
        this.notifierProvider = notifierProvider;
    }

    @Override
    public final Object get() {
        // The cast on each eagerly read value throws ClassCastException if a provider returns some
        // other type.
        com.google.android.play.core.assetpacks.b packageValue = (com.google.android.play.core.assetpacks.b) this.packageProvider.get();
        // These two go on as LazyValue wrappers rather than resolved values, unlike the three
        // providers called directly in this method.
        LazyValue baseDir = LazyProviders.lazy(this.baseDirProvider);
        LazyValue sharedDir = LazyProviders.lazy(this.sharedDirProvider);
        SplitsSource splits = (SplitsSource) this.splitsProvider.get();
        PackNotifier notifier = (PackNotifier) this.notifierProvider.get();
        return new com.google.android.play.core.assetpacks.f(packageValue, baseDir, sharedDir, splits, notifier);
    }
}
