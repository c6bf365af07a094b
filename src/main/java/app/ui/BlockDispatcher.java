/*
 * Routes block fetch requests and upload events to one BlockDriver per ServerRegion, picked from
 * the bucket's data center. A region's driver comes from the subclass's createDriver the first
 * time that region is used and is then kept in an EnumMap. Every driver is handed the same
 * SelectorThread, which is created along with the first driver.
 */
package app.ui;

import java.util.EnumMap;

public abstract class BlockDispatcher implements BlockDriver
{
    private SelectorThread driverPool;
    private EnumMap driversByType;

    {
        driversByType = new EnumMap(ServerRegion.class);
    }

    /**
     * Synchronized so two first-time callers for one region cannot both create a driver or a
     * second thread.
     */
    private synchronized BlockDriver getDriver(final ServerRegion region)
    {
        BlockDriver driver = (BlockDriver)driversByType.get(region);

        if (driver == null)
        {
            if (driverPool == null)
            {
                driverPool = new SelectorThread("Block driver");
            }

            driver = createDriver(region, driverPool);
            driversByType.put(region, driver);
        }

        return driver;
    }

    protected abstract BlockDriver createDriver(ServerRegion region, ChannelRunner channelRunner);

    public final void dispatchRequest(final BlockReceiver receiver, final BucketId bucketId,
                                      final short blockIndex, final BlockHash blockHash, final SessionKey2 sessionKey)
    {
        getDriver(bucketId.getDataCenter()).dispatchRequest(receiver, bucketId, blockIndex, blockHash, sessionKey);
    }

    public final void dispatchEvent(final ResultListener2 listener, final BucketId bucketId, final byte action,
                                    final Block block, final UploadPermission permission)
    {
        getDriver(bucketId.getDataCenter()).dispatchEvent(listener, bucketId, action, block, permission);
    }
}
