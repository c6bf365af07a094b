/*
 * Builds the command named isAssociatedWithLocalDevice on the backup group's registry and keeps
 * the group.
 */
package app.ui;

final class IsLocalDeviceAssociatedCommand
 extends BaseCommand
{
IsLocalDeviceAssociatedCommand(BackupCommands backups)
 {
super("isAssociatedWithLocalDevice",backups.registry);


this.backups=backups;

 }
final BackupCommands backups;
};
