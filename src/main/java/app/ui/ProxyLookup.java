/*
 * Resolves a service name and a role name to socket endpoints by pairing each stored address of
 * that service with each of its ports.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ProxyLookup implements HostResolver {
    private final ServerAddressStore addressStore;

    public ProxyLookup(ServerAddressStore store) {
        this.addressStore = store;
    }

    public SocketEndpoint[] resolve(String service, String role) throws QuickRetryException {
        try {
            // A ValidationException from these name lookups is wrapped in RuntimeException by the
            // outer handler.
            ServiceType type = ServiceType.fromName(service);
            ServerRole serverRole = ServerRole.fromSimpleName(role);
            HostAddress[] addresses = addressStore.getAddresses(type);
            int[] ports;
            try {
                ports = ServiceType.registry.getPorts(type, serverRole);
            }
            catch (ValidationException exception) {
                // A failed port lookup is rethrown as QuickRetryException.
                throw new QuickRetryException(exception);
            }
            // The result is address-major: two addresses and three ports give six endpoints,
            // listing every port of the first address before the second address.
            List<SocketEndpoint> endpoints = new ArrayList<SocketEndpoint>(addresses.length * ports.length);
            for (HostAddress address : addresses) {
                for (int port : ports) {
                    endpoints.add(new SocketEndpoint(address, port));
                }
            }
            return endpoints.toArray(new SocketEndpoint[endpoints.size()]);
        }
        catch (ValidationException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Listeners are neither stored nor notified.
     */
    public void addListener(ResolverListener listener) {}
}
