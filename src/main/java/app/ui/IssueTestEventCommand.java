package app.ui;

/**
 * API command "issueTestEvent"; like the other event channel commands it only carries its name and
 * the handler it belongs to.
 */
class IssueTestEventCommand extends Command2 {
	final CommandLineHandler owner;

	IssueTestEventCommand(CommandLineHandler owner, String name) {
		super(name);
		this.owner = owner;
	}
}
