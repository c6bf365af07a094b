/*
 * Builds the forceCloseSession command by name only and keeps its account group.
 */
package app.ui;

final class ForceCloseSessionCommand
 extends Command2
{
ForceCloseSessionCommand(AccountCommands account)
 {
super("forceCloseSession");


this.account=account;

 }
final AccountCommands account;
};
