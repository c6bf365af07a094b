/*
 * Command group whose prepare fills getItems with nine file-item command objects, in this order.
 * Each is built from this group and its shared registry.
 */
package app.ui;

public class FileCommands extends AbstractBatchNotifier {
	protected final CommandList registry;

	public FileCommands(CommandList registry) {
		this.registry = registry;
	}

	@Override
	protected void prepare() {
		getItems().add(new CreateFolderCommand(this));
		getItems().add(new DeleteItemCommand(this));
		getItems().add(new MoveItemCommand(this));
		getItems().add(new RenameItemCommand(this));
		getItems().add(new CopyItemCommand(this));
		getItems().add(new ExistsCommand(this));
		getItems().add(new GetItemUrlCommand(this));
		getItems().add(new GetItemIdentifierCommand(this));
		getItems().add(new GetItemPathCommand(this));
	}
}
