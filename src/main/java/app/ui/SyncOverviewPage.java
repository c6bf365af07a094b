/*
 * Shows the backup job table with a file toolbar beside it and an info-colored details area below,
 * whose link text summarizes the current sync. The sync field is volatile, and updateStatus reads
 * it once into a local, so one status text is built from a single BackupConfig even if the field
 * is reassigned meanwhile. onChanged refreshes the toolbar buttons and then the status text.
 * computeProgress and computeRemainingBytes derive a percent and a byte count from the per-file
 * progress under the sync's root.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class SyncOverviewPage extends AbstractDialog<BackupOverview> implements ProgressListener5 {

	/** List of backup jobs. */
	private BackupOverviewTable syncList;
	FileToolbar statusPanel;

	private Composite detailsArea;
	private Link moreDetailsLink;

	/**
	 * Null makes updateStatus show only the default details link text.
	 */
	volatile BackupConfig sync;

	/**
	 * Creates the page.
	 * @param parent parent shell. 
	 * @param context window context.
	 */
	public SyncOverviewPage(final Shell parent, final BackupOverview context) {
		super(parent, context);
		// update() refreshes syncList, so the table must already exist from createBody when this
		// runs.
		update();
	}

	@Override
	protected Shell createShell(final Shell parent, final BackupOverview context, final int trim) {
		Shell shell = super.createShell(parent, context, trim);
		shell.setMinimumSize(640, 384);
		return shell;
	}

	@Override
	public ButtonPanel createButtonPanel(final Shell shell, final FooterPane footer) {
		// SyncOverviewProgress routes cancel, execute and link clicks back to this page before or
		// instead of the pane's own handling.
		OptionalCheckPanel buttonPane = new SyncOverviewProgress(this, shell, footer);
		buttonPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return buttonPane;
	}

	@Override
	protected void createBody(final Composite shell, final BackupOverview context) {
		GridLayout topLayout = new GridLayout();
		topLayout.marginWidth = 0;
		topLayout.marginHeight = 0;
		// Only the bottom and right margins are kept, so the content touches the other window
		// edges.
		topLayout.marginBottom = 5;
		topLayout.marginRight = 1;
		shell.setLayout(topLayout);

		Composite overviewPane = new Composite(shell, SWT.NONE);
		// Two columns put the table and the toolbar side by side; the details area then wraps to
		// the first column of the next row, under the table.
		GridLayout overviewLayout = new GridLayout(2, false);
		overviewLayout.marginWidth = 2;
		overviewLayout.marginHeight = 0;
		overviewPane.setLayout(overviewLayout);
		overviewPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		syncList = new BackupOverviewTable(overviewPane, context.getOverviewFacade(), context, false);
		GridData contentLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		syncList.setLayoutData(contentLayout);

		statusPanel = new FileToolbar(overviewPane, context.getBrowserFacade(), true);
		statusPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

		syncList.addSelectionListener(new TreeSelectionHandler2(this));

		detailsArea = new Composite(overviewPane, SWT.BORDER);
		detailsArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		detailsArea.setBackground(detailsArea.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		detailsArea.setForeground(detailsArea.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
		// INHERIT_FORCE makes the link paint on the info background color too.
		detailsArea.setBackgroundMode(SWT.INHERIT_FORCE);
		detailsArea.setLayout(new GridLayout());

		moreDetailsLink = WidgetFactory.createLink(detailsArea, SWT.WRAP);
		// The link's text color is copied from the details area explicitly, since it is not
		// inherited.
		moreDetailsLink.setForeground(detailsArea.getForeground());
		moreDetailsLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		moreDetailsLink.setText(Messages2.getString("SyncOverview.moreDetails"));
		moreDetailsLink.addSelectionListener(new ToolbarClickHandler(this));
	}

	/** Updates the status message. */
	final void updateStatus() {
		String text;
		BackupConfig sync = this.sync;
		TimePeriod period;
		// Checks run in this order and the first that matches picks the text, so a sync with a
		// problem reaches the problem text only if none of the earlier state checks matched.
		if (sync != null) {
			try {
				if (sync.isRunning()) {
					text = Messages2.getString("ViewMessage.NAS_BACKUP_FOLDER");
				} else if (!sync.isReady()) {
					text = Messages2.getString("SyncOverviewWindow.18");
				} else if (sync.isScheduled()) {
					text = Messages2.getString("SyncOverview.paused");
				} else if (sync.isPaused()) {
					text = Messages2.getString("SyncOverview.inProgress");
				} else if (sync.isLocked()) {
					int progress = computeProgress(sync);
					if (sync.getProblem() != null) {
						text = buildErrorText(sync);

					} else if (progress == 100) {
						text = (Messages2.getString("SyncOverview.lastExecution", sync.getDescription()));
					} else if (progress == 0 || progress == -1) {
						text = (Messages2.getString("SyncOverview.inProgress"));
					} else {
						text = (Messages2.getString("SyncOverview.inProgress") + "\n");
						int speed = App.getInstance().getUploadSpeed();
						long remaining = computeRemainingBytes(sync);
						text += Messages2.getString("SyncOverview.uploaded", progress);
						// The remaining time is shown only when the upload speed is above 10.
						// Integer division runs before the multiply: 5050 remaining and speed 100
						// give 50, then 50000 passed to formatDuration.
						if (speed > 10) {
							long seconds = 1000L * (remaining / speed);
							text += " " + Messages2.getString("SyncOverview.remaining", Formatter.formatDuration(seconds));
						}
					}
				} else if (sync.getProblem() != null) {
					text = buildErrorText(sync);
				} else {
					period = sync.getOptions();
					text = (Messages2.getString("SyncOverview.lastExecution", sync.getDescription()) + "\n");
					ChangeSet changes = sync.getProgress();
					// A count of one uses the singular text; a partial success shows succeeded out
					// of total.
					if (changes != null && changes.getCount() > 0) {
						long count = changes.getCount();
						if (changes.isAllSucceeded()) { 
							if (count == 1) {
								text += Messages2.getString("SyncOverview.successSingular");
							} else {
								text += Messages2.getString("SyncOverview.successPlural", count);
							}
						} else {
							long succeededCount = changes.getSucceededCount();
							text += Messages2.getString("SyncOverview.partialSuccess", succeededCount, count);
						}
					}
					// No next-run line for the minute period.
					if (period != TimePeriod.MINUTE) {
						text += "\n" + Messages2.getString("SyncOverview.nextExecution", Formatter.formatDateTime(sync.getNextRun().getTimeInMillis()));
					}
				}
			} catch (ItemException e) {
				text = Messages2.getString("SyncOverview.moreDetails");
			}
		} else {
			text = Messages2.getString("SyncOverview.moreDetails");
		}
		moreDetailsLink.setText(text);
		// The new text can change the area's height, so the parent is repacked and relaid out and
		// the shell recentered.
		detailsArea.getParent().pack(true);
		detailsArea.getParent().layout(new Control[] { this.detailsArea });
		WidgetFactory.centerShell(getShell());
	}

	/**
	 * Builds the problem message text.
	 * @param sync monitored sync.
	 * @return error message.
	 */
	private String buildErrorText(BackupConfig sync) {
		String text;
		Throwable problem = sync.getProblem();
		text = (Messages2.getString("SyncOverview.lastExecution", sync.getDescription()) + "\n");
		// Falls back to toString when the exception has no localized message.
		text += "\n" + Messages2.getString("SyncOverviewWindow.9") + ": " + (problem.getLocalizedMessage() == null ? problem.toString() : problem.getLocalizedMessage()) + " ";
		// The anchor makes the "more" word a clickable part of the SWT Link, which fires the
		// selection listener set in createBody.
		text += "<a>" + Messages2.getString("OverviewWindow.more") + "</a>";
		return text;
	}

	@Override
	public void onChanged() {
		// Buttons are refreshed first, then the status text and layout.
		statusPanel.updateButtons();
		updateStatus();
	}

	@Override
	public Control getControl() {
		return getShell();
	}

	/**
	 * Computes the progress percent value.
	 * @param sync current sync.
	 * @return progress value from zero to one hundred, or -1 the value could not be computed.
	 */
	public static int computeProgress(BackupConfig sync) throws ItemException {
		EntryCollection entries = sync.getRoot().getStatus();
		// No entries, or no files, count as finished.
		if (entries == null || entries.getFiles().length == 0) {
			return 100;
		}
		ChangeSet changes = sync.getProgress();
		// Without a change set or with a zero total size there is nothing to divide by, so -1 is
		// returned.
		if (changes == null || changes.getTotalSize() == 0) {
			return -1;
		}
		long total = 0;
		long done = 0;
		for (ReadStream file : entries.getFiles()) {
			total += file.getInfo().getSize();
			done += file.getProgressBytes();
		}
		// All files reporting size zero also count as finished.
		if (total == 0) {
			return 100;
		}
		// Bytes outside the listed files count as done. Example: total size 1000, listed files 400
		// with 100 done gives (1000 - 400 + 100) * 100 / 1000 = 70.
		return (int) ((changes.getTotalSize() - total + done) * 100 / changes.getTotalSize());
	}

	/**
	 * Computes remaining bytes.
	 * @param sync current sync.
	 * @return bytes still to transfer, or zero if there are no entries.
	 */
	private long computeRemainingBytes(BackupConfig sync) throws ItemException {
		EntryCollection entries = sync.getRoot().getStatus();
		if (entries == null || entries.getFiles().length == 0) {
			return 0L;
		}
		long total = 0L;
		long done = 0L;
		for (ReadStream file : entries.getFiles()) {
			total += file.getInfo().getSize();
			done += file.getProgressBytes();
		}
		// Sum of file sizes minus the bytes already transferred, e.g. 400 - 100 = 300.
		return total - done;
	}

	public void update() {
		// Refreshes the table before updating the header subtitle with the current backup count.
		syncList.refresh();
		getContext().createHeader().setSubtitle(Messages2.getString("SyncOverviewWindow.0", getContext().getBackupCount()));
	}
}
