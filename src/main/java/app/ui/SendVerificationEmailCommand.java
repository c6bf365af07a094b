/*
 * Builds the sendVerificationEmail command by name only and keeps its account group.
 */
package app.ui;

final class SendVerificationEmailCommand
 extends Command2
{
SendVerificationEmailCommand(AccountCommands account)
 {
super("sendVerificationEmail");


this.account=account;

 }
final AccountCommands account;
};
