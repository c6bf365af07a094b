/*
 * Builds a page with two columns, browse and restore-all, plus a hidden error row and a cleanup
 * status row driven by a shared background checker. The constructor registers the panel as that
 * checker's listener, records the start time and calls updateStatus once. When the check finishes,
 * onCleanupCheckFinished posts a StatusUpdateRunnable. While the check is still running,
 * updateStatus schedules a DelayedRefreshTrigger that calls it again later. Listeners hold this
 * panel and use its package-private fields, and ImageDisposer releases the loaded images.
 */
package app.ui;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class CloudRestorePanel extends Composite implements CleanupListener, Page {
    /**
     * Milliseconds the cleanup check may run before the checking text appears; also the delay
     * handed to OverdueWatcher.schedule.
     */
    static final long DELAY_MILLIS = 3000;
    private static final int DELAY_PERIOD = 20;
    ImageHandle bannerImage;
    Link errorLink;
    ImageHandle errorIcon;
    private Composite errorPanel;
    private Label statusIcon;
    private Label statusLabel;
    private Button cleanupButton;
    ImageHandle restoreLargeImage;
    ImageHandle restoreAllImage;
    /**
     * Shared checker from getOrCreateBackgroundThread; its stopped, finished, failure and
     * canCleanup states decide what the status row shows.
     */
    private CleanupChecker restoreTask;
    /**
     * Wall-clock milliseconds when the panel was built; updateStatus measures the checking delay
     * from this value.
     */
    private long startTime;
    ImageHandle warningIcon;

    public CloudRestorePanel(Composite parent, MainFacade context) {
        super(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        setLayout(gridLayout);
        Composite rightPanel = new Composite(this, SWT.NONE);
        rightPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout rightGridLayout = new GridLayout();
        rightGridLayout.marginHeight = 0;
        rightGridLayout.marginWidth = 0;
        rightPanel.setLayout(rightGridLayout);
        rightPanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        Label banner = new Label(rightPanel, SWT.NONE);
        GridData bannerData = new GridData(SWT.CENTER, SWT.TOP, true, false);
        bannerData.verticalIndent = 10;
        banner.setLayoutData(bannerData);
        banner.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        bannerImage = new ImageLoader("cloudbox/banner.png").load();
        banner.setImage(bannerImage.getImage());
        Composite backupPanel = new Composite(rightPanel, SWT.BORDER);
        GridData panelLayoutData = new GridData(SWT.CENTER, SWT.TOP, true, true);
        panelLayoutData.verticalIndent = 20;
        panelLayoutData.widthHint = 500;
        backupPanel.setLayoutData(panelLayoutData);
        // Two equal columns. The controls below are added in pairs of image, text and button, so
        // browse fills the left column and restore-all the right.
        GridLayout panelLayout = new GridLayout(2, true);
        panelLayout.horizontalSpacing = 20;
        panelLayout.verticalSpacing = 10;
        panelLayout.marginTop = 5;
        backupPanel.setLayout(panelLayout);
        Label restorePageLabel = WidgetFactory.createLabel(backupPanel, SWT.NONE);
        restoreLargeImage = new ImageLoader("cloudbox/restore_large.png").load();
        restorePageLabel.setImage(restoreLargeImage.getImage());
        restorePageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
        Label backupPageLabel = WidgetFactory.createLabel(backupPanel, SWT.NONE);
        restoreAllImage = new ImageLoader("cloudbox/restore_all.png").load();
        backupPageLabel.setImage(restoreAllImage.getImage());
        backupPageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
        Label restoreText = WidgetFactory.createLabel(backupPanel, SWT.CENTER);
        restoreText.setText(Messages2.getString("CloudBox.Decide.Browse"));
        restoreText.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
        Label backupText = WidgetFactory.createLabel(backupPanel, SWT.CENTER);
        backupText.setText(Messages2.getString("CloudBox.Decide.Restore"));
        backupText.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, false));
        Button restoreButton = WidgetFactory.createButton(backupPanel, SWT.PUSH);
        restoreButton.setText(Messages2.getString("CloudBox.Decide.Browse.Button"));
        GridData restoreButtonData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        restoreButtonData.minimumWidth = 76;
        restoreButton.setLayoutData(restoreButtonData);
        restoreButton.addSelectionListener(new BrowseListener(this, context));
        Button backupButton = WidgetFactory.createButton(backupPanel, SWT.PUSH);
        backupButton.setText(Messages2.getString("CloudBox.Decide.Restore.Button"));
        GridData backupButtonData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        backupButtonData.minimumWidth = 76;
        backupButton.setLayoutData(backupButtonData);
        backupButton.addSelectionListener(new RestoreAllListener(this, context));
        // error row, hidden until handleError shows it
        errorPanel = new Composite(backupPanel, SWT.NONE);
        GridData errorPanelData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        errorPanelData.verticalIndent = 5;
        errorPanel.setLayoutData(errorPanelData);
        errorPanel.setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        errorPanel.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        errorPanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 2;
        layout.marginWidth = 2;
        errorPanel.setLayout(layout);
        // Hiding alone would still reserve grid space; exclude drops the row from the layout until
        // handleError clears the flag.
        errorPanelData.exclude = true;
        errorPanel.setVisible(false);
        errorIcon = new ImageLoader("misc/error.png").load();
        warningIcon = new ImageLoader("misc/warning.png").load();
        WidgetFactory.createImageLabel(errorPanel, errorIcon.getImage()).setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        errorLink = WidgetFactory.createLink(errorPanel, SWT.NONE);
        errorLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        GridData linkControlData = new GridData(SWT.FILL, SWT.FILL, true, false);
        errorLink.setLayoutData(linkControlData);
        errorLink.addSelectionListener(new HelpLinkListener(this));
        Composite cleanupPanel = new Composite(backupPanel, SWT.NONE);
        GridData cleanupPanelLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        cleanupPanelLayoutData.verticalIndent = 10;
        cleanupPanel.setLayoutData(cleanupPanelLayoutData);
        GridLayout cleanupLayout = new GridLayout(3, false);
        cleanupLayout.marginWidth = 0;
        cleanupLayout.marginBottom = 10;
        cleanupPanel.setLayout(cleanupLayout);
        statusIcon = WidgetFactory.createLabel(cleanupPanel, SWT.NONE);
        statusIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        statusLabel = WidgetFactory.createLabel(cleanupPanel, SWT.WRAP);
        statusLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        statusLabel.setText(Messages2.getString("CloudBox.Decide.Cleanup.Checking"));
        // Stays hidden until the check has run past DELAY_MILLIS or has finished with something to
        // report.
        statusLabel.setVisible(false);
        cleanupButton = WidgetFactory.createButton(cleanupPanel, SWT.PUSH);
        GridData cleanupButtonData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
        cleanupButton.setLayoutData(cleanupButtonData);
        // Only hidden, not excluded, so the button keeps its place in the three-column row until
        // updateStatus shows it.
        cleanupButton.setVisible(false);
        cleanupButton.setText(Messages2.getString("CloudBox.Decide.Cleanup.Button"));
        cleanupButton.addSelectionListener(new CleanupButtonListener(this, context));
        // Must be assigned before the updateStatus call below, which reads it at once.
        restoreTask = context.getOrCreateBackgroundThread();
        restoreTask.addListener(this);
        startTime = new Date().getTime();
        updateStatus();
        addDisposeListener(new ImageDisposer(this));
    }

    /**
     * Tests the branches in order. If the check is finished and not stopped, it shows the failure,
     * or a warning with the cleanup button, or hides the row. If the check is not finished, it
     * shows the checking text once past the delay and otherwise schedules a recheck. If the check
     * is finished and stopped, it hides everything. Example: 1200 ms after construction with the
     * check running, 1200 is not over 3000, so a recheck is scheduled.
     */
    final void updateStatus() {
        if (!restoreTask.isStopped() && restoreTask.isFinished()) {
            statusLabel.setVisible(true);
            if (restoreTask.hasFailure()) {
                statusIcon.setImage(errorIcon.getImage());
                statusIcon.setVisible(true);
                // Replaces the checking text set in the constructor with the failure's localized
                // message; the cleanup button stays hidden.
                statusLabel.setText(restoreTask.getFailure().getLocalizedMessage());
                statusLabel.getParent().layout();
            } else if (restoreTask.canCleanup()) {
                statusIcon.setImage(warningIcon.getImage());
                statusIcon.setVisible(true);
                statusLabel.setText(Messages2.getString("CloudBox.Decide.Cleanup.Message"));
                cleanupButton.setVisible(true);
                ((GridData) cleanupButton.getLayoutData()).exclude = false;
                // Lays out the status row and then the whole panel, so the newly shown message and
                // button get space.
                cleanupButton.getParent().layout();
                layout();
            } else {
                // No failure and nothing to clean up. The row is hidden, including any checking
                // text shown earlier.
                statusIcon.setVisible(false);
                statusLabel.setVisible(false);
            }
        } else if (!restoreTask.isFinished()) {
            // show the "checking" text only once the check has taken longer than the delay
            if (new Date().getTime() - startTime > DELAY_MILLIS) {
                statusLabel.setVisible(true);
            } else {
                // The trigger posts a DelayedRefreshRunnable to the UI thread, which calls this
                // method again if the panel still exists.
                OverdueWatcher.INSTANCE.schedule(DELAY_MILLIS, DELAY_PERIOD, new DelayedRefreshTrigger(this));
            }
        } else if (restoreTask.isStopped()) {
            // Reached only when the check is finished and stopped, because the first branch covers
            // finished and not stopped.
            statusIcon.setVisible(false);
            statusLabel.setVisible(false);
            cleanupButton.setVisible(false);
        }
    }

    /**
     * Called from BrowseTask with an AccessDeniedException. It fills the error link and makes the
     * hidden error row take space.
     */
    final void handleError(Exception error) {
        // An ItemException caused by an ElementSecurityException gets the fixed password message
        // instead of its own text.
        if (error instanceof ItemException && error.getCause() != null && error.getCause() instanceof ElementSecurityException) {
            errorLink.setText(Messages2.getString("CloudBox.Login.Err.Password"));
        } else {
            // Falls back to toString when the message is null, so setText never receives null.
            errorLink.setText(error.getMessage() != null ? error.getMessage() : error.toString());
        }
        errorPanel.setVisible(true);
        ((GridData) errorPanel.getLayoutData()).exclude = false;
        // The row lives in backupPanel inside rightPanel. Both are laid out again because the new
        // row changes backupPanel's height.
        errorPanel.getParent().layout();
        errorPanel.getParent().getParent().layout();
    }

    @Override
    public Composite getComposite() {
        return this;
    }

    @Override
    public void reset() {
        updateStatus();
    }

    @Override
    public String getTitle() {
        return Messages2.getString("Cloudbox.Decide.ShellTitle");
    }

    @Override
    public void onCleanupCheckFinished() {
        // getDisplay throws on a disposed widget, hence this check. StatusUpdateRunnable checks
        // again, since the panel can be disposed before it runs.
        if (!isDisposed()) {
            getDisplay().asyncExec(new StatusUpdateRunnable(this));
        }
    }

}
