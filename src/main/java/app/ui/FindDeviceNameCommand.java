/*
 * Builds the findDeviceName command by name only and keeps its account group.
 */
package app.ui;

final class FindDeviceNameCommand
 extends Command2
{
FindDeviceNameCommand(AccountCommands account)
 {
super("findDeviceName");


this.account=account;

 }
final AccountCommands account;
};
