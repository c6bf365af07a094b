/*
 * Shows a landing entry when the current shortcut target is a remote backup folder the user owns.
 * isLandingVisible and getMessage repeat the same owner-and-backup test. getEntries reads the
 * folder's backup configuration through getLandingRoot and keeps a one-element cache, rebuilt only
 * when that configuration is no longer equal to the last one seen.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The Class BackupLandingFacade.
 */
public class BackupLandingFacade extends LandingFacade implements EntryProvider {
	
	/**
	 * Holds zero or one BackupEntry, and every getEntries call returns this same list object.
	 */
	private List cachedItems = new ArrayList();
	
	private BackupConfig lastBackupInfo;
	
	
	public BackupLandingFacade(MainFacade browserFacade) {
		super(browserFacade);
	}

	public boolean isLandingVisible() throws ElementException, InterruptedException {
		try {
			RemoteFolder node = this.findLandingSource();
			if(node!=null && node.isOwnedByMe() && node.isBackupFolder()) {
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
	
	public BackupConfig getLandingRoot() {
		RemoteFolder node = this.findLandingSource();
		if(node!=null) {
			try {
				return node.getBackupConfig();
			} catch (ItemException e) {				
			}
		}
		return null;
	}

	public String getMessage() {
		try {
			RemoteFolder node = this.findLandingSource();
			if(node!=null && node.isOwnedByMe() && node.isBackupFolder()) {
				return Messages2.getString("BackupFolderLandingFacade.Message");
			}
		} catch (ItemException e) {
		}
		return "";
	}

	public boolean isAvailable() {
		return true;
	}

	/**
	 * Returns the single entry for the current backup configuration,
	 * rebuilding it only when the configuration changed.
	 */
	public Collection getEntries() {
		BackupConfig info = getLandingRoot();
		if(info==null) {
			cachedItems.clear();
			lastBackupInfo = null;
		}
		else if(!info.equals(this.lastBackupInfo)) {
			cachedItems.clear();
			cachedItems.add(new BackupEntry(info));
			lastBackupInfo = info;
		}
		return cachedItems;
	}
}
