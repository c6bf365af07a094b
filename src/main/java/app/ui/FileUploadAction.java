/*
 * Starts uploads for the selected committed files and reports each file's transfer state in an
 * info popup. checkEnabled rejects an empty selection, any navigable item, and any item whose
 * launch delegate is not a ByteStreamSource, which doAction casts to. For each committed item,
 * doAction opens a ReadStream, starts it, attaches an UploadListener that later reports failures,
 * pauses briefly and shows the current status. Uncommitted items get a wait message instead.
 */
package app.ui;

import java.io.IOException;

/**
 * Action for uploading files
 */
public class FileUploadAction extends StatefulAction {

	@Override
	public Action2 initFacadeOnly(MainFacade facade, ViewState state) {
		return super.initStateful(facade, ActionSet.FILE_UPLOAD, state);
	}

	/**
	 * @see app.ui.StatefulAction#doAction(app.ui.Selection, int)
	 */
	@Override
	public void doAction(Selection selection, int majorActionFlags) throws InterruptedException, ErrorEvent, ItemException {
		try {
			// A single timestamp is taken once and used for every item's readAt and requestStart
			// call.
			long now = Clock.now();
			ViewItem[] selectedItems = selection.getItems();
			for (ViewItem item : selectedItems) {
				if (item.getEntity().isCommitted()) {
					// A committed entity is assumed to be a ManagedFile; any other type makes this
					// cast throw.
					ManagedFile clientFile = (ManagedFile) item.getEntity();
					clientFile.notifyMessage(Messages2.getString("FileUploadAction.Checking"));
					ReadStream transfer;
					try {
						transfer = ((ByteStreamSource) item.getLaunchInfo().getDelegate()).readAt(now,
								new KeyPair[] { clientFile.getRef() });
					} catch (TransferFailedException e) {
						// no upload job to show for this item (one runs already or it was queued); go on with the rest
						continue;
					}
					// The listener is added after the start request and reacts only to a FAILED
					// result.
					transfer.requestStart(now);
					transfer.addListener(new UploadListener(this));
					// Blocks this thread for 200 ms before the status is read; an interrupt leaves
					// doAction as InterruptedException.
					Thread.sleep(200);
					String status = Messages2.getString("JobState.JobState", transfer.getStatusText());
					// The transfer's own error is nested inside the popup event built below.
					ErrorEvent currentState = new ErrorEvent(status, transfer.getStatus().getError(), false);
					String infoText = Messages2.getString("FileUploadAction.UploadState", item.getName(), transfer.getStatusText());
					showError(new ErrorEvent(Messages2.getString("InfoPopup.title"), infoText, currentState, false)); //$NON-NLS-1$ 
				} else {
					String caption = Messages2.getString("FileUploadAction.WaitForPendingTransaction", item.getName());
					showError(new ErrorEvent(caption));
				}
			}
		} catch (IOException e) {
			// Both I/O failure kinds are converted through wrapException, so doAction only throws
			// its declared exception types.
			throw wrapException(e);
		} catch (FileNotHereException e) {
			throw wrapException(e);
		}
	}

	/**
	 * @see app.ui.StatefulAction#checkEnabled()
	 */
	@Override
	protected boolean checkEnabled() throws ItemException {
		Selection selection = getSelection();
		if (selection.isEmpty())
			return false;

		ViewItem[] selectedItems = selection.getItems();
		for (ViewItem item : selectedItems) {
			// One navigable item disables the action for the whole selection.
			if (item.isNavigable())
				return false;

			// doAction casts this content to ByteStreamSource, so any other content disables the
			// action.
			if (!(item.getLaunchInfo().getDelegate() instanceof ByteStreamSource)) {
				return false;
			}

		}
		return true;
	}

	@Override
	public CellValue getHelpContext() {
		return new ImageLoader("actions/arrow_fat_up.gif"); //$NON-NLS-1$
	}
}
