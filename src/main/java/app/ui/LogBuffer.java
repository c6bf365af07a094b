package app.ui;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.filter.ThresholdFilter;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.encoder.Encoder;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;
import ch.qos.logback.core.read.CyclicBufferAppender;

import java.nio.charset.Charset;

import org.slf4j.LoggerFactory;

/**
 * A buffer of recent messages sent to a logger.
 */
public class LogBuffer
{
    /**
     * The internal appender that is storing all the LoggingEvents.
     */
    private CyclicBufferAppender<ILoggingEvent> buffer;

    /**
     *
     * Starts buffering all log entries from a given logger.
     * Buffers at most 512 messages.
     *
     * @param name The name of the logger that is sending the logging
     * messages.
     *
     * @param statusLevelProperty The name of the context property that holds the
     * threshold level; INFO is used if it is not set.
     */
    public LogBuffer(final String name, final String statusLevelProperty)
    {
        this(name, 512, statusLevelProperty);
    }

    /**
     * Starts buffering all log entries from a given logger.
     *
     * @param name The name of the logger that is sending the logging
     * messages.
     *
     * @param size The maximum number of records to buffer.
     *
     * @param statusLevelProperty The property to use to determine the status level.
     */
    public LogBuffer(final String name, final int size, final String statusLevelProperty)
    {
        // The appender is named after the logger, e.g. "net" gives "netAppender".
        final String appenderName = name + "Appender";

        final LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
        this.buffer = new CyclicBufferAppender<ILoggingEvent>();
        // The cyclic buffer keeps only the newest size events and drops the oldest.
        this.buffer.setMaxSize(size);
        this.buffer.setName(appenderName);
        this.buffer.setContext(context);

        // Get the threshold level from the context property.
        final String levelForStatus = context.getProperty(statusLevelProperty);

        // Create a filter to block log entries below the current level.
        final ThresholdFilter filter = new ThresholdFilter();
        // Falls back to INFO when the context property is unset.
        filter.setLevel(levelForStatus == null ? "INFO" : levelForStatus);
        // An unstarted ThresholdFilter returns NEUTRAL, so it must be started or it would pass
        // every level.
        filter.start();

        this.buffer.addFilter(filter);
        // Started before it is attached, because logback appenders drop events while stopped.
        this.buffer.start();
        // register the appender (and filter) with the logger that we want to keep a record of.
        context.getLogger(name).addAppender(this.buffer);
    }

    /**
     * Formats the buffered events using the given pattern.
     *
     * @param pattern The pattern to use.
     *
     * @return The formatted buffer.
     */
    public String getText(final String pattern)
    {
        // A new encoder is built for every call, so pattern changes affect only this call.
        final LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
        final PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setCharset(Charset.forName("UTF-8"));
        encoder.setContext(context);
        encoder.setPattern(pattern);
        encoder.start();

        return formatEvents(encoder, context);
    }

    /**
     * Creates a byte buffer appender and writes all the events to it, returing the result as a string (after stopping the
     * appender to flush).
     * @param encoder
     * @param context
     * @return  The logging events as a string.
     */
    private String formatEvents(final Encoder<ILoggingEvent> encoder, final LoggerContext context) {
        // Initialize, write all log messages and shutdown.
        final ByteBufferAppender appender = new ByteBufferAppender(encoder);
        appender.setContext(context);
        appender.start();

        // The buffer indexes oldest first, so walking down from the end writes the newest event
        // first.
        for (int i = this.buffer.getLength() - 1; i >= 0; --i) {
            appender.doAppend((LoggingEvent) this.buffer.get(i));
        }

        // Stopping the appender flushes its output before getOutput reads it. The encoder is
        // stopped after that.
        appender.stop();
        encoder.stop();

        // Retrieve the resulting text
        return appender.getOutput();
    }
    /**
     * Formats the buffered events as HTML with the default columns.
     */
    public String getDefaultText()
    {
        // A null pattern selects HtmlLogLayout's default columns.
        return formatWithPattern(null);
    }
    public String formatWithPattern(final String pattern)
    {
        final LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
        final HtmlLogLayout layout = pattern == null ? new HtmlLogLayout() : new HtmlLogLayout(pattern);
        layout.setContext(context);
        layout.start();
        // This encoder also stops the layout when formatEvents stops it.
        final LayoutWrappingEncoder<ILoggingEvent> encoder = new OwnerLayoutEncoder(this);
        encoder.setCharset(Charset.forName("UTF-8"));
        encoder.setContext(context);
        encoder.setLayout(layout);
        encoder.start();

        return formatEvents(encoder, context);
    }
}
