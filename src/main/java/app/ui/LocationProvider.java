/*
 * Supplies a remote root folder, a path and an owner key.
 */
package app.ui;

public interface LocationProvider {
	
	RemoteFolder getRoot() throws ItemException;
	
	String getPath() throws ItemException;
	
	ElementKey getOwner();
}
