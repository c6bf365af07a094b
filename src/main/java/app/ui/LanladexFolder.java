/*
 * Presents a managed folder as a folder item. Its children are its visible items that pass the
 * session filters, wrapped as node info, followed by the temp files the CachingFileSystem holds
 * for this folder's key. Loading and filtering happen while holding the shared lock, and wrapping
 * happens after it is released. Permission checks decide whether the folder counts as read-only or
 * as a root.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanladexFolder extends AbstractItem implements FolderItem {

    private static final Logger log = LoggerFactory.getLogger(LanladexFolder.class);

    public LanladexFolder(CachingFileSystem lock, Folder2 folder) {
	super(lock, folder);
    }

    public Collection getChildren() throws IOException {
	Path defaultPath;
	try {
	    defaultPath = getFolder().getDefaultPath();
	} catch (ItemException content) {
	    // A folder whose default path cannot be resolved lists as empty rather than failing.
	    return Collections.EMPTY_SET;
	} catch (InterruptedException problem) {
	    InterruptedIOException iio = new InterruptedIOException();
	    iio.initCause(problem);
	    throw iio;
	}
	return listChildren(defaultPath);
    }

    private Collection listChildren(final Path path) throws IOException {
	Collection children = new ArrayList<FolderEntry3>();
	try {

	    List items;
	    synchronized (lock) {
		if (log.isTraceEnabled())
		    log.trace("getting folder content for " + path);
		items = loadItems();
		items = ItemFilter.filterReadable(log, lock, items);
	    }

	    for (AbstractItemNode item : (List<AbstractItemNode>) items) {
		children.add(AbstractNodeInfo.create(lock, item));
	    }

	    // Temp files are appended after the stored items, and each is named by the leaf of its
	    // key.
	    for (TempFile temp : (Collection<TempFile>) lock.listTempFiles(getKey())) {
		children.add(new FileNode2(temp.getKey().getLeafName(), temp));
	    }

	    return children;
	} catch (ItemException problem) {
	    throw toIoException(problem);
	} catch (InterruptedException problem) {
	    InterruptedIOException iio = new InterruptedIOException();
	    iio.initCause(problem);
	    throw iio;
	}
    }

    private List loadItems() throws ItemException {
	return getFolder().listVisible(false);
    }

    protected Folder2 getFolder() {
	return (Folder2) super.getItem();
    }

    public boolean isReadOnly() {
	try {
	    return canAddChildren(getFolder());
	} catch (ItemException empty) {
	    return true;
	}
    }

    // true when nothing may be added to or written in the folder
    static boolean canAddChildren(AbstractItemNode c) throws ItemException {
	// The non-short-circuit | queries all four permissions. Holding any one of them on an item
	// that is not read-only gives false; for example, having only ADD_LINKS still makes the folder
	// writable.
	return !((c.hasPermission(Permission.ADD_FILES) | c.hasPermission(Permission.ADD_LINKS)
		| c.hasPermission(Permission.CREATE_FOLDERS) | c.hasPermission(Permission.WRITE))
		&& !c.isReadOnlyItem());
    }

    public boolean isEmptyFolder() {
	return getFolder().isExpandable2();
    }

    public boolean isRoot() {
	try {
	    // Holding CREATE_FOLDERS is what counts as root here, and an ItemException gives false.
	    return getFolder().hasPermission(Permission.CREATE_FOLDERS);
	} catch (ItemException p) {
	    return false;
	}
    }

    @Override
    protected AbstractItemNode getItem() {
	return getFolder();
    }
}
