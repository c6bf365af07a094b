/*
 * Builds the requestPasswordHintContract command by name only and keeps its account group.
 */
package app.ui;

final class RequestPasswordHintContractCommand
 extends Command2
{
RequestPasswordHintContractCommand(AccountCommands account)
 {
super("requestPasswordHintContract");


this.account=account;

 }
final AccountCommands account;
};
