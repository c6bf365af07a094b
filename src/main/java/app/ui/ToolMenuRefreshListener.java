/*
 * Refreshes the ActionMenuItem each time the tool menu appears, so its enabled states are current;
 * the hide event is ignored.
 */
package app.ui;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

class ToolMenuRefreshListener implements MenuListener
{
	final DownloadsPane panel;
	private final ActionMenuItem menuModel;

	ToolMenuRefreshListener(DownloadsPane pane, ActionMenuItem model)
	{
		this.panel = pane;
		this.menuModel = model;
	}

	public void menuHidden(MenuEvent event)
	{
	}

	public void menuShown(MenuEvent event)
	{
		this.menuModel.refresh();
	}
}
