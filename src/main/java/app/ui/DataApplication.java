package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link CommonApplication} handling {@link StateStore} operations.
 */
public class DataApplication extends CommonApplication {

    private static final Logger log = LoggerFactory.getLogger(DataApplication.class);

    protected NetworkController network;
    private HttpFrontend httpServer;

    /**
     * Creates a new instance of the DataApplication class. Creates the network and, if enabled,
     * starts the http server.
     *
     * @param store     the StateStore.
     * @param config    the configuration used to create the network.
     * @param appInfo   the IApplicationInfo used by the application.
     * @param multiNode flag passed on to the network.
     */
    public DataApplication(StateStore store, MediatorManager config, IApplicationInfo appInfo, boolean multiNode) {
        super(store, appInfo);
        // Registers the 4110, 4111 and 4121 packet types before the network is created.
        MessageRegistry.register();
        this.network = new NetworkController(store, config, multiNode);
        ListenerRegistry.getInstance().add(new ConnectionInfoSection(this.network, store.getWriter().getTransferSettings()));
        ListenerRegistry.getInstance().add(new TradingStats(this.network, store.getWriter().getStorageQuota()));
        ServerConfig serverConfig = store.getWriter().getServerConfig();
        // The HTTP frontend starts only when enabled. An IOException is logged and construction
        // continues without it. An interrupt restores the flag and then fails construction.
        if (serverConfig.isEnabled()) {
            try {
                applySettings(serverConfig);
            } catch (IOException e) {
                log.warn("Could not start http server with settings " + serverConfig, e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the network of the current data application.
     *
     * @return application network
     */
    public static NetworkController currentNetwork() {
        // The cast throws ClassCastException if the context holds another application type; check
        // isInitialized() first.
        return current().network;
    }

    /**
     * Check wheter there is a DataApplication or not in the context.
     *
     * @return the answer
     */
    public static boolean isInitialized() {
        return (AppContext.isApplicationSet()) &&
            (AppContext.getApplication() instanceof DataApplication);
    }

    /**
     * Method for retreiving the Network controller.
     *
     * @return The Network controller.
     */
    public NetworkController getNetwork() {
        return this.network;
    }

    /**
     * Schedules the start of the data application.
     */
    public void scheduleStart() {
        // The constructor never starts the network. That happens later on the AppContext
        // scheduler.
        AppContext.getInstance().schedule(new StartTask(this));
    }

    /**
     * Method for retreiving the current DataApplication.
     *
     * @return the current data application.
     */
    public static DataApplication current() {
        return (DataApplication) AppContext.getApplication();
    }

    /**
     * Starts the HttpServer.
     *
     * @param interfaceToUse the interface to be used by the HttpSever.
     * @param port           the port that will listen for incoming connections.
     */
    public void startHttp(String interfaceToUse, int port) throws IOException, InterruptedException {
        // Any running server is stopped first, so at most one frontend is kept in httpServer.
        stopHttp();
        log.info("Starting http frontend at {}:{}", interfaceToUse, port);
        httpServer = HttpFrontend.getOrCreate(port, InetAddress.getByName(interfaceToUse));
    }

    /**
     * Stops the HttpServer.
     */
    public void stopHttp() throws InterruptedException {
        if (httpServer != null) {
            // Blocks until the server has fully stopped before the reference is cleared.
            httpServer.stop().join();
            httpServer = null;
        }
    }

    /**
     * Applies the passed settings. If the passed settings are different from the current ones, the
     * server will be restarted using the new settings.
     *
     * @param config the settings that will be used.
     */
    public void applySettings(final ServerConfig config) throws IOException, InterruptedException {
        if (httpServer != null && httpServer.isRunning()) {
            String currentInterface = httpServer.getInetAddress().getHostAddress();
            int currentPort = httpServer.getPort();
            String newInterface = config.getAddress();
            int newPort = config.getPort();

            // The host address is compared ignoring case. The same address and port keep the
            // running server.
            if (!currentInterface.equalsIgnoreCase(newInterface) ||
                currentPort != newPort) {
                stopHttp();
            }
        }

        // This also restarts a server that exists but is no longer running.
        if (httpServer == null || !httpServer.isRunning()) {
            try {
                startHttp(config.getAddress(), config.getPort());
            } catch (IOException e) {
                // Fallback: up to 10 random ports in 2000..61999. The first one that starts is
                // written back to the config. If all fail, the original IOException is rethrown.
                Random rand = new Random(System.currentTimeMillis());
                for (int i = 0; i < 10; i++) {
                    int port = rand.nextInt(60000) + 2000;
                    try {
                        startHttp(config.getAddress(), port);
                        config.setPort(port);
                        return;
                    } catch (IOException e1) {
                    }
                }

                throw e;
            }

        }
    }

    public String toString() {
        // Without a network, only the placeholder text is returned.
        if (this.network != null) {
            String primName;

            try {
                primName = "Data Application, prim id: not connected, ip: " +
                    this.network.getConnection().open();
            } catch (NotConnectedException d) {
                primName = "Data Application, not connected";
            }

            return primName + "\r\n\t(" + super.toString() + ")";
        } else {
            return "Data Application, ?";
        }
    }
}
