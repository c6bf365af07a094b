/*
 * Command group whose prepare fills getItems with four metadata command objects, each built from
 * this group and its registry.
 */
package app.ui;

public class MiscCommands extends AbstractBatchNotifier {
	protected final CommandList registry;

	public MiscCommands(CommandList registry) {
		this.registry = registry;
	}

	@Override
	protected void prepare() {
		getItems().add(new GetMetadataCommand(this));
		getItems().add(new SetMetadataCommand(this));
		getItems().add(new DeleteMetadataCommand(this));
		getItems().add(new ListMetadataKeysCommand(this));
	}
}
