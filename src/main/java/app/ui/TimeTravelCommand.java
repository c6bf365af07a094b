/*
 * Base command built with the name getTimeTravel and the owner's server, keeping its
 * AccountCommands owner.
 */
package app.ui;

final class TimeTravelCommand extends BaseCommand {

	final AccountCommands owner;

	TimeTravelCommand (AccountCommands owner) {
		super ("getTimeTravel", owner.server);
		this.owner = owner;
	}
}
