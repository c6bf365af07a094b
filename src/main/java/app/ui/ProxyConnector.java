/*
 * Owns at most one connection to the server described by PortConstants, opening it on demand
 * either directly or through a proxy, and remembers the last connect failure. Each open or reuse
 * first checks that stored failure and rethrows it, so callers fail fast until
 * failure.shouldGiveUp() lets getFailure discard it. connectWith runs the given operation when no
 * live channel exists and otherwise pumps the existing one, updating lastActivity, which
 * closeIfIdle checks. openSession needs an open channel, so connect must have succeeded before it
 * is called.
 */
package app.ui;

import com.btr.proxy.search.ProxySearch;
import com.btr.proxy.search.ProxySearch.Strategy;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.UnresolvedAddressException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyConnector implements ResolverListener {
    private static final Logger log = LoggerFactory.getLogger(ProxyConnector.class);
    /**
     * Source of addresses, proxy settings, the RSA key and the failure callback.
     */
    private final PortConstants server;
    private Connection channel;
    private long lastActivity;
    private long creationNanos;
    /**
     * Last connect or I/O failure, read and written under this object's lock through setFailure
     * and getFailure.
     */
    private RetryableIOException failure;
    /**
     * Remote address of the current channel, kept after close for use in error messages.
     */
    private SocketAddress boundAddress;

    public ProxyConnector(PortConstants server, boolean online) {
        this.server = server;
        if (!online)
            failure = new RetryableIOException("Hinted offline");
    }

    /**
     * Opens lazily; boundAddress is cleared first so a failed open leaves no address from an
     * earlier channel.
     */
    public Connection connect(PacketWriter writer, PacketReader reader) throws RetryableIOException, InterruptedException {
        if (channel == null) {
            boundAddress = null;
            channel = openChannel(writer, reader);
            boundAddress = channel.getRemoteAddress();
        }
        return channel;
    }

    /**
     * Attempts run in this order: direct when proxying is off; otherwise the configured proxy,
     * then direct; finally system-discovered proxies if a direct attempt throws.
     */
    protected Connection openChannel(PacketWriter writer, PacketReader reader) throws RetryableIOException, InterruptedException {
        RetryableIOException failure = getFailure();
        if (failure != null)
            throw failure;
        try {
            creationNanos = Clock.nanoTime();
            ProxySettings settings = server.getProxySettings();
            try {
                if (settings == null || !settings.isUseProxy())
                    return new Connection(reader, writer, server);
                try {
                    return new ProxiedConnection(reader, writer, settings, server);
                } catch (IOException e) {
                    // we are here if proxy is set but not working
                    Connection connection = new Connection(reader, writer, server);
                    try {
                        settings.setUseProxy(false);
                        settings.save();
                    } catch (IOException e1) {
                        log.warn("Could not save proxy settings", e1);
                    }
                    return connection;
                }
            } catch (IOException e) {
                // also retry proxy with possible new settings
                if (settings != null && settings.isProxyConfigured())
                    try {
                        return connectViaProxy(reader, writer, settings);
                    } catch (NetworkIOException networkError) {
                        // A network error from proxy discovery replaces the direct error as the
                        // reported cause; any other proxy error keeps the direct one.
                        e = networkError;
                    } catch (IOException other) {
                        // keep the original error
                    }
                server.connectionFailed(this);
                throw setFailure(new RetryableIOException("Could not connect to " + server.getName() + " at " + ArrayUtils.toString(server.getAddresses()), e));
            }
        } catch (UnresolvedAddressException e) {
            // Stored like other failures, but without notifying the server through
            // connectionFailed.
            throw setFailure(new RetryableIOException(e));
        } catch (QuickRetryException quick) {
            RetryableIOException failure1 = setFailure(new RetryableIOException(quick));
            server.connectionFailed(this);
            throw failure1;
        }
    }

    /**
     * Tries each discovered proxy for the first server host, skipping direct routes and address
     * types that are not InetSocketAddress.
     */
    private Connection connectViaProxy(PacketReader reader, PacketWriter writer, ProxySettings settings) throws IOException {
        ProxySelector selector;
        IOException e = new IOException("no proxy found");
        selector = findProxySelector(settings.isLegacyWindows());
        if (selector != null) {
            try {
                List<Proxy> proxies = selector.select(new URI("https://" + server.getAddresses()[0].getHost()));
                for (Proxy proxy : proxies) {
                    log.debug("found proxy setting: {}", proxy);
                    if (proxy.equals(Proxy.NO_PROXY) || !(proxy.address() instanceof InetSocketAddress))
                        continue;
                    ProxySettings newSettings = settings.withAddress((InetSocketAddress) proxy.address());
                    // A proxy equal to the current settings is skipped, since those settings
                    // already failed.
                    if (!settings.equals(newSettings))
                        try {
                            ProxiedConnection channel = new ProxiedConnection(reader, writer, newSettings, server);
                            try {
                                newSettings.save();
                            } catch (IOException e1) {
                                log.warn("Could not save settings", e1);
                            }
                            return channel;
                        } catch (IOException e1) {
                            // The first network error is kept as the reported cause; otherwise the
                            // latest failure replaces the "no proxy found" default.
                            if (!(e instanceof NetworkIOException))
                                e = e1;
                            log.debug("Error trying internet proxy", e1);
                        }
                }
            } catch (URISyntaxException e1) {
                throw new RuntimeException(e1);
            }
        }
        throw e;
    }

    /**
     * Strategies are consulted in the order added, and the IE strategy only for legacy Windows.
     */
    static public ProxySelector findProxySelector(boolean legacyWindows) throws RetryableIOException {
        try {
            ProxySearch proxySearch = new ProxySearch();
            proxySearch.addStrategy(Strategy.JAVA);
            proxySearch.addStrategy(Strategy.FIREFOX);
            if (legacyWindows)
                proxySearch.addStrategy(Strategy.IE);
            proxySearch.addStrategy(Strategy.OS_DEFAULT);
            proxySearch.addStrategy(Strategy.ENV_VAR);
            return proxySearch.getProxySelector();
        } catch (java.lang.NullPointerException e) {
            throw new RetryableIOException("Error in proxy library", e);
        } catch (IllegalArgumentException e) {
            throw new RetryableIOException("Could not parse proxy settings", e);
        } catch (Error e) {
            // Only an Error with legacyWindows set retries, and that retry passes false, so the
            // recursion goes at most one level deep.
            if (legacyWindows) {
                // retry without the internet explorer strategy
                log.info("Skipping internet explorer proxy settings", e);
                return findProxySelector(false);
            } else
                throw e;
        }
    }

    private synchronized RetryableIOException setFailure(RetryableIOException failure) {
        this.failure = failure;
        return this.failure;
    }

    synchronized public RetryableIOException getFailure() {
        // Once shouldGiveUp() reports true the failure is dropped and null is returned, allowing a
        // fresh attempt.
        if (failure != null && failure.shouldGiveUp())
            failure = null;
        return failure;
    }

    public boolean isConnected() {
        if (channel != null)
            return channel.isConnected();
        else
            return false;
    }

    /**
     * A processing error is stored, so later connect calls rethrow it through getFailure.
     */
    public void checkConnection() throws RetryableIOException {
        if (isConnected())
            try {
                channel.process();
            } catch (IOException e) {
                throw setFailure(new RetryableIOException("Last connected to: " + boundAddress, e));
            }
    }

    public void connectWith(ChannelHandler handler, Operation operation, PacketWriter writer, PacketReader reader) throws RetryableIOException, InterruptedException {
        RetryableIOException failure = getFailure();
        if (failure != null)
            throw failure;

        // Interrupts become InterruptedException with the cause attached and are not stored as
        // connection failures; other I/O errors are stored.
        if (isConnected())
            try {
                channel.process();
                // Set only after a successful process, so a failing channel does not count as
                // active.
                lastActivity = Clock.nanoTime();
            } catch (InterruptedIOException e) {
                throw (InterruptedException) new InterruptedException().initCause(e);
            } catch (ClosedByInterruptException e) {
                throw (InterruptedException) new InterruptedException().initCause(e);
            } catch (IOException e) {
                throw setFailure(new RetryableIOException("Last connected to: " + boundAddress, e));
            }
        else
            operation.execute(handler, this, writer, reader);
    }

    /**
     * The idle clock is lastActivity, which only a successful process in connectWith updates.
     */
    public void closeIfIdle() {
        // close if it has been a while since last used
        if (Clock.nanoTime() - lastActivity > 30_000_000_000L) // 30 sec
            close();
    }

    public void close() {
        if (channel != null) {
            channel.close();
            // Clearing the field makes the next connect open a fresh channel.
            channel = null;
        }
    }

    public ProtocolRequest openSession(Key2 channelAESKey) {
        // Requires an open channel; a session request is built only if the channel agrees to
        // switch to encryption, otherwise null is returned.
        if (channel.trySetEncrypted()) {
            PublicKey rsaKey = server.getPublicKey();
            return new ProtocolRequest(rsaKey, channelAESKey, server.getKeyVersion());
        } else
            return null;
    }

    @Override
    public String toString() {
        // Reads the field once so the null check and the use see the same channel; dividing the
        // creation age by 1,000,000 gives milliseconds.
        Connection connection = channel;
        return (connection == null ? "not bound" : connection.toString()) +
                ", " + failure + ", last channel creation: " + ((Clock.nanoTime() - creationNanos) / 1_000_000);
    }
}
