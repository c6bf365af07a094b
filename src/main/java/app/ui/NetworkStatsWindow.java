/*
 * Shows a two-column table of counters for the current network connection. The constructor builds
 * the shell and table, fills the rows once so pack can size the window, then opens it. Calling run
 * afterwards refreshes the rows every 200 ms until the shell is disposed. StatsResizeListener
 * reads the shell and table fields to fit the columns to the window.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class NetworkStatsWindow implements Runnable {
	Shell shell;
	final Table table;

	public NetworkStatsWindow(Shell parent) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setLayout(new GridLayout());
		shell.setText("Network stats");

		table = new Table(shell, SWT.NONE);
		table.setLinesVisible(true);

		// Create columns
		TableColumn nameCol = new TableColumn(table, SWT.LEFT);
		nameCol.setWidth(160);
		TableColumn valueCol = new TableColumn(table, SWT.RIGHT);
		valueCol.setWidth(256);

		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The value column is passed as the listener's first column, so resizing changes the value
		// column and leaves the name column at 160.
		shell.addControlListener(new StatsResizeListener(this, valueCol, nameCol));

		updateStats();

		shell.pack(true);
		shell.open();
	}

	private void addRow(int y, String name, Object value) {
		// Adds blank rows until index y exists, so rows are written by position and later
		// refreshes overwrite them in place.
		while (table.getItemCount() <= y) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { "", "" });
		}
		table.getItem(y).setText(new String[] { name, value == null ? "null" : value.toString() });
	}

	public void run() {
		// Once the shell is disposed, run returns without rescheduling, which ends the refresh
		// loop.
		if (!shell.isDisposed()) {
			updateStats();
			// re-execute with 200ms delay
			Display.getCurrent().timerExec(200, this);
		}
	}

	private void updateStats() {
		// Row order comes from the y counter, so inserting a call shifts every row below it.
		int y = 0;
		final ConnectionEndpoint channel = DataApplication.currentNetwork().getConnection();
		final NetworkController network = DataApplication.currentNetwork();
		final NodeStats stats = channel.getStats();
		final Statistics tm = stats.getTraffic();
		final TrafficLimits tl = stats.getLimits();
		addRow(y++, "Machine Id", network.getLocalPeer());
		addRow(y++, "Node Id", network.getDataInfo());
		addRow(y++, "Bandwidth Util", DataApplication.currentNetwork().getTransferRate());
		addRow(y++, "RTT", stats.getCount());
		addRow(y++, "Input loss rate", stats.getReceiveLossEstimator().getLossRate());
		addRow(y++, "Output loss rate", stats.getSendLossEstimator().getLossRate());
		addRow(y++, "Input throttle", stats.getLabel());
		addRow(y++, "Base out", tl.getOutgoingRate());
		addRow(y++, "Max out", tl.getOutgoingLimit());
		addRow(y++, "Target out", tl.getOutgoingPeak());
		addRow(y++, "Can out more", stats.isActive());
		addRow(y++, "Out per transfer", channel.getSentCount());
		addRow(y++, "Current out", tm.getCurOut());
		addRow(y++, "Average out", tm.getAvgOut());
		// Integer division truncates, so 1536 bytes shows as 1.
		addRow(y++, "Total out in kB", tm.getTotalOut() / 1024L);
		addRow(y++, "Base in", tl.getIncomingRate());
		addRow(y++, "Max in", tl.getIncomingLimit());
		addRow(y++, "Target in", tl.getIncomingPeak());
		addRow(y++, "In per transfer", channel.getReceivedCount());
		addRow(y++, "Current in", tm.getCurIn());
		addRow(y++, "Average in", tm.getAvgIn());
		addRow(y++, "Total in in kB", tm.getTotalIn() / 1024L);
		addRow(y++, "Packet in out queue", channel.getDroppedCount());
		addRow(y++, "Packets sent", tm.getMsgsOut());
		addRow(y++, "Packets received", tm.getMsgsIn());
		addRow(y++, "Connection state", DataApplication.currentNetwork().getTransferManager().describe());
	}
}
