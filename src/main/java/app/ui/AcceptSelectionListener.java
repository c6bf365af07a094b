package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that accepts a folder.
 *
 * <p>This class handles widget selection events.</p>
 */
class AcceptSelectionListener extends SelectionAdapter
{
	final DetailsView view;
	private final RelationItem folder;

	/**
	 * Constructs a listener that accepts the given folder.
	 *
	 * @param node The folder to accept.
	 */
	AcceptSelectionListener(DetailsView context, RelationItem node)
	{
		view = context;
		folder = node;
	}

	/**
	 * Accepts the folder via {@link RelationItem#accept()}.
	 */
	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// The event contents are ignored. Every selection accepts the folder given at
		// construction.
		folder.accept();
	}
}
