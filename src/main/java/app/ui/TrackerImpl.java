package app.ui;

import java.io.File;

/**
 * SyncFileHandler that ignores added and removed files, does nothing on flush and never reports
 * pending work.
 */
public class TrackerImpl implements SyncFileHandler {

	@Override
	public boolean hasPending() {
		return false;
	}

	@Override
	public void onFileAdded(File file) {
		
	}

	@Override
	public void onFileRemoved(File file) {
		
	}

	@Override
	public void flush() {
		
	}
	
}
