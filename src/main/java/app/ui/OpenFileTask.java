/*
 * Opens one path for a FileViewer. With a TextStore handler, the path is written to it; without
 * one, on platform version 0 and for names without extension it goes to the TextStore that
 * UserDirectory returns for that path, and in every other case to ExternalBrowser.openLocation. IO
 * and item errors are reported through the main facade.
 */
package app.ui;

import java.io.IOException;

class OpenFileTask implements Runnable {
	final FileViewer outer;
	private final String path;

	OpenFileTask(final FileViewer frontOuter, final String filePath) {
		this.outer = frontOuter;
		this.path = filePath;
	}

	public void run() {
		try {
			if (outer.handler == null) {
				if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0
						&& !outer.file.getNameObject().hasExtension()) {
					TextStore element = ServiceLocator.getService(UserDirectory.class).getUser(path);
					element.writeText(path);
				} else {
					ServiceLocator.getService(ExternalBrowser.class).openLocation(ServiceLocator.getDisplay(), path, true);
				}
			} else {
				outer.handler.writeText(path);
			}
		} catch (IOException locateError) {
			((ItemModel) outer.context.getOwner().getFacade()).getMainFacade().reportError(new ErrorEvent(locateError));
		} catch (ItemException setError) {
			((ItemModel) outer.context.getOwner().getFacade()).getMainFacade().reportError(new ErrorEvent(setError));
		}
	}
}
