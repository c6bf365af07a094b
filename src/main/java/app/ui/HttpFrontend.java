/*
 * Runs one process-wide HTTP server that sends each request to the first registered handler whose
 * path prefix matches the URI and returns a non-null response, falling back to DefaultHandler
 * otherwise. Handlers live in a static map that the static initializer fills with defaults and
 * that register() extends. The constructor starts the server and registers itself through
 * addShutdownHook, and stop() clears the singleton so a later getOrCreate binds a fresh server.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpFrontend extends HttpServer implements Callback4 {

    private static final Logger log = LoggerFactory.getLogger(HttpFrontend.class);
    /**
     * Keyed by each handler's path; registering a second handler with the same path replaces the
     * first.
     */
    private static HashMap handlers = new HashMap<String, RequestHandler2>();
    private static HttpFrontend instance = null;
    private int port;
    private InetAddress inetAddress;

    /**
     * Once an instance exists it is returned as is, even when the port or address given differ
     * from the ones it was started with.
     */
    public static HttpFrontend getOrCreate(int port, InetAddress inetAddress) throws IOException {
        if (instance == null) {
            instance = new HttpFrontend(port, inetAddress);
        }
        return instance;
    }

    private HttpFrontend(int port, InetAddress inetAddress) throws IOException {
        super(port, inetAddress, false);
        AppContext.getInstance().addShutdownHook(this);
        this.port = port;
        this.inetAddress = inetAddress;
        log.info("Started http frontend at {}:{}", inetAddress, port);
    }

    public static void register(RequestHandler2 handler) {
        HttpFrontend.handlers.put(handler.getPath(), handler);
    }

    static {
        // add default request handlers
        register(new StatusPageHandler(ListenerRegistry.getInstance()));
        register(new LogPageHandler());
        register(new StaticFileHandler("/css"));
        register(new StaticFileHandler("/images"));
        register(new StaticFileHandler("/js"));
        register(new TracePageHandler());
    }

    @Override
    public HttpResponse handle(
            final String uri,
            final String method,
            final Properties header,
            final Properties parms) {

        // HashMap has no iteration order, so when two registered prefixes both match a URI, which
        // is tried first is unspecified.
        for (Map.Entry<String, RequestHandler2> entry : ((Set<Map.Entry<String, RequestHandler2>>) handlers.entrySet())) {
            if (uri.startsWith(entry.getKey())) {
                HttpResponse response = entry.getValue().serve(uri, method, header, parms);
                // A null response means the handler declined, so the loop keeps looking for
                // another matching prefix.
                if (response != null) {
                    return response;
                }
            }
        }

        return new DefaultHandler().serve(uri, method, header, parms);
    }

    @Override
    public synchronized Thread stop() {

        Thread serverThread = super.stop();
        // Clearing the singleton lets the next getOrCreate create and bind a new server instead of
        // returning this stopped one.
        instance = null;

        return serverThread;
    }

    /**
     * Callback registered through addShutdownHook in the constructor; the argument is ignored and
     * the server is simply stopped.
     */
    public void accept(StoreException2 entry) {
        this.stop();
    }

    public int getPort() {
        return this.port;
    }
    
    public InetAddress getInetAddress() {
        return this.inetAddress;
    }

}
