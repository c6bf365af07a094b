/*
 * Builds the closeSession command on the account group's server and keeps the group.
 */
package app.ui;

final class CloseSessionCommand
 extends BaseCommand
{
CloseSessionCommand(AccountCommands account)
 {
super("closeSession",account.server);


this.account=account;

 }
final AccountCommands account;
};
