/*
 * Verifies the stored content of one file and reports the outcome in a status text and a detail
 * text. The constructor hands the facade to OverdueWatcher.INSTANCE as a Runnable. run() streams
 * the content through FileHealthProgressListener, which adds to progress and aborts once
 * disposeIcons clears running. The footer reads progress to decide whether the dialog can close.
 */
package app.ui;

import java.io.IOException;

public class CheckFileHealthFacade extends DialogFacade implements Runnable {
	
	ManagedFile file;
	/**
	 * Volatile because the listener and run write it while the footer reads it; it reaches 100 on
	 * every outcome of an editable file.
	 */
	volatile double progress = 0.0;
	private String statusText;
	/**
	 * Cleared when the dialog closes; the listener then throws TaskAbortException at its next
	 * update.
	 */
	volatile boolean running = true;
	private String detailText;

	public CheckFileHealthFacade(ManagedFile file) {
		super(null);
		this.file = file;
		statusText = Messages2.getString("CheckFileHealthFacade.Running");
		OverdueWatcher.INSTANCE.schedule(0 , 2000, this);
	}

	@Override
	public FacadeHeader createHeader() {
		String info = "";

		try {
			// If the name can't be read, the header shows an empty info line.
			info = file.getNameObject().toString();
		} catch (ItemException e) {
		}
		return new FacadeHeader(getTitle(), info);
	}
	
	@Override
	public FooterPane createFooter() { return new CheckFileHealthButtons(this); }
	
	@Override
	public String getTitle() { return Messages2.getString("CheckFileHealthFacade.Integrity"); }
	
	public void run() {
		// Refreshes before the check and again after it, so the final status text is shown.
		scheduleDelayedRefresh();;
		
		if (file.canEdit()) {
			try {
				CachedFileContent stream = file.obtainStream();
				
				stream.verify(file, createListener());
				statusText = Messages2.getString("CheckFileHealthFacade.Success");
			}
			catch (ItemException error) {
				statusText = Messages2.getString("CheckFileHealthFacade.Unable");
				detailText = error.getMessage();
			}
			catch (TaskAbortException cancel) {
			} catch (UnsupportedContentException e) {
				statusText = Messages2.getString("CheckFileHealthFacade.Unable");
				detailText = Messages2.getString("FilePropertiesFacade.OldHashKey");
			} catch (HashMismatchException e) {
				statusText = Messages2.getString("CheckFileHealthFacade.Failed");
				detailText = Messages2.getString("CheckFileHealthFacade.FailedMsg");
				try {
					// Appends the file's ref and pixels when readable; failures keep the plain
					// message, and an interrupt restores the thread's flag.
					detailText +=
						"\n\n" + Messages2.getString("CheckFileHealthFacade.FileInfo") + ":" +
						" " + file.getRef() + " " + file.getPixels();
				} catch (ItemException e1) { 
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
				}
			} catch (IOException e) {
				statusText = Messages2.getString("CheckFileHealthFacade.Unable");
				detailText = Messages2.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
			} catch (FileNotHereException e) {
				statusText = Messages2.getString("CheckFileHealthFacade.Unable");
				detailText = Messages2.getString("CheckFileHealthFacade.UnableCause", e.getMessage());
			}
			progress = 100.0;
		}
		else
			statusText = Messages2.getString("CheckFileHealthFacade.Download");
		scheduleDelayedRefresh();;
	}
	
	@Override
	public void disposeIcons() {
		// Stops a verification still in progress through the listener.
		running = false;
		super.disposeIcons();
	}

	public String getStatusText() { return statusText; }
	
	public int getProgress() { return (int) progress; }
	
	private TaskMonitor createListener() throws TaskAbortException {
		return new FileHealthProgressListener(this);
	}

	public String getDetailText() {
		return detailText;
	}
}
