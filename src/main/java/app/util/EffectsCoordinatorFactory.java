/*
 * Builds an EffectsCoordinator from six providers. get pulls one value from each provider and
 * hands them to newInstance, which calls the EffectsCoordinator constructor directly. create is a
 * static alternative to the constructor, and newInstance lets a caller that already holds the six
 * values skip the providers. The factory keeps no state besides the providers, so each get call
 * builds a new coordinator.
 */
package app.util;

public final class EffectsCoordinatorFactory implements Factory2<EffectsCoordinator> {
    public final Provider<AppScope> appCoroutineScopeProvider;
    public final Provider<DefaultDispatcher> defaultDispatcherProvider;
    public final Provider<EffectsController> effectsControllerProvider;
    public final Provider<PrimaryEnvironment> env1Provider;
    public final Provider<SecondaryEnvironment> env2Provider;
    public final Provider<PermissionController> permissionControllerProvider;

    /**
     * Arguments follow the order used by create, newInstance and the EffectsCoordinator
     * constructor, while the fields are declared alphabetically, so keep the two orders apart when
     * adding a dependency.
     */
    public EffectsCoordinatorFactory(Provider<AppScope> appCoroutineScopeProvider, Provider<PermissionController> permissionControllerProvider, Provider<EffectsController> effectsControllerProvider, Provider<DefaultDispatcher> defaultDispatcherProvider, Provider<PrimaryEnvironment> env1Provider, Provider<SecondaryEnvironment> env2Provider) {
        this.appCoroutineScopeProvider = appCoroutineScopeProvider;
        this.permissionControllerProvider = permissionControllerProvider;
        this.effectsControllerProvider = effectsControllerProvider;
        this.defaultDispatcherProvider = defaultDispatcherProvider;
        this.env1Provider = env1Provider;
        this.env2Provider = env2Provider;
    }

    public static EffectsCoordinatorFactory create(Provider<AppScope> appCoroutineScopeProvider, Provider<PermissionController> permissionControllerProvider, Provider<EffectsController> effectsControllerProvider, Provider<DefaultDispatcher> defaultDispatcherProvider, Provider<PrimaryEnvironment> env1Provider, Provider<SecondaryEnvironment> env2Provider) {
        return new EffectsCoordinatorFactory(appCoroutineScopeProvider, permissionControllerProvider, effectsControllerProvider, defaultDispatcherProvider, env1Provider, env2Provider);
    }

    public static EffectsCoordinator newInstance(AppScope appCoroutineScope, PermissionController permissionController, EffectsController effectsController, DefaultDispatcher defaultDispatcher, PrimaryEnvironment env1, SecondaryEnvironment env2) {
        return new EffectsCoordinator(appCoroutineScope, permissionController, effectsController, defaultDispatcher, env1, env2);
    }

    @Override
    public EffectsCoordinator get() {
        // Each provider's get is called once per call here, in constructor argument order.
        return newInstance(appCoroutineScopeProvider.get(), permissionControllerProvider.get(), effectsControllerProvider.get(), defaultDispatcherProvider.get(), env1Provider.get(), env2Provider.get());
    }
}
