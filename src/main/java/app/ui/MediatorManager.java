package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Holds the stores and the mediator record used by the client.
 *
 */
public class MediatorManager implements BackupSource {

    final StateStore core;

    private final IApplicationInfo appInfo;

    private final MediatorRecord session;

    private final ListenerHub storage;

    private final OnlineTimeLog settings;

    private final ReplFileStore cache;

    private BackupListAttribute handlerList;

    /**
     * The cache must exist before getOrCreate, which reads and writes it. On a first run with an
     * empty cache this blocks until the server answers.
     */
    public MediatorManager(StateStore core, IApplicationInfo appInfo) throws InterruptedException, RetryableIOException, ChainedIOException, SerializableException {
        this.appInfo = appInfo;
        this.core = core;
        this.settings = OnlineTimeLog.forPlayer(core);
        this.cache = new ReplFileStore(core.getIndex().getMachineFile());
        this.storage = new ListenerHub(SharedProxyManager.getInstance());
        this.session = MediatorRecord.getOrCreate(cache, storage, appInfo);

        if (!Flags.skipRoundTripStats) {
            Session.defaultSink = new RoundTripStats(session.getServer());
        }
    }

    public OnlineTimeLog getSettings() {
        return settings;
    }

    public MediatorRecord getSession() {
        return session;
    }

    /** Set by suspendRefresh: the host name as it was then; cleared by resumeRefresh. */
    private volatile String heldHostName;

    /**
     * Holds this computer's host name as it is now: later getHostName calls answer it without
     * looking the name up again, until resumeRefresh (used while a modal dialog picks a folder of
     * this computer).
     */
    public void suspendRefresh() {
        heldHostName = getHostName();
    }

    /** Ends suspendRefresh: getHostName looks the name up again. */
    public void resumeRefresh() {
        heldHostName = null;
    }

    /**
     * Order of preference: the local host name unless it is "localhost"; then the first interface
     * address whose reverse lookup yields a real name; then the last non-loopback IPv4 address
     * text; then the endpoint id.
     */
    public String getHostName() {
        if (heldHostName != null) {
            return heldHostName;
        }
        try {
            try {
                final String hostName = InetAddress.getLocalHost().getHostName();
                if (!hostName.equalsIgnoreCase("localhost")) {
                    return hostName;
                }
            } catch (UnknownHostException e) {
            }
            String name = null;
            for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
                for (Enumeration addresses = ((NetworkInterface) interfaces.nextElement()).getInetAddresses(); addresses
                        .hasMoreElements();) {
                    final InetAddress address = (InetAddress) addresses.nextElement();
                    final String hostNameResolved = address.getHostName();
                    final String hostAddress = address.getHostAddress();
                    // if ip => host, resolving failed, we don't use that
                    if (!hostNameResolved.equalsIgnoreCase("localhost")
                            && !hostNameResolved.equals(hostAddress)) {
                        return hostNameResolved;
                    } else if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        // we remember the local address, as fallback
                        name = hostAddress;
                    }
                }
            }
            if (name == null) {
                // fallback
                name = getEndpoint().toString();
            }
            return name;
        } catch (Error e) {
            // Any Error, not only exceptions, falls back to the endpoint id.
            return getEndpoint().toString();
        } catch (SocketException e) {
            return getEndpoint().toString();
        }
    }

    /** Returns the cached handler list. */
    public synchronized BackupListAttribute getHandlerList() {
        // Loaded lazily from cache slot 9. Anything there that is not a BackupListAttribute, such
        // as the NONE marker written by removeHandler, yields an empty list.
        if (handlerList == null) {
            Object sewn = cache.get(9);
            if (sewn instanceof BackupListAttribute) {
                handlerList = (BackupListAttribute) sewn;
            } else { // First access after startup
                handlerList = new BackupListAttribute(new KeyPair[0]);

            }
        }
        return handlerList;
    }

    /** Add a handler to the cached list. */
    public synchronized void addHandler(KeyPair e) {
        final BackupListAttribute list = getHandlerList();
        list.addBackup(e);
        // Written back after every change so that slot 9 matches the in-memory list.
        cache.put(9, list);
    }

    /** Remove a handler from the cached list. */
    public synchronized void removeHandler(ElementKey handlerId) {
        final BackupListAttribute list = getHandlerList();
        list.removeBackup(handlerId);
        // When the last handler is removed, slot 9 gets ElementKey.NONE and the cache is cleaned
        // up. This instance keeps returning the now-empty list object.
        if (list.hasBackups()) {
            cache.put(9, list);
        } else {
            cache.put(9, ElementKey.NONE);
            cache.cleanup();
        }
    }

    /**
     * Blocks until the callback has a result. The callback has already stored the items in the
     * settings by then. AppException is wrapped unchecked, and pf is shut down on every path.
     */
    public ElementKey[] fetchAll(final ElementKey parent) throws InterruptedException, ChainedIOException {
        final MediatorRecord f = getSession();
        final MediatorCallback callback = new MediatorCallback(this);
        final ElementMessageFactory pf = new ElementMessageFactory(
                SharedProxyManager.getInstance());
        try {
            pf.sendAdd(callback, parent, f.newContext());
            return (ElementKey[]) callback.awaitResultInterruptibly();
        } catch(final AppException | SerializableException re) {
            throw new RuntimeException(re);
        } finally {
            pf.shutdown();
        }
    }

    public ElementKey[] fetchArray(final ElementKey id) throws InterruptedException, ChainedIOException {
        try {
            return (ElementKey[]) fetchCallback(id).awaitResultInterruptibly();
        } catch (final AppException | SerializableException re) {
            throw new RuntimeException(re);
        }
    }

    /**
     * Returns without waiting. pf is shut down right after sending, before any result arrives.
     */
    public MediatorCallback fetchCallback(final ElementKey id) throws AppException {
        final MediatorRecord f = getSession();
        final MediatorCallback callback = new MediatorCallback(this);
        final ElementMessageFactory pf = new ElementMessageFactory(
                SharedProxyManager.getInstance());
        try {
            pf.sendRemove(callback, id, f.newContext());
            return callback;
        } finally {
            pf.shutdown();
        }
    }

    public MachineId getEndpoint() {
        return getSession().getServer();
    }

    public ReplFileStore getCache() {
        return cache;
    }

    public ListenerHub getStorage() {
        return storage;
    }

    public IApplicationInfo getAppInfo() {
        return appInfo;
    }

    public PublicKey getProfile() {
        return getSession().getProfile();
    }
}
