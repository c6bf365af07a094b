package app.ui;

/**
 * A folder that keeps its own access list (a user's or a group's root): the keys assigned to it
 * and the keys that sign in its name.
 */
public interface FolderAccess {

	/**
	 * Takes the key off the access list.
	 */
	void revoke(ElementKey key);

	/**
	 * Whether the key is on the access list.
	 */
	boolean isAssigned(ElementKey key);

	/**
	 * Adds the entry if it belongs here; false if it does not.
	 */
	boolean tryAdd(Path entry);

	String getGroupName() throws NotLoggedInException;

	/**
	 * The key this folder's members sign with.
	 */
	Signature fetchKey() throws ElementException, PurchaseException;

	/**
	 * The key that signs notices sent in this folder's name.
	 */
	Signature getDefaultKey() throws ElementException;

	/**
	 * The keys of the children, deleted ones left out.
	 */
	java.util.ArrayList getChildren();
}
