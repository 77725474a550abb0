/*
 * Supplies a new com.google.android.play.core.assetpacks.h on each get call, built from four
 * injected providers. The first and third providers are resolved inside get and their results cast
 * to the expected types. The second and fourth are passed through LazyProviders.lazy instead of
 * being resolved here.
 */
package app.util;

public final class AssetPackServiceProvider implements InstanceProvider {
    public final InstanceProvider assetPackProvider;
    public final InstanceProvider firstLazyProvider;
    public final InstanceProvider componentProvider;
    public final InstanceProvider secondLazyProvider;

    public AssetPackServiceProvider(InstanceProvider assetPackProvider, InstanceProvider firstLazyProvider, InstanceProvider componentProvider, InstanceProvider secondLazyProvider) {
        this.assetPackProvider = assetPackProvider;
        this.firstLazyProvider = firstLazyProvider;
        this.componentProvider = componentProvider;
        this.secondLazyProvider = secondLazyProvider;
    }

    @Override
    public final Object get() {
        InstanceProvider assetPack = this.assetPackProvider;
        InstanceProvider firstLazy = this.firstLazyProvider;
        InstanceProvider component = this.componentProvider;
        // The arguments follow the constructor order of h, and the casts throw ClassCastException
        // if a provider returns another type.
        return new com.google.android.play.core.assetpacks.h((com.google.android.play.core.assetpacks.b) assetPack.get(), LazyProviders.lazy(firstLazy), (AssetPackComponent) component.get(), LazyProviders.lazy(this.secondLazyProvider));
    }
}
