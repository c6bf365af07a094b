/*
 * Builds the transferDevice command by name only and keeps its account group.
 */
package app.ui;

final class TransferDeviceCommand
 extends Command2
{
TransferDeviceCommand(AccountCommands account)
 {
super("transferDevice");


this.account=account;

 }
final AccountCommands account;
};
