/*
 * Builds the changeDate command on the backup group's server and keeps the group.
 */
package app.ui;

final class ChangeDateCommand
 extends BaseCommand
{
ChangeDateCommand(BackupCommands2 commands)
 {
super("changeDate",commands.server);


this.commands=commands;

 }
final BackupCommands2 commands;
};
