/*
 * Toggles whether the upload facade shows completed transfers and puts the facade's new toggle
 * label on the pane's retry button.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewModeListener extends SelectionAdapter
{
	final DownloadsPane panel;
	private final UploadWindowFacade viewModel;

	ViewModeListener(DownloadsPane pane, UploadWindowFacade model)
	{
		this.panel = pane;
		this.viewModel = model;
	}

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		((UploadWindowFacade) this.panel.presenter).toggleShowCompleted();
		this.panel.retryButton.setText(this.viewModel.getToggleLabel());
	}
}
