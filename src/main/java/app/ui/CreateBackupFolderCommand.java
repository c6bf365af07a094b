/*
 * Command named createBackupFolder, tied to its owning backup group and registry.
 */
package app.ui;

final class CreateBackupFolderCommand extends BaseCommand {
	final BackupCommands owner;

	CreateBackupFolderCommand(BackupCommands owner) {
		super("createBackupFolder", owner.registry);
		this.owner = owner;
	}
}
