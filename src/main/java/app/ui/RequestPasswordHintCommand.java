/*
 * Builds the requestPasswordHint command by name only and keeps its account group.
 */
package app.ui;

final class RequestPasswordHintCommand
 extends Command2
{
RequestPasswordHintCommand(AccountCommands account)
 {
super("requestPasswordHint");


this.account=account;

 }
final AccountCommands account;
};
