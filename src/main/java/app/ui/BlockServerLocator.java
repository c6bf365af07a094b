package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Used for contacting block servers.
 *
 */
public class BlockServerLocator extends AllowedPortServer
{
    /**
     * The address holder
     *
     * @property catalog
     *
     * @type ServerAddressStore
     */
    private final ServerAddressStore catalog;
    /**
     * The data center to locate nodes for; may be null.
     *
     * @property dataCenter
     *
     * @type ServerRegion
     */
    private final ServerRegion dataCenter;

    /**
     * Constructor.
     *
     * @param mgr The client configuration containing address information for looking up remote services.
     */
    public BlockServerLocator(IApplicationInfo mgr)
    {
        // Leaves the data center null.
        this(mgr, null);
    }

    /**
     * Constructor.
     *
     * @param mgr The client configuration containing address information for looking up remote services.
     * @param dataCenter The data center to locate nodes for; may be null.
     */
    public BlockServerLocator(IApplicationInfo mgr, ServerRegion dataCenter)
    {
        // Supplies the default realm name for the base class.
        this(mgr, "LanladexBlocks", dataCenter);
    }

    /**
     * Constructor.
     *
     * @param cm The client configuration containing address information for looking up remote services.
     * @param darealmName The name of the realm.
     * @param dataCenter The data center to locate nodes for; may be null.
     */
    public BlockServerLocator(IApplicationInfo cm, String darealmName, ServerRegion dataCenter)
    {
        super(cm, darealmName);
        this.dataCenter = dataCenter;
        catalog = new ServerAddressStore(cm);
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AllowedPortServer#getPorts()
     */
    protected HostAddress[] getPorts() throws QuickRetryException
    {
        // The data center may be null and is passed to the address store unchanged.
        HostAddress[] addrs = catalog.getAddressesFor(ServiceType.BLOCKPROXY, dataCenter);
        if(addrs.length > 0)
        {
            // Only a non-empty result is returned. An empty one is turned into
            // QuickRetryException, whose message names the data center only when one is set.
            return addrs;
        }
        else
        {
            throw new QuickRetryException("no block proxy addresses known"+((dataCenter == null) ? "" : (" for data center " + dataCenter.toString())));
        }
    }
}
