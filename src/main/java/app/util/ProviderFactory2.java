package app.util;

/**
 * This class implements the Factory interface for creating ProvidedValue objects.
 * It provides a static method to instantiate the factory with a Module instance.
 */
public final class ProviderFactory2 implements Factory<ProvidedValue> {
    public final Module provider;

    /**
     * Creates a factory backed by the given module.
     *
     * @param provider The Module provider used to provide the ProvidedValue.
     */
    public ProviderFactory2(Module provider) {
        // The module is stored as given; a null here fails only when get() runs.
        this.provider = provider;
    }

    /**
     * Static factory method to create a ProviderFactory2 instance.
     *
     * @param provider The Module provider.
     * @return A new instance of ProviderFactory2.
     */
    public static ProviderFactory2 create(Module provider) {
        return new ProviderFactory2(provider);
    }

    /**
     * Provides the non-null ProvidedValue from the Module.
     *
     * @param provider The Module provider.
     * @return The ProvidedValue instance.
     */
    public static ProvidedValue provideNonNull(Module provider) {
        // A null from provideValue throws here with this message, so get() never returns null.
        return Preconditions.checkNotNull(provider.provideValue(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Gets the ProvidedValue instance.
     *
     * @return The ProvidedValue instance.
     */
    @Override
    public ProvidedValue get() {
        // No caching: each call asks the module again.
        return provideNonNull(provider);
    }
}
