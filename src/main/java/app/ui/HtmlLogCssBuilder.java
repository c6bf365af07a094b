package app.ui;

import ch.qos.logback.core.html.CssBuilder;

/**
 * Style of the HTML log (HtmlLogLayout): one table, a header row, and warnings and errors marked
 * by colour.
 */
public class HtmlLogCssBuilder implements CssBuilder {

	public HtmlLogCssBuilder() {
	}

	public void addCss(StringBuilder sbuf) {
		sbuf.append("<style type=\"text/css\">"); //$NON-NLS-1$
		sbuf.append("table { border-collapse: collapse; font-family: sans-serif; font-size: 9pt; }"); //$NON-NLS-1$
		sbuf.append("td { padding: 1px 6px; border-bottom: 1px solid #ddd; vertical-align: top; }"); //$NON-NLS-1$
		sbuf.append("tr.header td { font-weight: bold; background: #eee; }"); //$NON-NLS-1$
		sbuf.append("tr.WARN td { color: #a60; } tr.ERROR td { color: #c00; }"); //$NON-NLS-1$
		sbuf.append("</style>"); //$NON-NLS-1$
	}
}
