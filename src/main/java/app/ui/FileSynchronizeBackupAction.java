/*
 * Refreshes the backup configuration of a selected remote folder while a progress dialog is shown.
 * checkEnabled accepts only a RemoteFolder that is not trashed, has owned children, and whose
 * first owned node is a ready BackupConfig with options other than TimePeriod.MINUTE. doAction
 * repeats the lookup, shows a SynchronizeBackupJob and passes that same job to refresh.
 */
package app.ui;

/**
 * A slot bound action.
 * 
 */
public class FileSynchronizeBackupAction
	extends StatefulAction
{
	/**
	 * Initializes the action.
	 * 
	 * @param facade File explorer facade.
	 * @param state File explorer state.
	 * @return stateful action
	 */
	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState state)
	{
		return super.initStateful(facade, ActionSet.FILE_SYNCHRONIZE_BACKUP, state);
	}

	/**
	 * @see app.ui.StatefulAction#doAction(app.ui.Selection, int)
	 */
	@Override
	protected void doAction(Selection selection, int majorActionFlags) throws ErrorEvent, ItemException
	{
		// The cast is unchecked here, so it depends on checkEnabled having accepted only
		// RemoteFolder targets.
		RemoteFolder folder = (RemoteFolder) selection.getTargetEntry();
		BackupConfig backupFolder = folder.getFirstOwnedNode();
		
		// With no owned node, no job is created and no dialog appears.
		if (backupFolder != null)
		{
			ProgressTask job = new SynchronizeBackupJob(
					this,
					Messages2.getString("FileSynchronizingBackupAction.SynchronizingFolder", folder.getNameString()),
					"");
			
			// The dialog is opened before refresh is called with the same job.
			ServiceLocator.getUi().showProgress(getWindowShell(), job);
			backupFolder.refresh(job);
		}
	}

	/**
	 * @see app.ui.StatefulAction#checkEnabled()
	 */
	@Override
	protected boolean checkEnabled()
	{
		try
		{
			Selection selection = getSelection();
			AbstractItemNode node = selection.getTargetEntry();
			if (!(node instanceof RemoteFolder))
				return false;
			
			RemoteFolder folder = (RemoteFolder) node;
			if (folder.isTrashed() || !folder.hasOwnedChildren())
			{
				return false;
			}
			
			BackupConfig config = folder.getFirstOwnedNode();
			if (config == null || !config.isReady() || config.getOptions() == TimePeriod.MINUTE)
			{
				return false;
			}
			
			return true;
		}
		catch (ItemException e)
		{
			// Any ItemException while inspecting the selection disables the action instead of
			// propagating.
			return false;
		}
	}
}
