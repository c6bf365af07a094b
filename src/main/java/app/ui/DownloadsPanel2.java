/*
 * Builds an HTML fragment showing the worker pool's current job and the queue's visible pending
 * transfers, each with its name and percent text; every name passes through escapeHtml before
 * insertion.
 */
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
		// If no job is current, the current-download part is left out entirely.
		final ReadStream cur = downloads.getWorkerPool().currentJob();
		if (cur != null)
			result += "<strong>Current Download:</strong> " + escapeHtml(cur.getName())
					+ ", " + cur.getPercentText();
		final ArrayList queue = downloads.getQueue().findVisibleTransfers(true);
		result += "<strong>Pending Downloads:</strong> ";
		// An empty queue prints the literal 0 instead of an empty list.
		if (queue.size() > 0) {
			result += "<ul>";
			for (final Iterator iterator = queue.iterator(); iterator.hasNext();) {
				final ReadStream e = (ReadStream) iterator.next();
				result += "<li>" + escapeHtml(e.getName()) + ", " + e.getPercentText()
						+ "</li>";
			}
			result += "</ul>";
		}else {
			result += "0";
		}
		return result;
	}

	/**
	 * Escapes the five HTML-significant characters, so "a<b" becomes "a&lt;b"; a null argument
	 * becomes the text "null" through String.valueOf.
	 */
	static String escapeHtml(final Object o) {
		final String s = String.valueOf(o);
		final StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
