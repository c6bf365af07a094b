/*
 * Describes the landing view for the current shortcut target when it is a synchronized remote
 * folder. findLandingSource narrows the target to a RemoteFolder or null. getRootItems, getMessage
 * and isAvailable start from it and turn an ItemException into an empty list, an empty message or
 * false. isSyncActive checks the same target without requiring a RemoteFolder.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

/**
 * The Class SyncLandingFacade.
 */
public class SyncLandingFacade extends LandingFacade {

	
	public SyncLandingFacade(MainFacade mainFacade) {
		super(mainFacade);
	}

	/**
	 * Checks if is sync active.
	 * 
	 * @return true, if is sync active
	 */
	public boolean isSyncActive() {
		try {
			Folder2 nodeSpec = getBrowserFacade().getSessionFacade().getContext().getShortcutTarget();
			if(nodeSpec!=null && nodeSpec.isSynchronized()) {
				return true;
			}
		} catch (ItemException e) {		
		}
		return false;
	}
	
	public RemoteFolder findLandingSource() {
		Folder2 nodeSpec = getBrowserFacade().getSessionFacade().getContext().getShortcutTarget();
		return nodeSpec instanceof RemoteFolder? (RemoteFolder) nodeSpec: null;
	}
	
	public List getRootItems() {
		RemoteFolder node = this.findLandingSource();
		List list;
		if(node!=null) {
			try {
				Undeclared.mayThrow(ItemException.class);
				list = node.getChildNodes();
			} catch (ItemException e) {				
				list = Collections.emptyList();
			}
		}
		else {
			list = Collections.emptyList();
		}
		return list;
	}

	public String getMessage() {
		try {
			RemoteFolder node = this.findLandingSource();
			if(node!=null && node.isSynchronized()) {
				KeyPair[] rootItems = node.getNode().getRefs();
				// A null ref array counts as zero roots, which selects the plain message; three
				// refs give the root message with the count 3.
				int numItems = rootItems!=null? rootItems.length: 0;
				if(numItems>0) {
					return Messages2.getString("SyncLandingPane.rootMessage", Integer.valueOf(numItems));
				}
				else {
					return Messages2.getString("SyncLandingPane.message");
				}
			}
		} catch (ItemException e) {
		}
		return "";
	}

	public boolean isAvailable() {
		try {
			RemoteFolder node = this.findLandingSource();
			if(node!=null && node.hasSyncedChildren()) {
				return true;
			}
		} catch (ItemException e) {
		}
		return false;
	}
}
