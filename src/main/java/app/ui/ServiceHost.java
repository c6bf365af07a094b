/*
 * Builds and holds shared services: the blob executor, an object cache over it, a resource index,
 * download pool, upload dispatcher and handle queue. The constructor wires them, registers status
 * panels and a shutdown hook, and schedules run to start the pools later. accept shuts the
 * services down. Address changes reach setAddress, which cancels downloads and forces the uploader
 * offline.
 */
package app.ui;
import java.io.FileNotFoundException;

/**
 * Holds global service objects for quick access by other parts of the application.
 */
public class ServiceHost implements Runnable, Callback4, StateListener {
	/**
	 * Static, so lazy creation of both clients is serialized across all instances.
	 */
	private static final Object lock = new Object();

	private ContentResponseHandler cache;

	private ContentClient fallbackCache;

	private ObjectCache fileCache;

	private ExtIndex resourcePool;

	private DownloadPool workerPool;

	private UploadManager2 dispatcher;

	private ClientFileTracker tracker = new ClientFileTracker();
    private HandleManager queue;

    private ExtendedBlobCache executor;

    /**
     * Read at construction: null gives the download pool 1 worker, otherwise 12.
     */
    public static ElementKey defaultKind = null;

    public ServiceHost(NetworkController context, StateStore level) throws FileNotFoundException {
        executor = new BidirectionalCache(SharedProxyManager.getInstance(), new ConnectionFactory(AppContext.applicationInfo),
                level.getIndex().getBlobDir(), level.getWriter().getConfig().getCapacity());
        // The object cache uses the executor as its backend, so the executor must be built first.
        fileCache = new ObjectCache(level.getIndex(), executor);
		resourcePool = new ExtIndex(level.getIndex().getBaseDir());
        queue = new HandleManager();
        dispatcher = new UploadManager2(fileCache);
        workerPool = new DownloadPool(defaultKind == null ? 1 : 12, context.getConnection().getStats().getTraffic(), level.getWriter().getStorageQuota());
        context.forwardMessage(this);
        ListenerRegistry.getInstance().add(new UploadsStatusBox(this));
        ListenerRegistry.getInstance().add(new DownloadsPanel2(this));
        AppContext.getInstance().addShutdownHook((Callback4) this);
		// Pool startup waits for run, so the pools are not started inside the constructor.
		AppContext.getInstance().schedule(this);
	}

    public ExtendedBlobCache getExecutor() {
        return executor;
    }

    // Delayed initialization, scheduled from the constructor.
    public void run() {
        workerPool.init();
        dispatcher.schedule(tracker.getNodeRequester(), getCache(), DataApplication.currentNetwork().getConfig().getSession());
        executor.setHandleManager(queue);
    }

    public DownloadPool getWorkerPool() {
        return workerPool;
    }

    /**
     * One line each for the download pool and the upload in progress, for error reports.
     */
    public String getStatusInfo() {
        return workerPool + "\nUploader: current upload = " + dispatcher.getCurrentUpload();
    }

    public UploadManager2 getDispatcher() {
        return dispatcher;
    }

    public HandleManager getQueue() {
        return queue;
    }

    /**
     * Stops the pools first, then the object cache and index, and disposes the executor, which the
     * object cache uses as its backend, last.
     */
    public synchronized void accept(final StoreException2 error) {
        workerPool.shutDown();
        dispatcher.shutDown();
        fileCache.shutdown();
		resourcePool.close();
        executor.dispose();
    }

	/**
	 * @return Lazily created cache connection.
	 */
	public ContentResponseHandler getFallbackCache() {
		// Each getter creates its own client on first use, so the fallback and main clients are
		// distinct objects.
		synchronized (lock) {
			if (fallbackCache == null) {
				fallbackCache = new ContentClient(new ProxyHostProvider(AppContext.applicationInfo));
			}
			return fallbackCache;
		}
	}

	public ContentResponseHandler getCache() {
		synchronized (lock) {
			if (cache == null) {
				cache = new ContentClient(new ProxyHostProvider(AppContext.applicationInfo));
			}
			return cache;
		}
	}

    public TransferList lookupTask(ElementKey stub) {
        return getQueue().getGroup(stub);
    }

    public void handleTask(ElementKey location) {
        // Only ids of type 18 are passed on; other types are ignored.
        if (location.getType() == 18) {
            dispatchToTasks(location);
        }
    }

	/**
	 * Passes the given id to every transfer registered for it.
	 *
	 * @param path Id to pass on.
	 */
	private void dispatchToTasks(final ElementKey path) {
            if (path.getType() == 18) {
                final TransferList server = Services2.getHost().getQueue().getGroup(path);
                // Each transfer in the group is told of the deletion; a missing group means there
                // is nothing to notify.
                if (server != null) for (final ReadStream transfer : server.getTransfers()) {
                    transfer.onFileDeleted(path);
                }
                // If no task for this path then skip.
            } else {
                assert false : path;
            }
	}

	public ClientFileTracker getTracker() {
		return tracker;
	}

	public Content resolveCache(Content2 length) {
		// Equal content descriptions map to the same live instance from the object cache.
		return fileCache.getOrCreate(length);
	}

	public ObjectCache getFileCache() {
		return fileCache;
	}

	public ExtIndex getResourcePool() {
		return resourcePool;
	}

	@Override
    public void clearAddress() {
    }

    @Override
    public void setAddress(Address addr) {
        // Any new address cancels downloads and forces the uploader offline.
        getWorkerPool().cancelForOffline();
        getDispatcher().forceOffline();
    }
}
