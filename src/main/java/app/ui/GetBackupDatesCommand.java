/*
 * Command named getBackupDates, tied to its owning backup group and registry.
 */
package app.ui;

final class GetBackupDatesCommand extends BaseCommand {
	final BackupCommands owner;

	GetBackupDatesCommand(BackupCommands owner) {
		super("getBackupDates", owner.registry);
		this.owner = owner;
	}
}
