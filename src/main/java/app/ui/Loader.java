/*
 * Log appender that formats events with a pattern layout bound to the logback context and passes
 * only events at ERROR level or above through a threshold filter.
 */
package app.ui;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.filter.ThresholdFilter;

import org.slf4j.LoggerFactory;

/**
 * Appender which only passes events of level ERROR and above.
 */
public class Loader extends CustomAppender {
  public Loader() {
    PatternLayout layout = new PatternLayout();
    layout.setPattern(""); //$NON-NLS-1$
    // The cast needs logback to be the bound SLF4J backend, or it throws ClassCastException.
    layout.setContext((LoggerContext) LoggerFactory.getILoggerFactory());
    // Logback layouts and filters must be started before they act on events.
    layout.start();
    setLayout(layout);

    ThresholdFilter filter = new ThresholdFilter();
    filter.setLevel("ERROR"); //$NON-NLS-1$
    filter.start();
    addFilter(filter);
  }
}
