/*
 * Builds the getUserQuota command on the account group's server and keeps the group.
 */
package app.ui;

final class GetUserQuotaCommand
 extends BaseCommand
{
GetUserQuotaCommand(AccountCommands account)
 {
super("getUserQuota",account.server);


this.account=account;

 }
final AccountCommands account;
};
