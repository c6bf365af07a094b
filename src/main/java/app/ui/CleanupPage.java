/*
 * Builds the cleanup page and drives it through two phases that share the main facade's background
 * thread. First it waits for that thread's check: refreshSummary lists the generations to be
 * removed and the number kept, then enables the cleanup button. Then startCleanup creates a
 * ProgressTask with this page as its callback, stores it in progressDialog and hands a CleanupTask
 * to OverdueWatcher, while onChanged mirrors the task's progress. The Cancel, dispose and reset
 * paths all act on that same progressDialog field, and work reported from other threads reaches
 * the widgets through asyncExec runnables that first check the page is not disposed.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * Cleanup wizard page.
 */
public class CleanupPage extends Composite implements CleanupListener, ProgressView, Page {
    /**
     * The dispose listener releases this handle and sets it to null, so it must not be used after
     * disposal.
     */
    ImageHandle banner;
    final MainFacade mainFacade;

    private Label statusLabel;
    private Button cleanupButton;
    private Label afterLabel;
    private Label currentTaskLabel;
    private ProgressBar progressBar;
    private Label subTaskLabel;
    /**
     * Null until startCleanup and again after reset. The Cancel listener checks it to choose
     * between stopping the running task and leaving the page.
     */
    ProgressTask progressDialog;
    /**
     * Package-visible so the Cancel listener can disable it during a cancel. reset enables it
     * again.
     */
    Button cancel;

