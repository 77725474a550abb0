/*
 * Factory2 that builds a ProvidedType by taking one value from each of two providers and passing
 * both to ProviderModule.provide. The static provideInstance does the actual work, so it can also
 * be called with dependencies already in hand; get only supplies them from the stored providers.
 * Nothing is cached: each get call queries both providers and calls the module again.
 */
package app.util;

public final class ProviderFactory implements Factory2<ProvidedType> {
    public final ProviderModule module;
    public final Provider<PrimaryDependency> primaryProvider;
    public final Provider<SecondaryDependency> secondaryProvider;

    public ProviderFactory(ProviderModule module, Provider<PrimaryDependency> primaryProvider,
                            Provider<SecondaryDependency> secondaryProvider) {
        this.module = module;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public static ProviderFactory create(ProviderModule module,
                                          Provider<PrimaryDependency> primaryProvider,
                                          Provider<SecondaryDependency> secondaryProvider) {
        return new ProviderFactory(module, primaryProvider, secondaryProvider);
    }

    public static ProvidedType provideInstance(ProviderModule module,
                                               PrimaryDependency primary,
                                               SecondaryDependency secondary) {
        // The module's result goes through Preconditions.checkNotNull with a message for the null
        // case, since this provides method is not marked nullable.
        return Preconditions.checkNotNull(module.provide(primary, secondary),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ProvidedType get() {
        // primaryProvider is queried before secondaryProvider because Java evaluates arguments
        // left to right.
        return provideInstance(module, primaryProvider.get(), secondaryProvider.get());
    }
}
