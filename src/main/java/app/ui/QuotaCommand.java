/*
 * Base command built with the name getQuota and the owner's server, keeping its AccountCommands
 * owner.
 */
package app.ui;

final class QuotaCommand extends BaseCommand {

	final AccountCommands owner;

	QuotaCommand (AccountCommands owner) {
		super ("getQuota", owner.server);
		this.owner = owner;
	}
}
