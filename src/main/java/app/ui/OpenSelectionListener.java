package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that navigates to a folder.
 *
 * <p>This class handles widget selection events.</p>
 */
class OpenSelectionListener extends SelectionAdapter
{
	final DetailsView view;
	private final RelationItem folder;

	/**
	 * Constructs a listener that navigates to the given folder.
	 *
	 * @param node The folder to navigate to.
	 */
	OpenSelectionListener(DetailsView context, RelationItem node)
	{
		view = context;
		folder = node;
	}

	/**
	 * Navigates to the folder given at construction.
	 */
	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// The event contents are ignored. Every selection navigates to the folder given at
		// construction.
		folder.navigateHome();
	}
}