    public CleanupPage(Composite parent, MainFacade mainFacade) {
        super(parent, SWT.NONE);
        this.mainFacade = mainFacade;

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        setLayout(layout);

        Composite outerComposite = new Composite(this, SWT.NONE);
        outerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        GridLayout outerLayout = new GridLayout();
        outerLayout.marginHeight = 0;
        outerLayout.marginWidth = 0;
        outerComposite.setLayout(outerLayout);
        outerComposite.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));

        Label bannerLabel = new Label(outerComposite, SWT.NONE);
        GridData bannerData = new GridData(SWT.CENTER, SWT.TOP, true, false);
        bannerData.verticalIndent = 10;
        bannerLabel.setLayoutData(bannerData);
        bannerLabel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        banner = new ImageLoader("cloudbox/banner.png").load();
        bannerLabel.setImage(banner.getImage());

        Composite centerComposite = new Composite(outerComposite, SWT.BORDER);
        GridData centerData = new GridData(SWT.CENTER, SWT.TOP, true, true);
        centerData.verticalIndent = 5;
        centerData.widthHint = 500;
        centerComposite.setLayoutData(centerData);

        GridLayout centerLayout = new GridLayout();
        centerLayout.verticalSpacing = 10;
        centerComposite.setLayout(centerLayout);

        Label titleLabel = WidgetFactory.createLabel(centerComposite, SWT.NONE);
        titleLabel.setFont(FontCache.getInstance().getMediumBoldFont());
        titleLabel.setText(Messages2.getString("CloudBox.Cleanup.Title"));
        titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));

        Label descLabel = WidgetFactory.createLabel(centerComposite, SWT.WRAP);
        descLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
        descLabel.setText(Messages2.getString("CloudBox.Cleanup.Message"));

        statusLabel = WidgetFactory.createLabel(centerComposite, SWT.WRAP);
        statusLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));

        afterLabel = WidgetFactory.createLabel(centerComposite, SWT.WRAP);
        afterLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));

        Composite progressComposite = new Composite(centerComposite, SWT.NONE);
        progressComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        GridLayout progressLayout = new GridLayout();
        progressLayout.marginHeight = 0;
        progressLayout.marginWidth = 0;
        progressComposite.setLayout(progressLayout);

        currentTaskLabel = WidgetFactory.createLabel(progressComposite, SWT.WRAP);
        GridData currentTaskData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        currentTaskData.verticalIndent = 5;
        currentTaskLabel.setLayoutData(currentTaskData);

        progressBar = new ProgressBar(progressComposite, SWT.HORIZONTAL);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The bar stays hidden until startCleanup shows it together with both task labels.
        progressBar.setVisible(false);

        subTaskLabel = WidgetFactory.createLabel(progressComposite, SWT.WRAP);
        GridData subTaskData = new GridData(SWT.FILL, SWT.TOP, true, false);
        subTaskLabel.setLayoutData(subTaskData);

        Composite buttonComposite = new Composite(centerComposite, SWT.NONE);
        GridLayout buttonLayout = new GridLayout(2, true);
        buttonLayout.marginHeight = 0;
        buttonLayout.marginWidth = 0;
        buttonComposite.setLayout(buttonLayout);
        buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

        cancel = WidgetFactory.createButton(buttonComposite, SWT.PUSH);
        cancel.setText(DialogMessages.getCancelLabel());
        GridData cancelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        cancelData.minimumWidth = 76;
        cancel.setLayoutData(cancelData);
        cancel.addSelectionListener(new CancelSelectionListener(this, mainFacade));

        cleanupButton = WidgetFactory.createButton(buttonComposite, SWT.PUSH);
        cleanupButton.setText(Messages2.getString("CloudBox.Cleanup.Button"));
        // Stays disabled until refreshSummary sees a finished check. startCleanup disables it
        // again for the run.
        cleanupButton.setEnabled(false);
        GridData cleanupData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        cleanupData.minimumWidth = 76;
        cleanupButton.setLayoutData(cleanupData);
        cleanupButton.addSelectionListener(new StartCleanupListener(this));

        // When the reported platform version is 0, the cleanup button is placed before Cancel in
        // the two-column row. Otherwise Cancel comes first.
        if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
            cleanupButton.moveAbove(cancel);
        }

        // On disposal this listener frees the banner and marks any running progress task done.
        addDisposeListener(new CleanupDisposeListener(this));

        // With no thread yet, one is created and listened to. A running thread is listened to for
        // onCleanupCheckFinished. A finished thread gets no listener, because the refreshSummary call below
        // shows its results straight away.
        if (mainFacade.getBackgroundThread() == null) {
            mainFacade.getOrCreateBackgroundThread().addListener(this);
        } else if (!mainFacade.getBackgroundThread().isFinished()) {
            mainFacade.getBackgroundThread().addListener(this);
        }

        // Shows the results at once if the check has already finished. Otherwise it shows the
        // checking message.
        refreshSummary();
    }

    /**
     * Copies the remove set into a list and sorts it ascending, one line per entry. For example
     * {200, 100} gives "- " plus the formatted 100, then the same for 200. An empty remove set
     * leaves the status empty but still enables the button. Before the check finishes, only the
     * checking message is set and the button keeps its state.
     */
    final void refreshSummary() {
        if (mainFacade.getBackgroundThread() != null && mainFacade.getBackgroundThread().isFinished()) {
            List<Long> deletedGenerations = new ArrayList<Long>(mainFacade.getBackgroundThread().getRemoveSet());
            Collections.sort(deletedGenerations);
            String statusText = "";
            for (Long timestamp : deletedGenerations) {
                statusText = statusText + "-" + " " + Formatter.formatDateTime(timestamp)
                        + "\n";
            }
            statusLabel.setText(statusText);
            // A wrapped label changes height with its text, so its parent is laid out again before
            // the whole page is.
            statusLabel.getParent().layout();
            afterLabel.setText(Messages2.getString("CloudBox.Cleanup.After", mainFacade.getBackgroundThread().getKeepSet().size()));
            layout();
            cleanupButton.setEnabled(true);
        } else {
            statusLabel.setText(Messages2.getString("CloudBox.Cleanup.Checking"));
        }
    }

    /**
     * Records a usage event, then switches the page into progress mode. progressDialog must be
     * assigned before the CleanupTask is scheduled, because the task reads it from the page. The
     * onChanged call paints the task's initial message and bar before any progress arrives.
     */
    final void startCleanup() {
        CloudSyncScheduler.scheduleAll(new ActionUsageEvent(Services2.getConfig().getSession().getUserId().toLong(), "RA-Cleanup-Execute", false));
        cleanupButton.setEnabled(false);
        progressBar.setVisible(true);
        currentTaskLabel.setVisible(true);
        subTaskLabel.setVisible(true);

        progressDialog = new ProgressTask(Messages2.getString("CloudBox.Cleanup.Progress.Title"), Messages2.getString("CloudBox.Cleanup.Progress.MainTask"));
        progressDialog.setCallback(this);
        onChanged();
        OverdueWatcher.runSoon(new CleanupTask(this));
    }

    @Override
    public Composite getComposite() {
        return this;
    }

    @Override
    public String getTitle() {
        return Messages2.getString("CloudBox.Cleanup.ShellTitle");
    }

    @Override
    public void reset() {
        if (!isDisposed()) {
            if (progressDialog != null) {
                // Detaches the old task so that it stops calling back into this page before the
                // reference is dropped.
                progressDialog.clearListener();
            }
            progressDialog = null;
            currentTaskLabel.setText("");
            currentTaskLabel.setVisible(false);
            subTaskLabel.setText("");
            subTaskLabel.setVisible(false);
            progressBar.setVisible(false);
            progressBar.setMinimum(0);
            progressBar.setSelection(0);
            progressBar.setMaximum(0);
            cancel.setEnabled(true);
            cleanupButton.setEnabled(true);
        }
    }

    @Override
    public void onCleanupCheckFinished() {
        // The refresh is posted to the display thread with asyncExec. The runnable checks disposal
        // again, because the page can close before it runs.
        if (!isDisposed()) getDisplay().asyncExec(new SummaryRefreshRunnable(this));
    }

    @Override
    public void showError(ErrorEvent error) {
        // Errors follow the same pattern: the message box is shown later on the display thread,
        // and only while the page exists.
        if (!isDisposed()) getDisplay().asyncExec(new ErrorMessageRunnable(this, error));
    }

    @Override
    public void onTaskFinished() {
        if (progressDialog != null) {
            progressDialog.clearListener();
        }
    }

    @Override
    public Control getControl() {
        return this;
    }

    public void onChanged() {
        if (!isDisposed() && progressDialog != null) {
            if (!currentTaskLabel.getText().equals(progressDialog.getMessage())) {
                currentTaskLabel.setText(progressDialog.getMessage());
            }
            subTaskLabel.setText(progressDialog.getDetail());
            progressBar.setMinimum(0);
            long maximum = progressDialog.getMax();
            long value = progressDialog.getProgress();
            // Both positions are compared on a 0..1000 scale, whatever maximum the bar currently
            // holds.
            long barValue = percent(progressBar.getSelection(), progressBar.getMaximum());
            long barNew = percent(value, maximum);
            // only update when progress advances or drops noticeably
            if (barNew > barValue || barNew < barValue - 200L) {
                long newValue;
                // Bar values are ints, so a maximum beyond Integer.MAX_VALUE is replaced by the
                // per-mille scale. For example, 2,500,000,000 of 5,000,000,000 sets maximum 1000
                // and selection 500. Smaller maxima are used as they are.
                if (maximum > Integer.MAX_VALUE) {
                    maximum = 1000L;
                    newValue = barNew;
                } else {
                    newValue = value;
                }
                progressBar.setMaximum((int) maximum);
                progressBar.setSelection((int) newValue);
            }
        }
    }

    /** Returns numerator scaled to 0..1000 of denominator, or 0 if denominator is not positive. */
    private long percent(long numerator, long denominator) {
        // For example, percent(31, 100) is 310, and any value over a maximum of 0 gives 0.
        return denominator > 0L ? 1000L * numerator / denominator : 0L;
    }
}
