/*
 * Builds the getPasswordCount command on the account group's server and keeps the group.
 */
package app.ui;

final class GetPasswordCountCommand
 extends BaseCommand
{
GetPasswordCountCommand(AccountCommands account)
 {
super("getPasswordCount",account.server);


this.account=account;

 }
final AccountCommands account;
};
