/*
 * Supplies a ServiceClients.Stub for dependency injection: the factory holds a module and two
 * providers, and each get() pulls options and a channel from those providers and asks the module
 * to build the client. provideClient is static, so it can be called without a factory instance.
 */
package app.util;

public final class ClientProvider implements BindingFactory<ServiceClients.Stub> {
    public final ClientModule module;
    public final InstanceProvider<ChannelOptions> optionsProvider;

    public final InstanceProvider<io.grpc.t> channelProvider;

    public ClientProvider(ClientModule module, InstanceProvider<ChannelOptions> optionsProvider, InstanceProvider<io.grpc.t> channelProvider) {
        this.module = module;
        this.optionsProvider = optionsProvider;
        this.channelProvider = channelProvider;
    }

    public static ClientProvider create(ClientModule module, InstanceProvider<ChannelOptions> optionsProvider, InstanceProvider<io.grpc.t> channelProvider) {
        return new ClientProvider(module, optionsProvider, channelProvider);
    }

    public static ServiceClients.Stub provideClient(
            ClientModule module, ChannelOptions options, io.grpc.t channel) {
        // The client from createClient goes through ProvidesChecks.checkNotNull, whose message
        // states that this provider method may not return null.
        return ProvidesChecks.checkNotNull(module.createClient(options, channel), "Cannot return null from a non-@Nullable @Provides method");
    }

    public ServiceClients.Stub get() {
        // Options are fetched before the channel on every call; whether these are new instances
        // each time depends on the two providers.
        return provideClient(module, optionsProvider.get(), channelProvider.get());
    }
}
