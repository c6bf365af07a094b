/*
 * Builds the listBackupFolders command on the backup group's registry and keeps the group.
 */
package app.ui;

final class ListBackupFoldersCommand
 extends BaseCommand
{
ListBackupFoldersCommand(BackupCommands backups)
 {
super("listBackupFolders",backups.registry);


this.backups=backups;

 }
final BackupCommands backups;
};
