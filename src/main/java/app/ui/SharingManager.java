/*
 * Builds and owns the element-store stack: two FragmentDatabases, the StampStore, CacheStore,
 * ElementCache and TransactionMonitor, plus message executors and event listeners. The constructor
 * removes old store files, opens the current ones, and registers itself as a shutdown hook; start
 * then runs the scheduler. Other methods look up session, account and policy state through
 * Services2 and push fetched or published elements through the dispatcher.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharingManager implements Callback4 {
	static final Logger log = LoggerFactory.getLogger(SharingManager.class);
	private final FragmentDatabase metaStore;
	private final FragmentDatabase stampIndexStore;
	
	final StampStore syncEngine;
	
	private final TransactionMonitor scheduler;
	private final CacheStore replicator;
	
	private final ElementCache dispatcher;
	private final EventManager listeners;
	
	private final EventDispatcher clock;
	
	private final MessageExecutor executor;
	private final Database settings;
	/**
	 * Set via {@link #setListener(Callback3)}
	 */
	private Callback3 listener;
	
	private SourceHolder accountRef;
	
	private final IdGenerator blobStore;
	private MessageVisitor handlerPool;
	private final ShareManager stats;
	
	public SharingManager(NetworkController ic, StateStore osp) {
		PathProvider ep = osp.getIndex();
		blobStore = new IdGenerator(ic);
		settings = osp.getWriter();
		// A dirty flag already set at startup causes the current stores to be deleted and is
		// passed on to TransactionMonitor. Otherwise the flag is set and saved before the stores
		// open.
		boolean loadMetaC = settings.getState().isDirty();
		
		// These two stores are deleted on every start, whatever the flag says.
		FragmentDatabase.destroy(ep.getMetaDir(), "MetaB");
		FragmentDatabase.destroy(ep.getMetaDir(), "Stamps");
		
		if (loadMetaC) {
			FragmentDatabase.destroy(ep.getMetaDir(), "MetaC");
			FragmentDatabase.destroy(ep.getMetaDir(), "StampIndexB");
		} else {
			settings.getState().setDirty(true);
			settings.save();
		}
		
		// Place opening dbs after deleting older ones
		accountRef = new SourceHolder(blobStore);
		
		metaStore = new FragmentDatabase(new DataErrorHandler(), ep.getMetaDir(), "MetaC",
				new HeaderSerializer(), new RecordSerializer(accountRef), Flags.debugMode);

		stampIndexStore = new FragmentDatabase(new DataErrorHandler(), ep.getMetaDir(), "StampIndexB",
				new ElementKeyConverter(), new StampMapSerializer(), Flags.debugMode);

		// In debug mode the stores are asynchronous, a metadata store above 1 GiB (1,073,741,824
		// bytes) is cleared, and the dirty flag is reset right away.
		if (Flags.debugMode) {
			metaStore.setSynchronous(false);
			stampIndexStore.setSynchronous(false);
		}
		
		if (Flags.debugMode && metaStore.getSize() > 1024 * 1024 * 1024) {
			try {
				metaStore.clear();
				stampIndexStore.clear();
			} catch (Exception wly) {
				metaStore.close();
				stampIndexStore.close();
				throw new StoreException2(wly);
			}
		}
		
		if (Flags.debugMode) {
			settings.getState().setDirty(false);
			settings.save();
		}
		
		executor = new MessageExecutor(new ProxyHostProvider(AppContext.applicationInfo));
		listeners = new EventManager();
		stats = new ShareManager();
		
		clock = new EventDispatcher();
		syncEngine = new StampStore(clock, stampIndexStore, osp);
		// Uses its own RecordSerializer instance, built on the same accountRef as the metadata
		// store's.
		replicator = new CacheStore(metaStore, syncEngine,
				new RecordSerializer(accountRef));
		
		dispatcher = new ElementCache(replicator);
		
		scheduler = new TransactionMonitor(syncEngine, replicator, dispatcher,
				listeners, loadMetaC);
		
		// Makes accept run on shutdown, which closes both stores.
		AppContext.getInstance().addShutdownHook(this);
	}
	
	public StampStore getSyncEngine() {
		return syncEngine;
	}
	
	public TransactionMonitor getScheduler() {
		return scheduler;
	}
	
	/**
	 * ContentRef losses are only logged; any other header is published to the owner, which is the
	 * outer key of missingKey.
	 */
	public void onBlobLost(ContentDescriptor2 ref, KeyPair missingKey) {
		if (ref.getHeader() instanceof ContentRef) {
			log.error("Handling loss of blob contents not implemented "
					+ ref.getHeader() + ", " + missingKey);
		} else {
			ElementKey owner = missingKey.getOuterKey();
			publish(owner, new TypedMessage(ref.getHeader(), missingKey));
		}
	}
	
	/**
	 * Takes the notices the element store queued for the user (onBlobLost of other machines): the
	 * files whose contents were lost go to the repair list.
	 */
	public void requestRepairs(ElementKey user) {
		getExecutor().takeMessages(new RepairCollector(this), user, getPolicy());
	}

	private void publish(ElementKey owner, TypedMessage message) {
		// A new SharingCallback per call, so reply stamps are applied for this owner.
		getHandlerPool().dispatch(new SharingCallback(this, owner), owner,
				new TypedMessage[]{message},
				getPolicy());
	}
	
	public ElementCache getDispatcher() {
		return dispatcher;
	}
	
	public EventManager getListeners() {
		return listeners;
	}
	
	public ShareIndex getSharingState() {
		return Services2.getConfig().getSession().getCache();
	}
	public Session3 getSessionState() {
		return Services2.getConfig().getSession();
	}
	
	/**
	 * The key of the signed-in user's account room (the root of the user's tree, UserRoot.getKey;
	 * the parent of the user's entity and groups); ElementKey.ONE_KEY when no one is logged in.
	 */
	public ElementKey getCurrentUser() {
		try {
			return Services2.getConfig().getCurrentUser().getOwner();
		} catch (NotLoggedInException e) {
			return ElementKey.ONE_KEY;
		}
	}
	
	public ItemScheduler getAccountData() throws NotLoggedInException {
		return Services2.getConfig().getSession().getMessageQueue();
	}
	
	/**
	 * The files to insert again (the state store's reinsert list, which MaintenanceStatusAction
	 * also fills), offered while someone is logged in: the files listed are the account's.
	 */
	public ReinsertList getRepairService() throws NotLoggedInException {
		// Called only so that NotLoggedInException is thrown when no one is signed in; the result
		// is discarded.
		Services2.getConfig().getCurrentUser();
		return settings.getReinsertList();
	}
	
	public CacheStore getReplicator() {
		return replicator;
	}
	
	private void publishLink(Link6 link, ElementCallback sink) {
		// A link without payload is fetched with a null matcher rather than a PublicShareVisitor.
		PublicShareVisitor vis = link.getPayload() == null ? null : new PublicShareVisitor(
				link);
		getDispatcher().fetch(vis, link.toPair(), sink);
	}
	
	public IdGenerator getBlobStore() {
		return blobStore;
	}
	
	public void start() {
		scheduler.start();
	}
	
	public void accept(StoreException2 ne) {
		metaStore.close();
		stampIndexStore.close();
		
		// The dirty flag becomes true unless the exception is abort-chained, and it is saved only
		// when setDirty reports a change.
		boolean quitChain = !ne.isAbortChained();
		
		if (settings.getState().setDirty(quitChain)) {
			settings.save();
		}
	}
	
	public ShareManager getStats() {
		return stats;
	}

	public Callback3 getListener() {
		return listener;
	}
	public void setListener(Callback3 l) {
		listener = l;
	}
	
	public void processUpdate(ElementKey source,
			List syncMessages, Link6[] sharedGroups) {
		processUpdate(null, source, syncMessages, sharedGroups);
	}

	/**
	 * As above; the keys to push are fetched through the given matcher (a node passes the filter
	 * holding its access key, null reads without one).
	 */
	public void processUpdate(ElementMatcher matcher, ElementKey source,
			List syncMessages, Link6[] sharedGroups) {
		List<Link6> publicFolders = new ArrayList();
		ArrayList keysToPush = new ArrayList();
		// Fills both lists from the sync messages; they start empty here.
		getSyncEngine().collectNeeded(source, syncMessages, sharedGroups,
				keysToPush, publicFolders);
		
		ElementAdapter vg = new ElementAdapter();
		
		// Public folders are fetched before the other keys, and both share one ElementAdapter
		// sink.
		for (Iterator it = publicFolders.iterator(); it.hasNext();) {
			Link6 pf = (Link6) it.next();
			publishLink(pf, vg);
		}
		
		for (Iterator iter = keysToPush.iterator(); iter.hasNext();) {
			KeyPair pk = (KeyPair) iter.next();
			getDispatcher().fetch(matcher, pk, vg);
		}
	}
	
	public Signature getPolicy() {
		try {
			return getSessionState().getAccount().getKeyCache();
		} catch (NotLoggedInException e) {
			// When no one is logged in, a freshly created message serves as the policy.
			return MessageFactory3.createMessage();
		}
	}
	
	/** Sends block (restriction) requests over the element store executor. */
	public SectorManager getSectorManager() {
		// A new SectorManager on each call, all sharing the one executor.
		return new SectorManager(executor);
	}
	
	public MessageExecutor getExecutor() {
		return executor;
	}
	
	/**
	 * Static, so the lazy creation of handlerPool is serialized across all SharingManager
	 * instances.
	 */
	private static final Object lock = new Object();
	
	public MessageVisitor getHandlerPool() {
		synchronized (lock) {
			if (handlerPool == null) {
				// Created on first use, separate from executor, though built from the same kind of
				// host provider.
				handlerPool = new MessageExecutor(new ProxyHostProvider(AppContext.applicationInfo));
			}
			return handlerPool;
		}
	}
	
	public SourceHolder getAccountRef() {
		return accountRef;
	}
}
