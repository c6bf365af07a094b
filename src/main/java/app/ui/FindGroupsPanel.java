/*
 * Group search page with a search row, a checkable results table and a status line. The panel
 * registers itself as the GroupController's listener before building widgets, and onChanged
 * reloads the table and status line from the controller's rows. A click or Enter calls search,
 * which disables the button and schedules a SearchTask2 that hands the query to the controller.
 * While the page is shown the search button is the shell's default button. getSelectedIndex passes
 * the checked rows to the model's result handler and gives the default role back to the dialog's
 * OK button.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FindGroupsPanel extends SelectablePanel {

	private final InvitableDialog owner;
	private final ResultsTable resultsTable;
	/**
	 * Package-visible so the focus listener can clear and select the field.
	 */
	Text searchField;
	private Button searchButton;
	private Label statusLabel;
	private final GroupSearchModel model;
	final GroupController controller;
	private final Composite parent;

	public FindGroupsPanel(Composite parent, GroupSearchModel model, InvitableDialog owner) {
		super(parent, model.getController());
		this.parent = parent;
		this.model = model;
		controller = model.getController();
		this.owner = owner;
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 8;
		layout.verticalSpacing = 8;
		layout.marginHeight = 8;
		layout.marginWidth = 8;
		parent.setLayout(layout);
		controller.setListener(this);
		createSearchRow(parent);
		resultsTable = new ResultsTable(parent, SWT.BORDER, this.owner, 3, true);
		resultsTable.getGridData().heightHint = 200;
		resultsTable.initColumns();
		resultsTable.initSorting();
		resultsTable.setContent(controller.getRows(), controller.getColumnTitles(), 
				getColumnWidths(), false);	
		setDefaultSearchButton();
		// This first onChanged call creates statusLabel through updateStatus, which search needs
		// before it can show the searching text.
		onChanged();
	}

	private int[] getColumnWidths() {
		return new int[] { 24, -1, 24 };
	}

	/**
	 * The status stays empty while the field is empty or shows the placeholder. Otherwise, 0 and 1
	 * results pick their own messages, and 5 results give ResultsFound with 5.
	 */
	private void updateStatus(Composite parent, int resultCount) {
		String text = "";
		int count = resultCount;
		if (searchField.getText().length() != 0 
				&& !searchField.getText().equals(Messages2.getString("FindGroups.DefaultSearchText"))) {
			if (count == 0) {
				text = Messages2.getString("FindFriendsDialog.NoResultsFound");
			} else {
				if (count == 1) {
					text = Messages2.getString("FindFriendsDialog.OneResultFound");
				} else
					text = Messages2.getString("FindFriendsDialog.ResultsFound", Integer.valueOf(count));
			}
		}
		if (statusLabel != null) {
			statusLabel.setText(text);
		} else {
			statusLabel = WidgetFactory.createLabel(parent, SWT.NONE);
			statusLabel.setText(text);
			statusLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		}
	}
	/**
	 * The row spans three grid rows (vertical span 3) in the panel's one-column layout.
	 */
	private void createSearchRow(Composite parent) {
		Composite searchRow = new Composite(parent, SWT.NONE);
		searchRow.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 3));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 3;
		gridLayout.marginHeight = 5;
		gridLayout.horizontalSpacing = 10;
		searchRow.setLayout(gridLayout);
		searchField = WidgetFactory.createText(searchRow, SWT.BORDER);
		searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		searchField.setText(Messages2.getString("FindGroups.DefaultSearchText"));
		searchField.addFocusListener(new SearchFocusListener(this));
		searchField.addSelectionListener(new SearchEnterListener(this));
		searchButton = WidgetFactory.createButton(searchRow, SWT.READ_ONLY);
		searchButton.setText(Messages2.getString("FindFriendsDialog.Search"));
		GridData layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		layoutData.widthHint = WidgetFactory.getButtonWidth(searchButton);
		searchButton.setLayoutData(layoutData);
		searchButton.addSelectionListener(new SearchClickListener(this));
	}

	/**
	 * The button stays disabled until the next onChanged. The task runs after 2000 ms with the
	 * text captured here, so later edits do not change the query.
	 */
	final void search() {
		searchButton.setEnabled(false);
		String text = searchField.getText();
		statusLabel.setText(Messages2.getString("SearchPage.searching"));
		statusLabel.getParent().layout();
		OverdueWatcher.INSTANCE.scheduleDelayed(2000L, new SearchTask2(this, text));
	}

	public void refresh() {
		controller.reload();
	}

	/**
	 * Always returns 1, so CheckedStepPanel moves to step 1. Before that, the checked rows go to
	 * the model's result handler.
	 */
	@Override
	public int getSelectedIndex() {
		restoreDefaultButton();
		List selection = new ArrayList();
		TableItem[] selectedItems = resultsTable.getTableItems();
		for (TableItem tableItem : selectedItems) {
			if (tableItem.getChecked()) {
				selection.add((TableRow) tableItem.getData());
			}
		}
		model.getResultHandler().process(selection);
		return 1;
	}

	private void setDefaultSearchButton() {
		parent.getShell().setDefaultButton(searchButton);
	}

	private void restoreDefaultButton() {
		owner.getShell().setDefaultButton(owner.getButtonPanel().getOkButton());
	}

	public GroupController getController() {
		return (GroupController) super.getWizardModel();
	}

	/**
	 * Restores the controller's last search text, or the placeholder when there is none, then
	 * redraws the rows and the status line.
	 */
	@Override
	public void onChanged() {
		searchButton.setEnabled(true);
		String searchText = getController().getSearchText();
		if (searchText != null) {
			searchField.setText(searchText);
		} else
			searchField.setText(Messages2.getString("FindGroups.DefaultSearchText"));
		List rows = getController().getRows();	
		resultsTable.setContent(rows, controller.getColumnTitles(), getColumnWidths(), false);
		updateStatus(parent, resultsTable.getRowCount());
		parent.layout();
	}

	@Override
	public WizardStep getWizardModel() {
		return getController();
	}
}
