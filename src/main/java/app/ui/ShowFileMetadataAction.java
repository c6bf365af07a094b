package app.ui;

/**
 * Shows the generic metadata of the single selected entry.
 */
public class ShowFileMetadataAction extends Action2 {
	public String getName() {
		return "Show file metadata";
	}

	protected void doAction(Selection selection, int id) {
		// checkEnabled enables this only when getSingleEntry is non-null.
		AbstractItemNode si = selection.getSingleEntry();
		String info = "Generic metadata of " + si + ":\n" + si.getItemMeta();
		getContext().showText(getWindowShell(), info);
	}

	protected boolean checkEnabled() {
		// Only enable if a single node is selected
		return (getSelection().getSingleEntry() != null);
	}
}
