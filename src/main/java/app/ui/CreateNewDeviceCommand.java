/*
 * Builds the createNewDevice command by name only and keeps its account group.
 */
package app.ui;

final class CreateNewDeviceCommand
 extends Command2
{
CreateNewDeviceCommand(AccountCommands account)
 {
super("createNewDevice");


this.account=account;

 }
final AccountCommands account;
};
