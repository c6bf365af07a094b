/*
 * Builds the getCleanupStatus command on the backup group's registry and keeps the group.
 */
package app.ui;

final class GetCleanupStatusCommand
 extends BaseCommand
{
GetCleanupStatusCommand(BackupCommands backups)
 {
super("getCleanupStatus",backups.registry);


this.backups=backups;

 }
final BackupCommands backups;
};
