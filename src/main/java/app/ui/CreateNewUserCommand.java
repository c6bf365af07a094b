/*
 * Builds the createNewUser command by name only and keeps its account group.
 */
package app.ui;

final class CreateNewUserCommand
 extends Command2
{
CreateNewUserCommand(AccountCommands account)
 {
super("createNewUser");


this.account=account;

 }
final AccountCommands account;
};
