/*
 * Sets up logback's HTML layout with a default column pattern and HtmlLogCssBuilder, and builds
 * the presentation header, which is a line break, an opening table tag and one header row. The row
 * is built by walking the layout's converter chain from head. Each converter that has a name gets
 * a cell, and that name is both the cell's CSS class and its text.
 */
package app.ui;

import ch.qos.logback.classic.html.HTMLLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.CoreConstants;
import ch.qos.logback.core.pattern.Converter;

/**
 * An HTML log layout with a custom column set.
 */
public class HtmlLogLayout extends HTMLLayout {
    public HtmlLogLayout() {
        // The default pattern gives columns for date, time, level, logger, message and thread, in
        // that order.
        this("%d{yyyy.MM.d}%d{HH:mm:ss.SSS}%level%logger%msg%thread");
    }
    public HtmlLogLayout(final String pattern) {
        super();
        setPattern(pattern);
        setCssBuilder(new HtmlLogCssBuilder());
    }

    /**
     * Writes a header row with one cell per named converter.
     */
    private void writeHeaderRow(final StringBuilder sbuf)
    {
        Converter<ILoggingEvent> c = this.head;

        sbuf.append("<tr class=\"header\">");
        sbuf.append(CoreConstants.LINE_SEPARATOR);

        while (c != null)
        {
            // A converter for which computeConverterName returns null gets no header cell and is
            // passed over.
            if (computeConverterName(c)==null)
            {
                c = c.getNext();
                continue;
            }

            sbuf.append("<td class=\"");
            sbuf.append(computeConverterName(c));
            sbuf.append("\">");

            sbuf.append(computeConverterName(c));
            sbuf.append("</td>");
            sbuf.append(CoreConstants.LINE_SEPARATOR);
            c = c.getNext();
        }

        sbuf.append("</tr>");
        sbuf.append(CoreConstants.LINE_SEPARATOR);
    }
    @Override
    public String getPresentationHeader()
    {
        final StringBuilder sbuf = new StringBuilder();
        sbuf.append(CoreConstants.LINE_SEPARATOR);
        // The table is opened here but not closed, so the header ends after the header row.
        sbuf.append("<table cellspacing=\"0\">");
        sbuf.append(CoreConstants.LINE_SEPARATOR);
        writeHeaderRow(sbuf);
        return sbuf.toString();
    }
}
