/*
 * Builds the updateBackupDetails command on the backup group's registry and keeps the group.
 */
package app.ui;

final class UpdateBackupDetailsCommand
 extends BaseCommand
{
UpdateBackupDetailsCommand(BackupCommands backups)
 {
super("updateBackupDetails",backups.registry);


this.backups=backups;

 }
final BackupCommands backups;
};
