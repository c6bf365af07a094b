package app.ui;

import java.io.IOException;

/**
 * A task that updates the bandwidth limits in the UI.
 */
class ProgressUpdateTask implements Runnable {
    final GuessBandwidthListener owner;
    
    /**
     * The task hander.
     */
    private final ProgressTask handler;
    
    /**
     * The model whose limits to set.
     */
    private final BandwidthPropertiesBody model;
    
    /**
     * Constructs a new {@link ProgressUpdateTask}.
     * @param owner the enclosing instance.
     * @param handler the task handler.
     * @param model the model whose limits to set.
     */
    ProgressUpdateTask(final GuessBandwidthListener owner,
                       final ProgressTask handler,
                       final BandwidthPropertiesBody model) {
        this.owner = owner;
        this.handler = handler;
        this.model = model;
    }
    
    // javadoc inherited
    public void run() {
        try {
            final BandwidthEstimator estimator = new BandwidthEstimator();
            // Limits are set to 90% of the measured rates; a measured rate of 1000 is stored as
            // the formatted value of 900.
            final double factor = 0.9;
            // Blocks until the measurement ends; the model is only touched once both rates are
            // known.
            estimator.measure(handler);
            
            model.getUploadLimit().setValue(
                Formatter.formatRate(estimator.getUploadRate() * factor));
            model.getDownloadLimit().setValue(
                Formatter.formatRate(estimator.getDownloadRate() * factor));
            model.requestRefresh();
        } catch (final IOException e) {
            handler.reportError(e, false);
        } catch (final InterruptedException e) {
            // Sets the interrupt flag again, since it was cleared when the exception was thrown,
            // so code further up still sees the interruption.
            Thread.currentThread().interrupt();
            handler.exception(e);
        } catch (final TaskAbortException e) {
            // ignored
        } catch (final ErrorEvent error) {
            handler.exception(error);
        } finally {
            // Runs on every path, including each caught exception, so the handler is always told
            // the task has ended.
            handler.done();
        }
    }
}
