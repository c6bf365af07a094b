/*
 * Presents a virtual file tree whose root holds contacts and groups folders, and forwards every
 * other path to a caching file system after resolving its root. The constructor registers login
 * and logout handlers. act recomputes the folder counts under the lock and adds or removes the
 * root entries. Outside the lock, it tells the status listener and the sync file handler. File
 * operations check permission on the parent only when that parent is the root or a root entry.
 * They map cache ItemException failures to ExchangeException, FileNotFoundException or
 * IOException.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteFileSystem {
	
	static final Logger log = LoggerFactory.getLogger(RemoteFileSystem.class);

	/**
	 * A Path built with no names serves as the root, both for change notifications and as the
	 * parent of root entries.
	 */
	static final Path rootPath = new Path();
	
	CachingFileSystem cache;
	
	final VirtualRootFolder rootNode;
	
	/**
	 * Guards the counts and root entries that act reads and changes.
	 */
	final Object lock = new Object();
	
	VirtualFolder contactsNode;
	
	VirtualFolder contactsFolder;
	
	VirtualFolder groupsFolder;
	
	/**
	 * Child count seen on the last act pass; zero means the contacts entry is absent from the
	 * root.
	 */
	int contactCount;
	
	int groupCount;

	/**
	 * May be null, as with the public constructor; act then changes the tree but notifies nobody.
	 */
	private final StatusCallback listener;
	
	public RemoteFileSystem() {
		// Builds with a 3000 ms interval for the cache and no status listener.
		this(3000, null);
	}
	
	RemoteFileSystem(long nextIntervalMillis, StatusCallback fsListener) {
		this.cache = new CachingFileSystem(nextIntervalMillis);

		rootNode = new VirtualRootFolder();		

		this.listener = fsListener;
		
		// install listeners for user login and logout
		App.getEventRouter().register(new FriendshipRegistrar(this), EventType2.USER_LOGGED_IN);
		App.getEventRouter().register(new UnmountListener(this), EventType2.USER_LOGGED_OUT);
	}

	final void act() {
		
		ChangeType event = null;
		ChangeType groupEvent = null;
		
		Path path = null;
		Path groupPath = null;
		
		synchronized (lock) {
			try {
				Name name = FolderType.MY_FRIENDS.getFolder();
				int count = contactsFolder.getChildren().size();
				// Only a change between zero and non-zero adds or removes the entry. Example: a
				// count of 3 with contactCount 0 puts the folder and sets ADDED. A later count of
				// 5 sets only the path, and with no event nothing is reported.
				if (count > 0 && contactCount == 0) {
					// add contacts entry
					rootNode.put(name, contactsFolder, true);
					// notify user interface about added entry
					event = ChangeType.ADDED;
				} else if (count == 0 && contactCount > 0) {
					// remove contacts entry
					rootNode.remove(name);
					// notify user interface about removed entry
					event = ChangeType.REMOVED;
				}
				if (contactCount != count) {
					// notify user interface about changed entry
					path = new Path(rootPath, name);
					contactCount = count;
				}
			} catch (IOException e) {
				// On failure the old count stays, so the next pass repeats the comparison.
				log.warn("Could not get list of contacts.", e);
			}
			// The groups block keeps its own event and path, so if both folders change in one pass,
			// each change is reported.
			try {
				Name name = FolderType.MY_GROUPS.getFolder();
				int count = groupsFolder.getChildren().size();
				if (count > 0 && groupCount == 0) {
					// add groups entry
					rootNode.put(name, groupsFolder, true);
					// notify user interface about added entry
					groupEvent = ChangeType.ADDED;
				} else if (count == 0 && groupCount > 0) {
					// remove groups entry
					rootNode.remove(name);
					// notify user interface about removed entry
					groupEvent = ChangeType.REMOVED;
				}
				if (groupCount != count) {
					// notify user interface about changed entry
					groupPath = new Path(rootPath, name);
					groupCount = count;
				}
			} catch (IOException e) {
				log.warn("Could not get list of groups.", e);
			}
		}
		// Listener and sync calls run after the lock is released, using values captured inside it.
		// Each change first reports the root as MODIFIED, then the entry itself.
		ChangeType[] events = { event, groupEvent };
		Path[] paths = { path, groupPath };
		for (int i = 0; i < events.length; i++) {
			event = events[i];
			path = paths[i];
			if (listener != null && event != null && path != null) {
				listener.onStatusChange(rootPath, ChangeType.MODIFIED);
				listener.onStatusChange(path, event);
				// update sync file list
				String filename = App.getListener().getConfig().getService(ApplicationInfoProvider.class).getProfile().toDisplayPath(path);
				if (event == ChangeType.REMOVED) {
					App.getListener().getConfig().getService(SyncFileHandler.class).onFileRemoved(new File(filename));
				} else {
					App.getListener().getConfig().getService(SyncFileHandler.class).onFileAdded(new File(filename));
				}
			}
		}
	}
	
	public void addListener(EntryFilter filter) {
		cache.addFilter(filter);
	}
	
	public void addListener(StringMatcher matcher) {
		cache.addTempFileMatcher(matcher);
	}
	
	/**
	 * Root and single-name entries come from the virtual root first. Anything else goes to the
	 * cache, and a ItemException there yields null.
	 */
	public NodeInfo getInfo(Path path) {
		// Root-level names found in the virtual root take precedence over any cached entry with
		// the same name.
		if (path.isRoot())
			return rootNode;

		if (path.length() == 1) {
			NodeInfo node = rootNode.getNode(path.getFirstName());
			if (node != null)
				return node;
		}
		try {
			return cache.getContentStream(RootFolderResolver.resolveRoot(path));
		} catch (ItemException e) {
			// ignore and map to null
		}
		return null;
	}	

	public void createFile(Path path) throws IOException {
		try {
			checkPermission(path.getParent(), FileOperation.ADD_FILE);

			cache.create(RootFolderResolver.resolveRoot(path));
		} catch (ItemException e) {
			// Access denial is checked before recoverability, and a recoverable failure becomes a
			// FileNotFoundException without its cause.
			if (e.isAccessDenied())
				throw (ExchangeException) new ExchangeException().initCause(e);
			if (e.isRecoverable())
				throw new FileNotFoundException();
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	private void checkPermission(Path path, FileOperation op) throws IOException {
		// Only nodes held by the virtual root can be checked. For deeper paths findContent returns
		// null, and no permission is tested here.
		Item2 node = findContent(path);
		if (node != null && !op.allows(node))
			throw new ExchangeException();
	}

	private Item2 findContent(Path path) {
		if (path.isRoot())
			return rootNode;

		if (path.length() == 1) {
			Item2 node = rootNode.getNodeInfo(path.getFirstName());
			if (node != null)
				return node;
		}
		return null;
	}	
	
	public void createFolder(Path path) throws IOException {
		try {
			checkPermission(path.getParent(), FileOperation.ADD_FOLDER);

			cache.createFolder(RootFolderResolver.resolveRoot(path));
		} catch (ItemException e) {
			if (e.isAccessDenied())
				throw (ExchangeException) new ExchangeException().initCause(e);
			if (e.isRecoverable())
				throw new FileNotFoundException();
			throw (IOException) new IOException().initCause(e);
		}
	}	
	
	public void move(Path src, Path dest, boolean overwrite) throws IOException {
		move(src, dest, overwrite, null);
	}
		
	public void move(Path src, Path dest, boolean overwrite, TaskMonitor monitor) throws IOException {
		try {
			checkPermission(src.getParent(), FileOperation.DELETE);

			// The destination permission depends on whether the source is a file or a folder. If
			// it is neither, the error is logged and the rename still runs.
			NodeInfo node = getInfo(src);
			if (node instanceof FileEntry4)
				checkPermission(dest.getParent(), FileOperation.ADD_FILE);
			else if (node instanceof FolderEntry3)
				checkPermission(dest.getParent(), FileOperation.ADD_FOLDER);
			else
				log.error("info for {} is null.", src);
			
			cache.rename(RootFolderResolver.resolveRoot(src), RootFolderResolver.resolveRoot(dest), overwrite, monitor);
		} catch (CacheFullException2 | ErrorEvent | TaskAbortException | QuotaExceededException | NoMatchException | ExceededMaxFileSizeException e) {
			// All these failures are wrapped as a plain IOException with the original as its
			// cause.
			throw (IOException) new IOException().initCause(e);
		} catch (ItemException e) {
			if (e.isAccessDenied())
				throw (ExchangeException) new ExchangeException().initCause(e);
			if (e.isRecoverable())
				throw new FileNotFoundException();
			throw (IOException) new IOException().initCause(e);
		}
	}	
	
	public void delete(Path path) throws IOException {
		try {
			checkPermission(path.getParent(), FileOperation.DELETE);

			cache.delete(RootFolderResolver.resolveRoot(path));
		} catch (ItemException e) {
			if (e.isAccessDenied())
				throw (ExchangeException) new ExchangeException().initCause(e);
			if (e.isRecoverable())
				throw new FileNotFoundException();
			throw (IOException) new IOException().initCause(e);
		}
	}
	
	/**
	 * Find a file path.
	 * @param path Path to file.
	 * @return Metadata object for path.
	 * @throws FileNotFoundException if path not found.
	 */
	public WritableItem getFile(Path path) throws FileNotFoundException, IOException {
		if (path.isRoot())
			return rootNode;

		if (path.length() == 1) {
			WritableItem node = rootNode.getNodeInfo(path.getFirstName());
			if (node != null)
				return node;
		}
		// Content returned from the cache is locked. Pass it to releaseFile to
		// unlock it.
		try {
			// Callers must hand the returned item to releaseFile. Items from the virtual root,
			// returned above, skip the cache lock.
			return cache.lockContent(RootFolderResolver.resolveRoot(path));
		} catch (ItemException e) {
			throw (FileNotFoundException) new FileNotFoundException(path.toString()).initCause(e);
		}
	}
	
	public void releaseFile(WritableItem content) throws IOException {
		cache.unlockContent(content);
	}

	public boolean isLoaded() {
		// Loaded here means the cache reports itself as persistent.
		return cache.isPersistent();
	}
	
}
