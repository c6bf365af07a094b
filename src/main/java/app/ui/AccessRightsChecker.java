/*
 * Answers permission and public-state queries for one folder, reading any ItemException as false,
 * and creates the transaction that switches public visibility.
 */
package app.ui;

public class AccessRightsChecker {

	private RemoteFolder folder;
	
	public AccessRightsChecker(RemoteFolder folder2) {
		folder = folder2;
	}
	
	public boolean canEditAccess() {
		try {

			return folder.hasPermission(Permission.MANAGE_ACCESS_RIGHTS);
		}
		catch (ItemException error) {
			return false;
		}
	}

	public boolean isPublic() {
		try {

			return folder.isPublic();
		}
		catch (ItemException error) {
			return false;
		}
	}

	protected Transaction2 createGrant(boolean flag) throws ErrorEvent {
		try {
			// Returns null, so nothing needs awaiting, when the folder is already in the requested
			// state or its access rights can't be managed.
			if (flag == isPublic() || !canEditAccess()) {

				return null;
			}
			
			if (flag)
				return folder.createSharedView();
			else
				{
				return folder.createLinkView();
				}
		}
		catch (ItemException error) {
			throw new ErrorEvent(error);
		}
	}
}
