/*
 * Builds the clearCache command by name only and keeps its backup group.
 */
package app.ui;

final class ClearCacheCommand
 extends Command2
{
ClearCacheCommand(BackupCommands2 commands)
 {
super("clearCache");


this.commands=commands;

 }
final BackupCommands2 commands;
};
