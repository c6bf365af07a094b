/*
 * Supplies proxy host addresses from sources tried in order: an explicit list in the server proxy
 * property, the addresses stored for the proxy service, a loopback address in enabled test mode,
 * and finally a built-in fallback list. In test mode without the enabled flag it throws
 * QuickRetryException instead of using the fallback.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class ProxyHostProvider extends AllowedPortServer {
    /**
     * Each name and each numeric address becomes its own HostAddress.
     */
    private static final HostAddress[] FALLBACK_ADDRESSES = createAddresses(
        "proxy1.example", "203.0.113.1", "203.0.113.2",
        "proxy2.example", "203.0.113.3", "203.0.113.4",
        "proxy3.example", "203.0.113.5", "203.0.113.6",
        "proxy4.example", "203.0.113.7", "203.0.113.8"
        );
    private final ServerAddressStore addressStore;

    public ProxyHostProvider(IApplicationInfo appInfo) {
        this(appInfo, "Filevault");
    }

    public ProxyHostProvider(IApplicationInfo appInfo, String id) {
        super(appInfo, id);
        this.addressStore = new ServerAddressStore(appInfo);
    }

    @Override
    protected HostAddress[] getPorts() throws QuickRetryException {
        // The system property is read only when no application info is present.
        String cmdProxy = info == null ?
            System.getProperty("lanladex.server.proxy") :
            info.getProperty("server.proxy");
        if (cmdProxy != null) {
            // Splitting " a, b" gives {"", "a", "b"}, and the empty first item is dropped.
            HostAddress[] result = createAddresses(cmdProxy.split("[ ,;]+"));
            if (result.length > 0) {
                return result;
            }
        }
        HostAddress[] list = addressStore.getAddresses(ServiceType.PROXY);
        if (list.length > 0) {
            return list;
        }
        else if (Flags.isTestMode()) {
            if (Flags.isEnabled()) {
                String localhost = ServiceType.PROXY.buildLoopbackAddress(true, 0);
                return new HostAddress[] { new HostAddress(localhost)};
            }
            throw new QuickRetryException("No hardcoded fallback available");
        }
        assert FALLBACK_ADDRESSES.length > 0;
        // The array is cloned, so changes a caller makes to the returned array do not reach the
        // shared constant.
        return FALLBACK_ADDRESSES.clone();
    }

    /**
     * Null and empty entries are skipped, so the result may be shorter than the input.
     */
    private static HostAddress[] createAddresses(String... addresses) {
        List<HostAddress> result = new ArrayList<HostAddress>();
        for (String address : addresses) {
            if (address != null && !address.isEmpty()) {
                result.add(new HostAddress(address));
            }
        }
        return result.toArray(new HostAddress[result.size()]);
    }
}
