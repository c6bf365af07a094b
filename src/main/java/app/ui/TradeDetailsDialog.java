/*
 * Shows a dialog listing each node of a trade in a table with four columns: node id, address,
 * amount and ratio. Rows are built once from the trade's parallel arrays, and the address column
 * starts as an offline text that onChanged later replaces with a looked-up address. The two
 * DialogFacade overrides cast the context and forward to the typed methods.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TradeDetailsDialog extends AbstractDialog { 

	private Table table;

	public TradeDetailsDialog(Shell shell, DetailedTradePage context) {
		super(shell, context);
	}

	protected Shell createShell(Shell parent, DetailedTradePage context, int style) {
		Shell shell = super.createShell(parent, context, style);
		// The shell cannot be shrunk below 400 by 280 pixels.
		shell.setMinimumSize(400, 280);
		return shell;
	}

	/**
	 * Builds a bordered, vertically scrolling table with every column 120 pixels wide, then adds
	 * one row per qualifying node.
	 */
	protected void buildLayout(Composite page, DetailedTradePage context) {
		((GridData)page.getLayoutData()).minimumHeight = 140;
		((GridData)page.getLayoutData()).minimumWidth = 580;

		page.setLayout(new GridLayout(1, false));

		table = WidgetFactory.createTable(page, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (String column : getColumnTitles()) {
			TableColumn tableColumn = new TableColumn(table, SWT.NONE);
			tableColumn.setText(column);
			tableColumn.setWidth(120);
		}

		// getContext() must be a DetailedTradePage, or this cast throws ClassCastException.
		EarningsRecord trade = ((DetailedTradePage)getContext()).getTrade();

		if (trade.getNodeIds().length > 0) {

			// The amounts and ratios arrays are read with the same index as nodeIds, so each must
			// be at least as long as nodeIds.
			int[] nodeIdsRaw = trade.getNodeIds();
			long[] amounts = trade.getAmounts();
			double[] ratios = trade.getRatios();

			for (int i = 0; i < nodeIdsRaw.length; i++) {
				// only nodes that transferred more than 1 MiB are listed
				if (amounts[i] > 1048576L) {
					NodeId id = new NodeId(nodeIdsRaw[i]);
					TableItem tableItem = new TableItem(table, SWT.NONE);
					tableItem.setText(0, id.toString());
					// Every row starts with the offline text; onChanged overwrites it only for
					// nodes the context can resolve.
					tableItem.setText(1, Messages2.getString("DetailedTradeDialog.Offline"));
					tableItem.setText(2, Formatter.formatSize(amounts[i]));
					// The NodeId is stored on the row so onChanged can look up the address for
					// that row again.
					tableItem.setData(id);
					tableItem.setText(3, Formatter.formatPercent(ratios[i]));
				}
			}
		}
	}

	@Override
	public void onChanged() {
		// Walks every row, reads back the NodeId stored at build time and asks the context for
		// that node's address.
		for (TableItem item : table.getItems()) {
			NodeId id = (NodeId)item.getData();
			Address address = ((DetailedTradePage)getContext()).findResult(id);

			// When no address is found, the row keeps whatever address text it already had.
			if (address != null) {
				item.setText(1, address.toEntry().getAddress().toString());
			}
		}
	}

	public String[] getColumnTitles() {
		return new String[] {
				Messages2.getString("DetailedTradeDialog.NodeID"), //$NON-NLS-1$
				Messages2.getString("DetailedTradeDialog.IPaddress"), //$NON-NLS-1$
				Messages2.getString("DetailedTradeDialog.Earned"), //$NON-NLS-1$
				Messages2.getString("DetailedTradeDialog.OnlineTime") //$NON-NLS-1$
		};
	}

	/**
	 * Narrows the generic context to DetailedTradePage and forwards to the typed createShell,
	 * which is where the minimum size is set.
	 */
	@Override
	protected Shell createShell(Shell parent, DialogFacade context, int style) {
		return createShell(parent, (DetailedTradePage)context, style);
	}

	@Override
	protected void createBody(Composite page, DialogFacade context) {
		buildLayout(page, (DetailedTradePage)context);
	}
}
