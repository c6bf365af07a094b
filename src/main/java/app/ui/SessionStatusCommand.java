/*
 * Base command built with the name getSessionStatus and the owner's server, keeping its
 * AccountCommands owner.
 */
package app.ui;

final class SessionStatusCommand extends BaseCommand {

	final AccountCommands owner;

	SessionStatusCommand (AccountCommands owner) {
		super ("getSessionStatus", owner.server);
		this.owner = owner;
	}
}
