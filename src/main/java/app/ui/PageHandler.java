package app.ui;

/**
 * Base of the pages of the local status server: the page head with the menu of the pages and the
 * page end.
 */
public abstract class PageHandler {

	/** Menu entries: id, path, title. */
	private static final String[][] PAGES = {
			{ "status", "/status", "Status" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "clientLogging", "/log", "Log" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ "trace", "/trace", "Stack Traces" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * @param withMenu whether the menu of the pages follows the head
	 * @return the start of a page: document head, body start and the menu
	 */
	protected String header(boolean withMenu) {
		return withMenu ? menu(true, null) : head();
	}

	/**
	 * @param withHead whether the document head comes first
	 * @param current  id of the page shown, which is not linked
	 * @return the menu of the pages
	 */
	protected String menu(boolean withHead, String current) {
		StringBuilder sb = new StringBuilder(withHead ? head() : "");
		sb.append("<p class=\"menu\">"); //$NON-NLS-1$
		for (int i = 0; i < PAGES.length; i++) {
			if (i > 0) {
				sb.append(" | "); //$NON-NLS-1$
			}
			if (PAGES[i][0].equals(current)) {
				sb.append("<b>").append(PAGES[i][2]).append("</b>"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				sb.append("<a href=\"").append(PAGES[i][1]).append("\">").append(PAGES[i][2]).append("</a>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return sb.append("</p>\n").toString(); //$NON-NLS-1$
	}

	/** @return the end of a page */
	protected String footer() {
		return "\n</body>\n</html>\n"; //$NON-NLS-1$
	}

	private static String head() {
		return "<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" //$NON-NLS-1$
				+ "<title>Status</title>\n</head>\n<body>\n"; //$NON-NLS-1$
	}
}
