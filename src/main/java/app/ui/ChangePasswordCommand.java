/*
 * Builds the changePassword command on the account group's server and keeps the group.
 */
package app.ui;

final class ChangePasswordCommand
 extends BaseCommand
{
ChangePasswordCommand(AccountCommands account)
 {
super("changePassword",account.server);


this.account=account;

 }
final AccountCommands account;
};
