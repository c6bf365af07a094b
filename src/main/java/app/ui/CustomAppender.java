package app.ui;

import java.io.PrintStream;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxyUtil;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.Layout;

/**
 * Appender that writes each event to standard error: the text its layout makes of the event, then
 * the stack trace of the event's exception, if any. Subclasses set the layout and filters.
 */
public class CustomAppender extends AppenderBase<ILoggingEvent> {

	private Layout<ILoggingEvent> layout;

	private final PrintStream out = System.err;

	public void setLayout(Layout<ILoggingEvent> layout) {
		this.layout = layout;
	}

	public Layout<ILoggingEvent> getLayout() {
		return layout;
	}

	@Override
	protected void append(ILoggingEvent event) {
		String text = layout == null ? event.getFormattedMessage() : layout.doLayout(event);
		if (text != null && text.length() > 0) {
			out.println(text);
		}
		IThrowableProxy thrown = event.getThrowableProxy();
		if (thrown != null) {
			out.println(ThrowableProxyUtil.asString(thrown));
		}
		out.flush();
	}
}
