package app.ui;

/**
 * Base of the TaskMonitors that pass a task's progress on elsewhere: to a log
 * (LoggingTaskProgress), to several listeners (ProgressBroadcaster) or to a share of a larger task
 * (SubTask). The localized info and error lines come from TaskMonitor.
 */
public abstract class AbstractStatusReporter implements TaskMonitor {
}
