/*
 * Builds the openSession command by name only and keeps its account group.
 */
package app.ui;

final class OpenSessionCommand
 extends Command2
{
OpenSessionCommand(AccountCommands account)
 {
super("openSession");


this.account=account;

 }
final AccountCommands account;
};
