/*
 * Adapts a FilterHost into an ItemPredicate, passing each input to FilterHost.accepts after
 * casting it to FilterEntry, which throws for other types.
 */
package app.util;

public final class HostPredicate implements ItemPredicate {

    public final FilterHost host;

    public HostPredicate(FilterHost host) {
        this.host = host;
    }

    public static ItemPredicate create(FilterHost host) {
        return new HostPredicate(host);
    }

    @Override
    public boolean test(Object input) {
        return FilterHost.accepts(host, (FilterEntry) input);
    }
}
