/*
 * Builds the getExpirationDate command on the account group's server and keeps the group.
 */
package app.ui;

final class GetExpirationDateCommand
 extends BaseCommand
{
GetExpirationDateCommand(AccountCommands account)
 {
super("getExpirationDate",account.server);


this.account=account;

 }
final AccountCommands account;
};
