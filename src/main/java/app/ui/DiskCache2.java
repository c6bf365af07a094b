/*
 * Keeps a disk cache in three parts under one settings directory: a "Map" fragment database
 * holding LocalFile entries by hash, a "Small" fragment database holding byte arrays, and a
 * "Large" directory of files. Both databases open lazily, under one static lock, the first time
 * they are requested. Size accounting goes through UsageTracker: putEntry adds an entry's stored
 * size once it is complete, and updateEntry takes it back off. evict walks the map with
 * EvictionVisitor, saves the checkers it built, then revalidates every collected key; cleanOrphans
 * deletes Large files that have no map entry.
 */
package app.ui;
import java.io.FileNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskCache2 {

	final static Logger log=LoggerFactory.getLogger(DiskCache2.class);

	private File root;
	private File largeDir;

	private SafeMap mapStore;
	private FragmentDatabase smallStore;
	/**
	 * Static, so every instance shares it; it guards the lazy opening of both stores.
	 */
	private static final Object LOCK=new Object();
	private UsageTracker usage;

	/**
	 * Neither store is opened here; with enableFsck, both store directories are prepared and the
	 * Large directory is passed to FileUtil.clear before first use.
	 */
	public DiskCache2(File settingsDir, boolean enableFsck) throws FileNotFoundException {
		root=settingsDir;
		largeDir=new File(settingsDir, "Large");
		largeDir.mkdirs();

		QuotaConfig quota=new QuotaConfig(settingsDir);
		usage=new UsageTracker(this, largeDir, quota);

		if(enableFsck) {
			FragmentDatabase.prepareStore(new File(settingsDir,"Map"), "Map");
			FragmentDatabase.prepareStore
				(new File(settingsDir,"Small"), "Small");
			FileUtil.clear(largeDir, null);
		}
	}

	/**
	 * Opens the map store on first call and returns the same instance afterwards; both failures
	 * surface as the unchecked StoreException2, and on interruption the thread's interrupt flag is
	 * set again before throwing.
	 */
	private SafeMap getMapStore() {
		synchronized(LOCK) {
			if(mapStore==null) try {
				FragmentDatabase map=new FragmentDatabase
					(new DataErrorHandler(),
					 new File(root,"Map"),
					 "Map",
					 new ETConverter(),
					 new LocalFileSerializer(this),
					 Flags.debugMode);
				mapStore=new SafeMap(map);
				getUsage();
			} catch(CacheMissException e) {
				throw new StoreException2(e);
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new StoreException2(e);
			}
			return mapStore;
		}
	}

	/**
	 * An entry whose own hash differs from the requested key is deleted from the map and reported
	 * as null, so callers never receive a file for the wrong key.
	 */
	private LocalFile lookup(Key hash) {
		LocalFile lf=(LocalFile)getMapStore()
			.get(hash);
		if(lf!=null && !lf.getHash().equals(hash)) {
			log.error("Localfile had wrong hash: "+hash+", "+lf.getHash());
			getMapStore().remove(hash);
			lf=null;
		}
		return lf;
	}

	/**
	 * A big file is recovered from disk before it is returned; an IOException there is only
	 * logged, and the entry is still returned.
	 */
	public LocalFile getEntry(Content2 ti) {
		LocalFile lf=lookup(ti.getKey());
		if(lf instanceof BigLocalFile) {
			BigLocalFile blf=(BigLocalFile)lf;
			try {
				blf.recoverFromDisk();
			} catch(IOException e) {
				log.error("get", e);
			}
		}
		return lf;
	}

	public FragmentDatabase getSmallStore() {
		synchronized(LOCK) {
			if(smallStore==null) try {
				smallStore=new FragmentDatabase
					(new DataErrorHandler(),
					 new File(root, "Small"),
					 "Small",
					 new ETConverter(),
					 new ByteArrayCodec(),
					 100*1024*1024,
					 Flags.debugMode);
			} catch(CacheMissException e) {
				throw new StoreException2(e);
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new StoreException2(e);
			}
			return smallStore;
		}
	}

	/**
	 * The caller must hold the entry's monitor. The registered flag makes the size count once: a
	 * complete entry of 300 bytes adds 300 the first time, and later puts add nothing until
	 * updateEntry clears the flag.
	 */
	public void putEntry(LocalFile localFile) {
		assert Thread.holdsLock(localFile);
		if(!localFile.isRegistered() &&
		   localFile.allBlocksPresent()) {
			localFile.setRegistered(true);
			getUsage().addSize
				(localFile.getStoredSize());
		}
		getMapStore()
			.put(localFile.getHash(), localFile);
	}

	public UsageTracker getUsage() {
		return usage;
	}

	/**
	 * The budget is the larger of what the quota demands and minBytes, e.g. 2 GiB needed and 3 GiB
	 * requested gives 3 GiB. It sits in a one-element array so the visitor's deductions are
	 * shared, and entries last accessed over 24 hours ago count as old.
	 */
	public void evict(Set exclude, long minBytes) {
		try {
			long bytes=getUsage().getBytesToEvict();
			if(bytes<minBytes) bytes=minBytes;
			long[] budget=new long[] { bytes };
			ArrayList candidates=new ArrayList(); // <Key>
			long old=Clock2.getSyncedTime()-24*60*60*1000;
			ArrayList checkers=new ArrayList(); // <EntryChecker>
			getMapStore()
				.visitEntries(new EvictionVisitor
					      (this, candidates,
					       budget, old, exclude,
					       checkers));
			// Checkers are saved only after the walk over the map has ended.
			Iterator it=checkers.iterator();
			while(it.hasNext()) {
				EntryChecker checker=(EntryChecker)it
					.next();
				checker.save();
			}
			it=candidates.iterator();
			while(it.hasNext()) {
				Key key=(Key) it.next();
				// An entry that is not ready is skipped so the remaining keys are still processed.
				try {
					updateEntry(lookup(key));
				} catch(NotReadyException e) {}
			}

		} catch(CacheException2 e) {
			// The checked IOException escapes undeclared through sneakyThrow.
			throw sneakyThrow
				(new IOException().initCause(e));
		}
	}

	public void cleanOrphans(boolean deleteAll) {
		File[] files=largeDir.listFiles();
		if(files!=null) {
			boolean deletedAny=false;
			// The window runs from 1000 minutes before to one minute after the current time;
			// orphans modified outside it, including future timestamps, are deleted, or all
			// orphans when deleteAll is set.
			long now=System.currentTimeMillis()
				+60*1000;
			long old=now
				-1000*60000; // 1000 minutes
			SafeMap enumer=getMapStore();
			for(int fc=0;fc<files.length;++fc) {
				File file=files[fc];
				if(!enumer.contains(new Key(file.getName()))) {
					long lmod=file.lastModified();
					if(lmod<old || lmod>now || deleteAll)
						deletedAny|=file.delete();
				}
			}
			// Deleting files makes the cached total stale, so it is discarded and recomputed on
			// next use.
			if(deletedAny) getUsage().reset();
		}
	}

	public void updateEntry(LocalFile localFile)
		throws NotReadyException {

		if(localFile==null) return;

		// The size is read before revalidate, so the amount taken off is the one that was counted
		// when the entry was registered.
		long nv=localFile.getStoredSize();

		localFile.revalidate();
		if(localFile.isRegistered()) {
			getUsage().addSize(-nv);
			localFile.setRegistered(false);
		}
		if(localFile.isValid()) {
			getMapStore()
				.put(localFile.getHash(),
				     localFile);
		} else {
			getMapStore().remove(localFile.getHash());
		}
	}

	public File getLargeDir() {
		return largeDir;
	}

	public void tryUpdate(LocalFile localFile) {
		try {
			updateEntry(localFile);
		} catch(NotReadyException e) {}
	}

	/**
	 * Calling the getters opens either store if it is not open yet.
	 */
	public void suspendWrites() {
		getSmallStore().setSynchronous(false);
		getMapStore().setSynchronous(false);
	}

	public void resumeWrites() {
		getSmallStore().setSynchronous(true);
		getMapStore().setSynchronous(true);
	}

	public void compact() throws IOException {
		try {
			getSmallStore().compact(null);
		} catch(CacheException2 ex) {
			throw (IOException)
				new IOException().initCause(ex);
		} catch(CacheMissException ex) {
			throw (IOException)
				new IOException().initCause(ex);
		}
	}

	/**
	 * Only stores that are already open get closed; neither is opened just to close it.
	 */
	public void shutdown() {
		if(mapStore!=null) mapStore.close();
		if(smallStore!=null) smallStore.close();
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original Throwable is thrown unchanged; the return
		// type only lets callers write throw sneakyThrow(...).
		throw (T)thrown;
	}
}
