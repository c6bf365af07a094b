/*
 * Builds the checkContract command by name only and keeps its account group.
 */
package app.ui;

final class CheckContractCommand
 extends Command2
{
CheckContractCommand(AccountCommands account)
 {
super("checkContract");


this.account=account;

 }
final AccountCommands account;
};
