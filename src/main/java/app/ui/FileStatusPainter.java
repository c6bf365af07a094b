/*
 * Paint listener that draws a small sync status icon over each tree item whose "fileStatus" data
 * is a SyncStatus. Icons come from the owning FolderTree, placed at the event origin plus
 * FolderTree's platform offsets.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class FileStatusPainter implements Listener {
    final FolderTree folderTree;

    FileStatusPainter(FolderTree folderTree) {
	this.folderTree = folderTree;
    }

    public void handleEvent(Event event) {
	TreeItem item = (TreeItem) event.item;
	GC gc = event.gc;
	if (item.getData("fileStatus") != null) {
	    SyncStatus status = (SyncStatus) item.getData("fileStatus");
	    // Synchronized and backed-up items share the up-to-date icon, and the two modified and two
	    // in-progress states each share one icon. Any other status draws nothing.
	    switch (status) {
	    case SYNCHRONIZED:
	    case BACKED:
		int x = event.x + FolderTree.iconOffsetX;
		int y = event.y + FolderTree.iconOffsetY;
		gc.drawImage(this.folderTree.upToDateIcon.getImage(), x, y);
		break;
	    case MODIFIED_SYNC:
	    case MODIFIED_BACKUP:
		x = event.x + FolderTree.iconOffsetX;
		y = event.y + FolderTree.iconOffsetY;
		gc.drawImage(this.folderTree.modifiedIcon.getImage(), x, y);
		break;
	    case IN_PROGRESS_SYNC:
	    case IN_PROGRESS_BACKUP:
		x = event.x + FolderTree.iconOffsetX;
		y = event.y + FolderTree.iconOffsetY;
		gc.drawImage(this.folderTree.progressIcon.getImage(), x, y);
	    }
	}
    }
}
