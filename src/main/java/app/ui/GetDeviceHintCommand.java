/*
 * Builds the getDeviceHint command by name only and keeps its account group.
 */
package app.ui;

final class GetDeviceHintCommand
 extends Command2
{
GetDeviceHintCommand(AccountCommands account)
 {
super("getDeviceHint");


this.account=account;

 }
final AccountCommands account;
};
