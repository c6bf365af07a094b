/*
 * Progress task that opens a file with the ExternalBrowser service when open is called.
 */
package app.ui;

import java.io.File;

public class OpenFileProgress extends ProgressTask {

	private File file;
	
	public OpenFileProgress(File file, String title, String message){
		super(title, message);
		this.file = file;
	}
	
	@Override
	public void open() {
		// A null file makes open do nothing. Otherwise the absolute path is passed.
		if(file != null)
		ServiceLocator.getService(ExternalBrowser.class).openPath(
				ServiceLocator.getDisplay(), file.getAbsolutePath());
	}
}
