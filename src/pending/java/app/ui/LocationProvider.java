package app.ui;

/**
 * Where a synced folder lives: its remote root, its path and its owner.
 */
public interface LocationProvider {
	
	RemoteFolder getRoot();
	
	String getPath();
	
	ElementKey getOwner();
}
