/*
 * Command2 named getStatus that keeps its AccountCommands owner; no server is passed to the
 * superclass.
 */
package app.ui;

final class StatusCommand2 extends Command2 {

	final AccountCommands owner;

	StatusCommand2 (AccountCommands owner) {
		super ("getStatus");
		this.owner = owner;
	}
}
