/*
 * Reads and writes per-service address lists kept in application properties under
 * "serverAddresses.<type>". A value holds region entries such as "eu/h1,h2;us/h3": entries are
 * split on spaces or semicolons, the region from its addresses by a slash, and the addresses by
 * commas. A read passes each region name through a filter and shuffles the result, and
 * saveAddresses writes the same format back.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAddressStore {
    private static final Logger log = LoggerFactory.getLogger(ServerAddressStore.class);
    private static final Pattern ENTRY_SPLIT = Pattern.compile("[ ;]+");
    private static final Pattern HOST_SPLIT = Pattern.compile("[ /]+");
    private static final Pattern ADDRESS_SPLIT = Pattern.compile("[ ,]+");
    private final IApplicationInfo appInfo;

    public ServerAddressStore(IApplicationInfo appInfo) {
        this.appInfo = appInfo;
    }

    public HostAddress getFirstAddress(ServiceType type) throws QuickRetryException {
        HostAddress[] list = getAddresses(type);
        if (list.length < 1) {
            throw new QuickRetryException();
        }
        // The list is shuffled, so this is a random stored address rather than the first one
        // written.
        return list[0];
    }

    public HostAddress[] getAddresses(ServiceType type) {
        return readAddresses(type, new AcceptAllFilter3(this));
    }

    public HostAddress[] getAddressesFor(ServiceType type, ServerRegion region) {
        if (region == null) {
            return getAddresses(type);
        }
        final String name = formatKey(region);
        return readAddresses(type, new NameFilter(this, name));
    }

    private HostAddress[] readAddresses(ServiceType type, AddressFilter filter) {
        if (appInfo == null) {
            throw new RuntimeException("IApplicationInfo unavailable, but (obviously) needed");
        }
        final String key = propertyKey(type);
        String values = appInfo.getProperty(key);
        if (values == null) {
            // A missing property gives an empty array, not an exception.
            return new HostAddress[0];
        }
        final String[] entries = ENTRY_SPLIT.split(values);
        List<HostAddress> list = new ArrayList<HostAddress>();
        for (String entry : entries) {
            String[] hostAddress = HOST_SPLIT.split(entry);
            // Entries without an address part, such as "eu" or "eu/", are skipped; for "eu/h1/h2",
            // only h1 is used.
            if (hostAddress.length >= 2 && filter.filter(hostAddress[0])) {
                String[] addressList = ADDRESS_SPLIT.split(hostAddress[1]);
                for (String address : addressList) {
                    list.add(new HostAddress(address));
                }
                // Lets a filter end the scan after the entry it just accepted.
                if (filter.isDone()) {
                    break;
                }
            }
        }
        // The order is random on each call, so callers that take the first entry may get any
        // stored address.
        Collections.shuffle(list);
        return list.toArray(new HostAddress[list.size()]);
    }

    public void saveAddresses(List<ElementPermissions> grants) {
        for (ElementPermissions element : grants) {
            final String key = propertyKey(element.getId());
            final StringBuilder sb = new StringBuilder();
            // Each region becomes "region/a,b" and regions are joined by semicolons, which
            // readAddresses parses back; a region with no addresses is written as "region/", which
            // a read skips.
            final Set<Map.Entry<ServerRegion, List<HostAddress>>> entrySet = element.getGrants().entrySet();
            for (Map.Entry<ServerRegion, List<HostAddress>> entry : entrySet) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(formatKey(entry.getKey()));
                sb.append('/');
                boolean first = true;
                for (HostAddress address : entry.getValue()) {
                    if (first) {
                        first = false;
                    }
                    else {
                        sb.append(',');
                    }
                    sb.append(address.getDottedAddress());
                }
            }
            if (appInfo == null) {
                throw new RuntimeException("IApplicationInfo unavailable, but (obviously) needed");
            }
            try {
                appInfo.saveProperty(key, sb.toString());
            }
            catch (IOException exception) {
                // A failed save is logged, and the loop moves on to the next element.
                log.warn("failed to save server addresses in properties", exception);
            }
        }
    }

    protected String formatKey(ServerRegion region) {
        return region.toString().toLowerCase(Locale.ENGLISH);
    }

    protected String propertyKey(ServiceType type) {
        return "serverAddresses." + type.toString().toLowerCase(Locale.ENGLISH);
    }
}
