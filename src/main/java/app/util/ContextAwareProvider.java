package app.util;

import android.content.Context;

/**
 * A provider that delegates to one of two sub‑providers depending on whether
 * {@link ApiAvailabilityHelper#findInstance} finds an instance for the context.
 */
public final class ContextAwareProvider implements Provider {

    /** Supplies the current {@link Context} used to decide which backend to use. */
    public final Provider contextProvider;

    /** Chosen when no instance is found for the {@link Context}. */
    public final Provider baseServiceProvider;

    /** Chosen when an instance is found for the {@link Context}. */
    public final Provider instanceServiceProvider;

    public ContextAwareProvider(Provider contextProvider,
                                Provider baseServiceProvider,
                                Provider instanceServiceProvider) {
        this.contextProvider = contextProvider;
        this.baseServiceProvider = baseServiceProvider;
        this.instanceServiceProvider = instanceServiceProvider;
    }

    /**
     * Selects the appropriate service based on the {@link Context}
     * and returns it.
     *
     * @return the selected {@link ContextService}
     */
    @Override
    public final Object get() {
        // contextProvider must be a ContextHolder, or this cast throws ClassCastException.
        Context context = ((ContextHolder) contextProvider).getContext();
        // Both are wrapped on every call, but get() is called only on the chosen one.
        LazyProvider baseLazyProvider = ProviderUtils.lazy(baseServiceProvider);
        LazyProvider instanceLazyProvider = ProviderUtils.lazy(instanceServiceProvider);

        ContextService service;
        // The choice is made afresh on each get(); nothing is cached between calls.
        if (ApiAvailabilityHelper.findInstance(context) == null) {
            service = (ContextService) baseLazyProvider.get();
        } else {
            service = (ContextService) instanceLazyProvider.get();
        }
        Checks.requireNonNull(service);
        return service;
    }
}
