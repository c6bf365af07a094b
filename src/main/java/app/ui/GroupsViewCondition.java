/*
 * Enables the group search action only when a user is logged in, the view shows the groups
 * perspective, and the selection is either a single user root or an empty selection whose base has
 * the groups page selected.
 */
package app.ui;

public class GroupsViewCondition extends SearchGroupAction {

	@Override
	protected boolean checkEnabled() {
		if(!App.getStore().isLoggedIn()){
			return false;
		}
		
		ViewState currentState = getSelectionSource();
		if (currentState == null) {
			// With no selection source, the session's table model decides the current perspective.
			currentState = getMainFacade().getSessionFacade().getTableModel();
		}

		Selection currentSelection = getSelection();
		boolean selectionOnUserRoot = false;
		if (currentSelection.isSingle()) {
			selectionOnUserRoot = currentSelection.getSingleEntry() instanceof UserRoot;
		} else {
			if (currentSelection.isEmpty() && currentSelection.getBase() != null) {
				selectionOnUserRoot = currentSelection.getBase().getSelectedItem() instanceof GroupsPage;
			}
		}
		
		if ((Perspective.GROUPS == currentState.getBrowserType()) && selectionOnUserRoot) {
			return true;
		}
		return false;
	}

}
