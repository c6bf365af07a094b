/*
 * Builds the setTimeTravel command on the account group's server and keeps the group.
 */
package app.ui;

final class SetTimeTravelCommand
 extends BaseCommand
{
SetTimeTravelCommand(AccountCommands account)
 {
super("setTimeTravel",account.server);


this.account=account;

 }
final AccountCommands account;
};
