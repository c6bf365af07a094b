/*
 * Progress task for a backup refresh that keeps its starting action and returns fixed background
 * help text.
 */
package app.ui;

class SynchronizeBackupJob
	extends ProgressTask
{
	SynchronizeBackupJob(FileSynchronizeBackupAction action, String message, String title)
	{
		super(message, title);
		
		this.action = action;
	}
	
	@Override
	public String getHelpText()
	{
		return Messages2.getString("Backup.background");
	}

	final FileSynchronizeBackupAction action;
}
