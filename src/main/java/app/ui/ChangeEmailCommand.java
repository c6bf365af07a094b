/*
 * Builds the changeEmail command on the account group's server and keeps the group.
 */
package app.ui;

final class ChangeEmailCommand
 extends BaseCommand
{
ChangeEmailCommand(AccountCommands account)
 {
super("changeEmail",account.server);


this.account=account;

 }
final AccountCommands account;
};
