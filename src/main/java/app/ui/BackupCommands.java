/*
 * Command group whose prepare fills getItems with ten backup command objects, in this order. Each
 * one is built from this group, so it can reach the shared registry passed in at construction.
 */
package app.ui;

public class BackupCommands extends AbstractBatchNotifier {
	protected final CommandList registry;

	public BackupCommands(CommandList registry) {
		this.registry = registry;
	}

	@Override
	protected void prepare() {
		getItems().add(new ListBackupFoldersCommand(this));
		getItems().add(new CreateBackupFolderCommand(this));
		getItems().add(new AssociateLocalDeviceCommand(this));
		getItems().add(new IsLocalDeviceAssociatedCommand(this));
		getItems().add(new GetBackupDatesCommand(this));
		getItems().add(new GetBackupDetailsCommand(this));
		getItems().add(new ChangeBackupStatusCommand(this));
		getItems().add(new UpdateBackupDetailsCommand(this));
		getItems().add(new GetCleanupStatusCommand(this));
		getItems().add(new CleanupBackupCommand(this));
	}
}
