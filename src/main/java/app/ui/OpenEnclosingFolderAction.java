/*
 * Navigates to the folder containing the single selected entry and opens the entry there, using a
 * different label in cloud box mode.
 */
package app.ui;

public class OpenEnclosingFolderAction extends StatefulAction {

	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState selectionSource) {
		return super.initStateful(facade, Flags.cloudBoxMode ? Messages2.getString("CloudBox.OpenEnclosingFolder") : ActionSet.FILE_OPEN_ENCLOSING_FOLDER, selectionSource);
	}

	@Override
	protected void doAction(Selection selection, int options) {
		getMainFacade().getSessionFacade().openItemIn(selection.getSingleEntry().getAccessInfo(),
				selection.getSingleEntry());
	}

	@Override
	protected boolean checkEnabled() {
		try {
			Undeclared.mayThrow(ItemException.class);
			Selection selection = getSelection();
			AbstractItemNode entry = selection.getSingleEntry();
			// Disabled inside a CloudBoxContext group, without a single entry or a base, when the
			// parent is already the view's base entity, and when either the entry or its parent is
			// a UserRoot.
			return !(getMainFacade().getContentFacade().getGroup() instanceof CloudBoxContext)
					&& (entry!=null && (entry.getAccessInfo() != selection.getBaseEntity()
							&& !(entry.getAccessInfo() instanceof UserRoot) && !(entry instanceof UserRoot) && getSelection()
							.getBase() != null));
		} catch (ItemException e) {
		}
		return false;
	}
}
