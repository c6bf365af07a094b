/*
 * Builds the checkUser command by name only and keeps its account group.
 */
package app.ui;

final class CheckUserCommand
 extends Command2
{
CheckUserCommand(AccountCommands account)
 {
super("checkUser");


this.account=account;

 }
final AccountCommands account;
};
