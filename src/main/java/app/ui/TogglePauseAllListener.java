/*
 * Switches all downloads between paused and resumed according to whether any are active, sets the
 * button label to match, and then fires a synchronous download-state-changed event.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TogglePauseAllListener extends SelectionAdapter
{
	final DownloadsPane panel;

	TogglePauseAllListener(DownloadsPane pane)
	{
		this.panel = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		// With nothing active it resumes everything; otherwise it pauses through the presenter and
		// then pauses each undisposed transfer as well.
		if (!this.panel.presenter.hasActiveDownloads())
		{
			this.panel.clearButton.setText(Messages2.getString("DownloadsPane.PauseAll"));
			this.panel.presenter.resumeAll();
		}
		else
		{
			this.panel.clearButton.setText(Messages2.getString("DownloadsPane.ResumeAll"));
			this.panel.presenter.pauseAll();
		
			// Sort key 0 is passed because order does not matter when every item is paused.
			for (TransferItemFacade transferItemFacade : (ArrayList<TransferItemFacade>) this.panel.presenter.getItems(0)) {
				if (!transferItemFacade.isDisposed())
					transferItemFacade.pause();
			}
		}

		this.panel.updateButtonStates();
		// Fired after the button update, with this class's simple name as the event data.
		App.getEventRouter().fireSync(EventType2.DOWNLOAD_STATE_CHANGED, this.getClass().getSimpleName());
	}
}
