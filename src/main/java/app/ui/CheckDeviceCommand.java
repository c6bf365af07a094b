/*
 * Builds the checkDevice command by name only and keeps its account group.
 */
package app.ui;

final class CheckDeviceCommand
 extends Command2
{
CheckDeviceCommand(AccountCommands account)
 {
super("checkDevice");


this.account=account;

 }
final AccountCommands account;
};
