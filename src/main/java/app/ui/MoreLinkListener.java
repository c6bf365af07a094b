package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoreLinkListener extends SelectionAdapter
{
	final StatusBar statusBar;
	MoreLinkListener(StatusBar statusBar) { this.statusBar = statusBar; }

	public void widgetSelected(SelectionEvent e)
	{
		try
		{
			// A AccessDeniedException is swallowed, so the click then does nothing.
			PreferencesFacade.show(statusBar.getShell(), 3);
		}
		catch(AccessDeniedException ex)
		{
			// ignored
		}
	}
}
