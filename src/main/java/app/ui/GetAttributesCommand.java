/*
 * Builds the getAttributes command on the backup group's server and keeps the group.
 */
package app.ui;

final class GetAttributesCommand
 extends BaseCommand
{
GetAttributesCommand(BackupCommands2 commands)
 {
super("getAttributes",commands.server);


this.commands=commands;

 }
final BackupCommands2 commands;
};
