package app.ui;
import java.io.FileNotFoundException;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Application that sets up the sharing manager, the service host and the user manager.
 */
public class AppDomain extends DataApplication {
    private SharingManager transferManager;
    private UserManager userInfo;
    private ServiceHost sessionHolder;

    /**
     * Creates a new AppDomain instance.
     *
     * @param info Information about the application
     */
    protected AppDomain(StateStore storeRoot, IApplicationInfo info, MediatorManager mediator,
            boolean createIfNeeded) throws FileNotFoundException {
        super(storeRoot, mediator, info, createIfNeeded);
        // The packet types are registered before any manager is built.
        PacketFactory5.register();

        sessionHolder = new ServiceHost(network, storeRoot);
        transferManager = new SharingManager(network, storeRoot);
        // The sharing manager's dispatcher becomes the service of the host's transfer queue, which
        // then starts its queued transfers.
        sessionHolder.getQueue().attachService(transferManager.getDispatcher());
        // The user manager needs the sharing manager, so it is created after it.
        userInfo = new UserManager(transferManager, network);
    }

    @Override
    public void scheduleStart() {
        super.scheduleStart();
        // The sharing manager starts only after the superclass has scheduled its own start.
        transferManager.start();
    }

    public static ServiceHost getStaticSessionHolder() {
        // These static getters throw ClassCastException if the current application is not an
        // AppDomain.
        DataApplication domain = AppContext.getApplication();
        AppDomain d = (AppDomain) domain;

        return d.sessionHolder;
    }

    public static SharingManager getStaticTransferManager() {
        DataApplication domain = AppContext.getApplication();
        AppDomain d = (AppDomain) domain;

        return d.transferManager;
    }

    /**
     * Returns the transfer manager of this application
     *
     * @return The transfer manager
     */
    public SharingManager getTransferManager() {
        return transferManager;
    }

    /**
     * Provides convenient access to the user information of the current application
     *
     * @return The user information
     */
    public static UserManager getStaticUserInfo() {
        DataApplication domain = AppContext.getApplication();
        AppDomain d = (AppDomain) domain;

        return d.userInfo;
    }

    /**
     * Provides access to the user information of this application
     *
     * @return The user information
     */
    public UserManager getUserInfo() {
        return userInfo;
    }

    /**
     * A description of this application, including information about the current user
     *
     * @return The description of this application
     */
    @Override
    public String toString() {
        String s = "Domain Application, user: " + userInfo.describeCurrentUser();
        return s + "\r\n\t(" + super.toString() + ")";
    }
}
