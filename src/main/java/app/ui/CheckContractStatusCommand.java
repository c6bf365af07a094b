/*
 * Builds the checkContractStatus command on the account group's server and keeps the group.
 */
package app.ui;

final class CheckContractStatusCommand
 extends BaseCommand
{
CheckContractStatusCommand(AccountCommands account)
 {
super("checkContractStatus",account.server);


this.account=account;

 }
final AccountCommands account;
};
