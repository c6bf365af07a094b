/*
 * Logback appender that forwards each logging event to ErrorReporter2 as an ErrorModel holding the
 * formatted message, the event rendered by the configured layout, and the throwable when one is
 * available.
 */
package app.ui;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.Layout;

public class LayoutAppender extends AppenderBase {

	private Layout layout;

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	/**
	 * Without a layout the appender reports a configuration error and stays stopped, so no events
	 * reach append.
	 */
	@Override
	public void start() {
		if (layout == null) {
			addError("layout not configured");
		} else {
			super.start();
		}
	}

	protected void append(ILoggingEvent event) {
		Throwable t = null;
		IThrowableProxy proxy = event.getThrowableProxy();
		// Only a ThrowableProxy exposes the original throwable; for other proxies, or none, the
		// model gets null.
		if (proxy instanceof ThrowableProxy) {
			t = ((ThrowableProxy) proxy).getThrowable();
		}
		new ErrorReporter2().report(new ErrorModel(event.getFormattedMessage(), getLayout().doLayout(event), t));
	}

	@Override
	protected void append(Object eventObject) {
		append((ILoggingEvent) eventObject);
	}
}
