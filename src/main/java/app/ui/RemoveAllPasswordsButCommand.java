/*
 * Builds the removeAllPasswordsBut command on the account group's server and keeps the group.
 */
package app.ui;

final class RemoveAllPasswordsButCommand
 extends BaseCommand
{
RemoveAllPasswordsButCommand(AccountCommands account)
 {
super("removeAllPasswordsBut",account.server);


this.account=account;

 }
final AccountCommands account;
};
