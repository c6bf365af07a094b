/*
 * Loader for a pasted URL. An HTML page URL becomes a shortcut item named after the target, and
 * any other URL becomes an item that downloads from it. Each branch first writes a warning line to
 * the task log.
 */
package app.ui;

import java.io.IOException;
import java.net.URL;

class DownloadLinkFactory extends CachedFileLoader {
	final PasteUrlsThread owner;
	private final URL url;

	DownloadLinkFactory(PasteUrlsThread owner,
	                    TaskMonitor monitor,
	                    DefaultConflictHandler handler,
	                    URL url) {
		super(monitor, handler);
		this.owner = owner;
		this.url = url;
	}

	@Override
	protected ConvertOptions openStream(Name target, Object o) throws IOException {
		if (ViewItem2.isHtmlUrl(url)) {
			try {
				// A task abort raised while logging is swallowed, so the item is still returned.
				TaskLog.warn(Messages2.getString("MParent.InsertingLinkTo", url));
			} catch (TaskAbortException taae) { }
			return new UrlShortcutItem(url, target.getName());
		} else {
			try {
				TaskLog.warn(Messages2.getString("MParent.DownloaingLinkName", url, target.getName()));
			} catch (TaskAbortException taae) { }
			return new UrlItem(url, target.getName());
		}
	}
}
