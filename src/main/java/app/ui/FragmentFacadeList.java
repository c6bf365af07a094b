/*
 * Builds and holds the fragment rows of one managed file for a status view. getFacades opens the
 * file's fragment array once, wraps each non-null tuple in a FragmentFacade that reports back
 * through onChanged, and caches the resulting array. getStats and refreshAll work on that cache. A
 * read failure returns an empty array that is not cached, so the next call tries again.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class FragmentFacadeList extends ControlUpdater implements ControlListener2 {
	private final ManagedFile folder;
	private final BigFileContent client;

	private FragmentFacade[] facades;
	
	public FragmentFacadeList(ManagedFile folder, BigFileContent client) {
		this.folder = folder;
		this.client = client;
	}
	
	public FragmentFacade[] getFacades() {
		try {
			if (facades == null) {
				FragmentArray fragments = client.openFile(false, folder.getRef());
				if (fragments != null) {
					List<FragmentFacade> list = new ArrayList<FragmentFacade>();
					Key bfKey = client.getBigFileContent().getKey();
					for (FragmentTuple f: fragments.nonNullTuples()) {
						FragmentFacade ff = new FragmentFacade(bfKey, f);
						ff.setListener(this);
						list.add(ff);
					}
					facades = list.toArray(new FragmentFacade[list.size()]);
				}
				else {
					facades = new FragmentFacade[0];
				}
			}
			return facades;
		} catch (IOException e) {
			return new FragmentFacade[0]; 
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			return new FragmentFacade[0];
		} catch (ArgumentException e) {
			return new FragmentFacade[0];
		}
	}
	
	/**
	 * Counts only the cached rows, so before getFacades has run every count is 0. Server online
	 * counts checked server fragments that are not deleted. Node online counts locally loaded
	 * fragments, and node deleted is a subset of those. A fragment that is both a server fragment
	 * and has a storage node adds to both groups. The deleted flag is written by both the
	 * storage-node answer and the server answer, so either answer can move a row into the deleted
	 * count.
	 */
	public String getStats() {
		int nodeFrags = 0, nodeOnline = 0, nodeDel = 0, nodeTimeout = 0, nodeExpected = 0;
		int serverFrags = 0, serverOnline = 0;
		if (facades != null) {
			for (FragmentFacade f: facades) {
				if (f.getFragment().isServer()) {
					serverFrags++;
					if (f.isServerChecked()) {
						if (!f.isDeleted()) {
							serverOnline++;
						}
					}
				}
				
				if (f.getFragment().hasStorageNode()) {
					nodeFrags++;
					if (f.getFragment().getAddress() != null) {
						nodeExpected++;	
					}
					if (f.isLocallyLoaded()) {
						nodeOnline++;
						if (f.isDeleted()) {
							nodeDel++;
						}
					}
					if (f.isTimedOut()) {
						nodeTimeout++;
					}
				}
			}
		}
		return "Node frags: " + nodeFrags + ", (online: " + nodeOnline + ", timeout: " + nodeTimeout + ", deleted: " + nodeDel + ", expected: " + nodeExpected + "), " + 
		       "server frags: " + serverFrags + " (online: " + serverOnline + ")";
				
	}

	public String getTitle() {
		try {
			return Messages2.getString("FragmentStatusFacade.states.for", folder.getDefaultPath());
		} catch (ItemException | InterruptedException e) {
			// Checked failures become an unchecked StoreException2.
			throw new StoreException2(e);
		}
	}

	/**
	 * Any change in one fragment row redraws the whole list.
	 */
	public void onChanged() {
		refreshNow();
	}

	public boolean isDisposed() {
		return false;
	}
	
	/**
	 * getFacades must have run first, because facades is null before that.
	 */
	public void refreshAll() {
		for (FragmentFacade ff: facades) {
			ff.refresh();
		}
	}

	public Control getControl() {
		return getListener().getControl();
	}
}
