/*
 * Builds the openDeviceSession command by name only and keeps its account group.
 */
package app.ui;

final class OpenDeviceSessionCommand
 extends Command2
{
OpenDeviceSessionCommand(AccountCommands account)
 {
super("openDeviceSession");


this.account=account;

 }
final AccountCommands account;
};
