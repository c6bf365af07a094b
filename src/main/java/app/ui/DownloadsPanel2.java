package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Renders HTML showing the downloads queue.
 */

public class DownloadsPanel2 extends AbstractSection {

	private ServiceHost downloads;

	public DownloadsPanel2(final ServiceHost down) {
		super("Downloads");
		downloads = down;
	}

	@Override
	public String getContent() {
		String result = "";
		final ReadStream cur = downloads.getWorkerPool().currentJob();
		// The current-download line is left out when no job is running.
		if (cur != null)
			result += "<strong>Current Download:</strong> " + cur.getName()
					+ ", " + cur.getPercentText();
		final ArrayList queue = downloads.getQueue().findVisibleTransfers(true);
		result += "<strong>Pending Downloads:</strong> ";
		// An empty queue shows "0" instead of a list.
		if (queue.size() > 0) {
			result += "<ul>";
			for (final Iterator iterator = queue.iterator(); iterator.hasNext();) {
				final ReadStream e = (ReadStream) iterator.next();
				result += "<li>" + e.getName() + ", " + e.getPercentText()
						+ "</li>";
			}
			result += "</ul>";
		}else {
			result += "0";
		}
		return result;
	}
}
