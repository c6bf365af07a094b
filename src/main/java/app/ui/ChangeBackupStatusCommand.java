/*
 * Command named changeBackupStatus, tied to its owning backup group and registry.
 */
package app.ui;

final class ChangeBackupStatusCommand extends BaseCommand {
	final BackupCommands owner;

	ChangeBackupStatusCommand(BackupCommands owner) {
		super("changeBackupStatus", owner.registry);
		this.owner = owner;
	}
}
