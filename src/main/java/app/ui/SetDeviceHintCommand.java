/*
 * Builds the setDeviceHint command on the account group's server and keeps the group.
 */
package app.ui;

final class SetDeviceHintCommand
 extends BaseCommand
{
SetDeviceHintCommand(AccountCommands account)
 {
super("setDeviceHint",account.server);


this.account=account;

 }
final AccountCommands account;
};
