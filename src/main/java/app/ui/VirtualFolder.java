/*
 * A synthetic top-level folder whose children depend on its FolderType: member nodes, shared
 * nodes, or the current root's visible items. Items are loaded and filtered while holding the
 * session, wrapped afterwards, and load failures become IOExceptions. Only MY_FILES is writable
 * and counts as root. The folder reports that it does not exist and ignores setLastModified.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFolder implements FolderItem, FolderEntry3 {

    private final CachingFileSystem session;

    private final FolderType mode;

    private static final Logger log = LoggerFactory.getLogger(VirtualFolder.class);

    public VirtualFolder(CachingFileSystem locks, FolderType mode) {
	this.mode = mode;
	this.session = locks;
    }

    public Collection getChildren() throws IOException {
	Collection result = new ArrayList<FolderEntry3>();
	try {
	    List items;
	    synchronized (session) {
		items = loadItems();
		items = ItemFilter.filterReadable(log, session, items);
	    }

	    for (AbstractItemNode item : (List<AbstractItemNode>) items) {
		NodeInfo node = AbstractNodeInfo.create(session, item);
		result.add(node);
	    }

	    return result;
	} catch (ItemException problem) {
	    throw AbstractItem.toIoException(problem);
	} catch (InterruptedException problem) {
	    InterruptedIOException iio = new InterruptedIOException();
	    iio.initCause(problem);
	    throw iio;
	}
    }

    private List loadItems() throws ItemException {
	switch (mode) {

	case MY_FRIENDS:
	    return ItemManager.getRootStore().getMemberNodes();
	case MY_GROUPS:
	    return ItemManager.getRootStore().getSharedNodes();
	case ROOT:
	case MY_FILES:
	// ROOT, MY_FILES and any other mode list the current root's visible items.
	default:
	    return ItemManager.getCurrentRoot().listVisible(false);
	}
    }

    public long getLastModified() {
	// There is no stored timestamp, so each call returns the current time.
	return System.currentTimeMillis();
    }

    public void setLastModified(long time) {

    }

    public boolean isReadOnly() {
	// Every mode except MY_FILES is read-only, and isRoot returns the opposite.
	return (mode != FolderType.MY_FILES);
    }

    public boolean isEmptyFolder() {
	return false;
    }

    public boolean isRoot() {
	return !isReadOnly();
    }

    public Name getPath() {
	return mode.getFolder();
    }

    public boolean exists() {
	return false;
    }

    public Path getKey() {
	// The key wraps the folder name supplied by the mode.
	return new Path(getPath());
    }

    public NodeType getNodeType() {
	return NodeType.FOLDER;
    }
}
