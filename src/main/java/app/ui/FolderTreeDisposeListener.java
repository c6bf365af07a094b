/*
 * Releases the tree's three status icons when the tree is disposed, setting each to null so a
 * repeated event does not release it twice.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class FolderTreeDisposeListener implements DisposeListener {
    final FolderTree folderTree;

    FolderTreeDisposeListener(FolderTree folderTree) {
	this.folderTree = folderTree;
    }

    public void widgetDisposed(DisposeEvent event) {
	if (folderTree.progressIcon != null) {
	    folderTree.progressIcon.dispose();
	    folderTree.progressIcon = null;
	}
	if (folderTree.upToDateIcon != null) {
	    folderTree.upToDateIcon.dispose();
	    folderTree.upToDateIcon = null;
	}
	if (folderTree.modifiedIcon != null) {
	    folderTree.modifiedIcon.dispose();
	    folderTree.modifiedIcon = null;
	}
    }
}
