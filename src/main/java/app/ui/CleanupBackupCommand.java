/*
 * Command named cleanupBackup, tied to its owning backup group and registry.
 */
package app.ui;

final class CleanupBackupCommand extends BaseCommand {
	final BackupCommands owner;

	CleanupBackupCommand(BackupCommands owner) {
		super("cleanupBackup", owner.registry);
		this.owner = owner;
	}
}
