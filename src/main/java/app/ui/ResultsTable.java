package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Table of search results with a check box per row (find friends, find groups). At most maxRows
 * rows are shown. Checking a row tells the host whether any row is checked; in a single-choice
 * table checking one row clears the others.
 */
public class ResultsTable extends Composite {

	private final Table table;

	private final FindDialogHost owner;

	private final int maxRows;

	private final boolean multiSelect;

	private final GridData gridData;

	private List<TableRow> rows = new ArrayList<TableRow>();

	private boolean sortable;

	private boolean markFirst;

	private int sortColumn = -1;

	private boolean sortDown;

	public ResultsTable(Composite parent, int style, FindDialogHost owner, int maxRows, boolean multiSelect) {
		super(parent, SWT.NONE);
		this.owner = owner;
		this.maxRows = maxRows;
		this.multiSelect = multiSelect;
		setLayout(new FillLayout());
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		setLayoutData(gridData);
		table = new Table(this, style | SWT.CHECK | SWT.FULL_SELECTION | (multiSelect ? SWT.MULTI : SWT.SINGLE));
		table.addSelectionListener(new CheckListener());
	}

	public GridData getGridData() {
		return gridData;
	}

	/** Shows the header and the grid lines. */
	public void initColumns() {
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	/** Lets a click on a column header sort the rows by that column. */
	public void initSorting() {
		sortable = true;
		for (int i = 0; i < table.getColumnCount(); i++)
			table.getColumn(i).addSelectionListener(new ColumnSelectionListener(this, i));
	}

	/**
	 * Shows the given rows (TableRows, or entries that are wrapped in one).
	 *
	 * @param titles the column titles
	 * @param widths the column widths; -1 lets a column take its content's width
	 * @param markFirst rows of the signed-in user are shown greyed and cannot be checked
	 */
	public void setContent(List list, String[] titles, int[] widths, boolean markFirst) {
		this.markFirst = markFirst;
		for (TableColumn column : table.getColumns())
			column.dispose();
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
			if (sortable)
				column.addSelectionListener(new ColumnSelectionListener(this, i));
		}
		rows = new ArrayList<TableRow>();
		for (Object element : list) {
			if (rows.size() >= maxRows)
				break;
			rows.add(element instanceof TableRow ? (TableRow) element : new TableRow((SecuredEntry) element));
		}
		fill();
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = table.getColumn(i);
			if (i < widths.length && widths[i] >= 0)
				column.setWidth(widths[i]);
			else
				column.pack();
		}
	}

	/** Replaces the rows by a single row telling that a search runs. */
	public void showLoading() {
		table.removeAll();
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(Math.min(1, Math.max(table.getColumnCount() - 1, 0)), Messages2.getString("SearchPage.searching"));
		item.setGrayed(true);
		owner.setNextEnabled(false);
	}

	/** The number of result rows shown. */
	public int getRowCount() {
		return rows.size();
	}

	public TableItem[] getTableItems() {
		List<TableItem> items = new ArrayList<TableItem>();
		for (TableItem item : table.getItems())
			if (item.getData() instanceof TableRow)
				items.add(item);
		return items.toArray(new TableItem[items.size()]);
	}

	/** Sorts the rows by the text of the given column; a second click on it reverses the order. */
	public void sortByColumn(final int index) {
		sortDown = index == sortColumn ? !sortDown : false;
		sortColumn = index;
		Comparator<TableRow> order = new Comparator<TableRow>() {
			public int compare(TableRow a, TableRow b) {
				int c = String.valueOf(a.getText(index)).compareToIgnoreCase(String.valueOf(b.getText(index)));
				return sortDown ? -c : c;
			}
		};
		Collections.sort(rows, order);
		table.setSortColumn(table.getColumn(index));
		table.setSortDirection(sortDown ? SWT.DOWN : SWT.UP);
		fill();
	}

	private void fill() {
		List<TableRow> checked = new ArrayList<TableRow>();
		for (TableItem item : table.getItems())
			if (item.getChecked() && item.getData() instanceof TableRow)
				checked.add((TableRow) item.getData());
		table.removeAll();
		for (TableRow row : rows) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData(row);
			for (int i = 0; i < table.getColumnCount(); i++) {
				item.setText(i, row.getText(i));
				item.setImage(i, row.getImage(i));
			}
			if (markFirst && row.isFirst())
				item.setGrayed(true);
			item.setChecked(checked.contains(row));
		}
		owner.setNextEnabled(hasChecked());
	}

	private boolean hasChecked() {
		for (TableItem item : table.getItems())
			if (item.getChecked())
				return true;
		return false;
	}

	/** Keeps the checks consistent and tells the host. */
	private class CheckListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent e) {
			if (e.detail != SWT.CHECK || !(e.item instanceof TableItem))
				return;
			TableItem item = (TableItem) e.item;
			TableRow row = (TableRow) item.getData();
			if (row == null || markFirst && row.isFirst()) {
				item.setChecked(false);
			} else if (!multiSelect && item.getChecked()) {
				for (TableItem other : table.getItems())
					if (other != item)
						other.setChecked(false);
			}
			owner.setNextEnabled(hasChecked());
		}
	}
}
