/*
 * Builds the getEmail command on the account group's server and keeps the group.
 */
package app.ui;

final class GetEmailCommand
 extends BaseCommand
{
GetEmailCommand(AccountCommands account)
 {
super("getEmail",account.server);


this.account=account;

 }
final AccountCommands account;
};
