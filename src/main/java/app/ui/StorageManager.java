/*
 * Coordinates outgoing requests and transfers with peers and owns the local storage node. attach
 * must run before most methods: it supplies the request table, the transfer manager and the
 * message sender, then wakes threads blocked in awaitNode. A request allocates a reference,
 * registers a handler under it, then sends a message; sendAttempt and registerRequest may schedule
 * follow-up tasks on OverdueWatcher. The storage node is created and disposed under
 * FragmentCache.LOCK, while its readers copy the field once and use that copy.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageManager {

    private static final Logger log = LoggerFactory.getLogger(StorageManager.class);
    private final ServerSession sender;
    /**
     * Request table taken from the transfer manager; null until attach runs.
     */
    HandlerTable requests;
    private final NodeStats settings;
    private final IApplicationInfo appInfo;
    private TransferManager session;
    private FragmentCache storageNode;
    private MessageSender transfer;

    /** Used for preventing floods */
    private long timestamp = System.currentTimeMillis();
    /**
     * Requests counted in the current window of about one second; registerRequest resets it.
     */
    private int requestCount = 0;

    public StorageManager(ServerSession dataSender, NodeStats settings, IApplicationInfo appInfo) {
        this.sender = dataSender;
        this.settings = settings;
        this.appInfo = appInfo;
    }
    
    /**
     * Blocks until attach has created the message sender. wait releases the monitor, so attach can
     * enter and call notifyAll.
     */
    @SneakyThrows
    public synchronized void awaitNode() {
        while (transfer == null) {
            wait();
        }
    }

    public synchronized void attach(TransferManager manager, StorageQuota quota) {
        this.session = manager;
        
        // attach is meant to run once; a second call fails this assertion when assertions are on.
        assert requests == null;
        requests = manager.getRouter();
        transfer = new MessageSender(sender, quota, appInfo);
        
        // Wakes every thread blocked in awaitNode.
        notifyAll();
    }

    /**
     * Creates the node on first call and returns that same node afterward, until disposeNode
     * clears it. The shared lock keeps two callers from each creating a node.
     */
    public FragmentCache getOrCreateNode(StateStore config) {
        synchronized (FragmentCache.LOCK) {
            if (this.storageNode == null) {
                this.storageNode = new FragmentCache(config);
            }
            return this.storageNode; 
        }
    }
    
    public Exception getNodeError() {
        // Reads the field once, so a concurrent disposeNode cannot null it between the check and
        // the call.
        FragmentCache node = this.storageNode;
        return node == null ? null : node.getLastError();
    }
    
    public void disposeNode() {
        synchronized (FragmentCache.LOCK) {
            if (this.storageNode != null) {
                this.storageNode.dispose();
                this.storageNode = null;
            }
        }
    }
    
    /**
     * Sends a request to address and requests to be called back on the specified
     * piece listener. Utility method, will create a reference.
     */
    public int sendRequestTo(final PartialKey key, final Address dest, PieceListener listener) {
        assert key != null;
        assert dest != null;
        assert listener != null;
        
        LocalReference ref = requests.allocateRequestRef();
        final KeyMessage2 response = new KeyMessage2(key, ref);
        requests.register(ref, new CallbackHandler(listener, dest, key));
        // Sent through the server session; sendRequest uses the message sender set up by attach
        // instead.
        this.sender.send(dest, response, true);
        return ref.getNumber();

    }

    /**
     * Set the delay in msec which is the amount of data trading slots * 10
     */
    public void setUploadDelay(int delay) {
        // For example, delay = 50 sets the limit to 500.
        settings.setLimit(delay * 10);
    }

    /**
     * Register download source with another peer.
     * 
     * @param key  Download this key
     * @param destination This peer has the key
     * @param source Will be called back with the data
     */
    @SneakyThrows
    public int sendRequestWithRetry(PartialKey key, Address destination, RequestSink source, int retryCount,
            int totalMsec) {
        // The tracker is registered under the new id before the first attempt, so a later
        // RetryRequest can find it through refreshHandler.
        LocalReference id = requests.allocateRequestRef();
        RequestTracker tracker = new RequestTracker(source);
        requests.register(id, tracker);
        sendAttempt(id, key, destination, tracker, retryCount, totalMsec);
        return id.getNumber();        
    }
    
    void sendAttempt(LocalReference id, PartialKey key, Address destination,
            final RequestTracker tracker, int retryCount, int totalMsec) throws NotConnectedException, InterruptedException {
        GetRequestMessage msg = new GetRequestMessage(tracker, key, id);
        this.sender.send(destination, msg, true);
        
        // schedule a retry
        if (retryCount > 0) {
            // Each retry task runs after totalMsec and calls sendAttempt with retryCount one
            // lower. So retryCount = 2 gives up to three sends in all, as long as the handler
            // stays registered.
            OverdueWatcher.INSTANCE.schedule(totalMsec, 1000, new RetryRequest(this, id, key,
                    destination, tracker, retryCount, totalMsec));
        }
    }

    /** Register download source with another peer. */
    public int sendRequest(Address source, PartialKey key, PieceListener listener) throws NotConnectedException {
        assert key != null;
        assert listener != null;
        
        LocalReference ref = requests.allocateRequestRef();
        final KeyMessage2 response = new KeyMessage2(key, ref);
        requests.register(ref, new CallbackHandler(listener, source, key));
        // Needs attach to have run, since the message sender is created there.
        this.transfer.send(source, null, response, true);
        return ref.getNumber();
    }

    /**
     * Starts a chunk transfer.
     */
    public TransferHandle startTransfer(Address destination, PartialKey key, int line, int limit, BitField destInit,
            BitField sourceInit, ChunkRequester requester, int retry, int delivery) throws NotConnectedException, InterruptedException {
        assert destination != null;

        LocalReference id = requests.allocateRequestRef();
        int recvPatience = getReceivePatience();
        // A patience above 10000 ms only logs a warning; the transfer still starts with it.
        if (recvPatience > 10000) {
            log.warn("suspiciously high receive patience " + recvPatience + " for first packet of " + key);
        }
        // The stream is opened first, so its accountant rate can go in the register message.
        SendSession tx = session.openStreamWithLimit(destination, id, null, line, destInit, sourceInit, limit, requester, recvPatience);
        registerRequest(key, limit, sourceInit, id, destination, tx, retry, delivery, true);
        return tx;
    }

    void registerRequest(PartialKey key, final int limit, BitField sourceInit, LocalReference id,
            Address destination, SendSession tx, int retry, int delivery, boolean direct) throws NotConnectedException, InterruptedException {
        // a little flood protection
        long duration = System.currentTimeMillis() - this.timestamp;
        // The window restarts once more than a second has passed. Example: 2001 requests inside
        // one window log a warning, but each request is still sent.
        if (duration > 1000) {
            this.timestamp = System.currentTimeMillis();
            this.requestCount = 0;
        }
        this.requestCount++;
        final int maxRequests = 2000;
        if (this.requestCount > maxRequests) {
            log.warn("too many get requests sent: " + this.requestCount + " in " + duration + " ms");
        }

        DataRateRegisterMessage msg = new DataRateRegisterMessage(key, id, tx.getAccountantRate(), 
            (limit == -1) ? 0 : limit, sourceInit);
        this.transfer.send(destination, tx, msg, direct);
        
        // A DeliveryTask is scheduled after delivery ms only when retries remain.
        if(retry > 0) {
            OverdueWatcher.INSTANCE.schedule(delivery, 1000, new DeliveryTask(this, id, key, limit, sourceInit, destination, 
                    tx, retry, delivery, direct));
        }
    }

    private int getReceivePatience() {
        // Example: a count of 1000 gives 3000 + 1000 * 3 = 6000 ms.
        return 3000 + settings.getCount() * 3;
    }

    /**
     * Puts a chunk to a given peer.
     */
    public Abortable putChunk(Address destination, boolean forceDirectTransfer, PartialKey key, ByteSource data,
            TransferListener2 listener, boolean sendPriority) throws NotConnectedException {
        assert key != null;
        assert data != null;

        assert listener != null;
        
        // Blocks until attach has run, since transfer and session come from it.
        awaitNode();
        
        SharedReference id = requests.allocateRef();
        RecordSender handler = new RecordSender(this.session, key, data, listener, id);
        FragmentKeyMessage msg = new FragmentKeyMessage(data.getSize(), key, id);
        requests.register(id, handler);
        // A direct transfer goes through the message sender with the handler and the given
        // priority; otherwise only the key message goes through the server session.
        if (forceDirectTransfer) {
            transfer.send(destination, handler, msg, sendPriority);
        } else {
            sender.send(destination, msg, true);
        }
        
        return handler;
    }

    public FragmentCache getStorageNode() throws CacheException {
        // Copies the field once, so the null check and the return see the same node.
        FragmentCache storageNode = this.storageNode;
        if (storageNode == null) {
            throw new CacheException("no storage node");
        }

        return storageNode;
    }

    public void shutdown() {
        disposeNode();
    }

    public boolean isReady() {
        try {
            FragmentCache node = storageNode;
            // Ready only when a node exists and reports full. A cache error during the check
            // counts as not ready.
            return (node != null && node.isFull());
        } catch (CacheException | CacheException2 e) {
            return false;
        }
    }

    public boolean hasStorageNode() {
        if (storageNode != null) { 
            return true;
        }
        return false;
    }

    /**
     * Fragments held by the storage node; 0 while there is none or its database can't be read.
     */
    public int getLoadedFragmentCount() {
        FragmentCache node = storageNode;
        if (node == null) {
            return 0;
        }
        try {
            return node.countFragments();
        } catch (CacheException2 e) {
            log.warn("could not count fragments", e);
            return 0;
        }
    }
}
