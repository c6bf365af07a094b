package app.ui;

/**
 * Action that uses the selected file as folder thumbnail.
 * 
 */
public class FileUseAsFolderThumbAction
	extends StatefulAction
{
	/**
	 * Initializes the managed action.
	 * 
	 * @param facade File explorer facade.
	 * @param state File explorer state.
	 * @return the managed action
	 */
	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState state)
	{
		return super.initStateful(facade, ActionSet.FILE_USE_AS_FOLDER_THUMB, state);
	}
	/**
	 * @see app.ui.StatefulAction#doAction(app.ui.Selection, int)
	 */
	@Override
	protected void doAction(Selection selection, int majorActionFlags)
	{
		// The thumbnail is written to the base folder of the selection.
		Folder2 element = getSelection().getBase().getSelectedNode();
		AbstractItemNode node = getSelection().getSingleEntry();
		if (node != null)
		{
			int kb = node.getKind();
			// Only kind 0 is handled, matching checkEnabled.
			if (kb == 0)
			{
				ProgressTask task = new ProgressTask(getLabel(),
						Messages2.getString("FileUseAsFolderThumbAction.progress"));
				ServiceLocator.getUi().showProgress(getWindowShell(), task);
				task.addProgress(3);
				// ThumbnailGenerationTask performs the image work and ends the progress task.
				OverdueWatcher.INSTANCE.schedule(0L, 20, new ThumbnailGenerationTask(this, task, node, element));
			}
		}
	}

	/**
	 * @see app.ui.StatefulAction#checkEnabled()
	 */
	@Override
	public boolean checkEnabled()
	{
		try
		{
			Selection selection = getSelection();
			// Needs one selected item of kind 0 after resolving, a base folder, and EDIT_ELEMENT
			// on that folder.
			if (!selection.isSingle() || selection.getBaseEntity() == null)
				return false;
			Folder2 element = selection.getBaseEntity();
			AbstractItemNode node = selection.getSingleNode().resolveNode();
			if (!(node.getKind() == 0))
				return false;
			if (!element.getPermissions().allows(Permission.EDIT_ELEMENT))
				// no permission to edit
				return false;
			return true;
		}
		catch (ItemException e1)
		{
			return false;
		}
	}
}
