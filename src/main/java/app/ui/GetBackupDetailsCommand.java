/*
 * Builds the getBackupDetails command on the backup group's registry and keeps the group.
 */
package app.ui;

final class GetBackupDetailsCommand
 extends BaseCommand
{
GetBackupDetailsCommand(BackupCommands backups)
 {
super("getBackupDetails",backups.registry);


this.backups=backups;

 }
final BackupCommands backups;
};
