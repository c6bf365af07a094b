/*
 * Builds the notifyUser command on the account group's server and keeps the group.
 */
package app.ui;

final class NotifyUserCommand
 extends BaseCommand
{
NotifyUserCommand(AccountCommands account)
 {
super("notifyUser",account.server);


this.account=account;

 }
final AccountCommands account;
};
