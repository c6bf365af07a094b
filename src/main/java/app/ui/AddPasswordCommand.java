/*
 * Builds the addPassword command on the account group's server and keeps the group.
 */
package app.ui;

final class AddPasswordCommand
 extends BaseCommand
{
AddPasswordCommand(AccountCommands account)
 {
super("addPassword",account.server);


this.account=account;

 }
final AccountCommands account;
};
