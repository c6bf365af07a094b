/*
 * Find-friends search page. It lays out a search field, search button, results table and status
 * label in a two-column grid. The button, Enter key, key and focus listeners route input to
 * onSearch, which disables the button and asks the model to search. The model reports back through
 * onChanged, which defers refresh through runAsyncIfAlive. refresh redraws the table, sets the
 * status text and re-enables the button. getPendingAction hands the checked rows to the find
 * dialog and returns the inherited step 1.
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

public class FindFriendsPage extends ActionPage {

	/**
	 * Passed to the ResultsTable constructor; this is separate from the model's getMaxResults,
	 * which drives the too-many status text.
	 */
	private final int maxResults = 5;

	private final FindFriendsWizard context;

	final Text searchField;

	final Button searchButton;

	private final ResultsTable resultsTable;

	private final Label statusLabel;

	public FindFriendsPage(Composite parent, FindFriendsWizard context, FindDialogHost owner) {
		// The main facade becomes the page's wizard model, which getSearchModel later casts to
		// MainFacade2.
		super(parent, context.getMainFacade());
		this.context = context;
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 8;
		layout.verticalSpacing = 8;
		layout.marginHeight = 8;
		layout.marginWidth = 8;
		parent.setLayout(layout);
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		searchField = WidgetFactory.createText(parent, "", 1, SWT.NONE); //$NON-NLS-1$
		searchField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The prompt text doubles as a sentinel: onSearch and the focus listener compare the field
		// against it.
		searchField.setText(Messages2.getString("FindFriends.DefaultSearchText")); //$NON-NLS-1$

		searchButton = new Button(parent, SWT.PUSH);
		searchButton.setText(Messages2.getString("FindFriendsDialog.Search")); //$NON-NLS-1$
		// Starts disabled. It is enabled by the key listener once the field has text, and
		// re-enabled by refresh after each search.
		searchButton.setEnabled(false);

		resultsTable = new ResultsTable(parent, SWT.BORDER, owner, maxResults, false);
		resultsTable.getGridData().heightHint = 200;
		resultsTable.initColumns();
		resultsTable.initSorting();
		// Fills the table with whatever results the model already holds before any search has run.
		showResults(getSearchModel().getResults());

		statusLabel = new Label(parent, SWT.WRAP);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData.horizontalSpan = 2;
		statusLabel.setLayoutData(gridData);
		statusLabel.setFont(FontCache.getInstance().getSystemFont());

		searchButton.addSelectionListener(new SearchButtonListener(this));
		searchField.addKeyListener(new SearchKeyListener(this));
		searchField.addFocusListener(new SearchFocusListener2(this));

		// Making the search button the default button lets Enter in the field trigger
		// SearchButtonListener.
		parent.getShell().setDefaultButton(searchButton);
		context.getFooter().setTitle(Messages2.getString("EBottomRightOverlay.AddAsFriend")); //$NON-NLS-1$
	}

	public MainFacade2 getSearchModel() {
		return (MainFacade2) super.getWizardModel();
	}

	@Override
	public void onChanged() {
		SearchRefreshTask refresh = new SearchRefreshTask(this);
		// Refresh is not run inline. It is posted through runAsyncIfAlive, tied to the page
		// control.
		ServiceLocator.runAsyncIfAlive(getControl(), refresh);
	}

	final void onSearch() {
		// If the field still holds the untouched prompt text, nothing happens: the button, table
		// and status stay as they are.
		if (!searchField.getText().equals(Messages2.getString("FindFriends.DefaultSearchText"))) { //$NON-NLS-1$
			searchButton.setEnabled(false);
			resultsTable.showLoading();
			statusLabel.setText(Messages2.getString("SearchPage.searching")); //$NON-NLS-1$
			getSearchModel().search(searchField.getText());
		}
	}

	final void refresh() {
		// Both branches fall through to re-enabling the button, so a failed search still allows
		// another try.
		if (getSearchModel().getException() == null) {
			List results = getSearchModel().getResults();
			showResults(results);
			if (results.size() == 0)
				statusLabel.setText(Messages2.getString("FindFriendsDialog.NoResultsFound")); //$NON-NLS-1$
			else if (results.size() == 1)
				statusLabel.setText(Messages2.getString("FindFriendsDialog.OneResultFound")); //$NON-NLS-1$
			else if (results.size() == getSearchModel().getMaxResults()) {
				statusLabel.setText(Messages2.getString("SearchPage.tooManyResults", Integer.valueOf(getSearchModel().getMaxResults()))); //$NON-NLS-1$
				statusLabel.getParent().layout(true);
			} else
				statusLabel.setText(Messages2.getString("FindFriendsDialog.ResultsFound", Integer.valueOf(results.size()))); //$NON-NLS-1$
		} else {
			new ErrorMessageDialog(getControl().getShell(), new ErrorEvent(getSearchModel().getException())).open();
		}
		searchButton.setEnabled(true);
	}

	private void showResults(java.util.List list) {
		// Weights match getColumnTitles by position, so a change in the model's columns needs a
		// matching change here.
		int[] weights = new int[] { 24, -1, -1, 24, 24 };
		resultsTable.setContent(list, getSearchModel().getColumnTitles(), weights, true);
	}

	@Override
	public int getPendingAction() {
		// Collects checked rows whose isFirst is false, passes them to the find dialog's process,
		// and then returns step 1 so the footer moves on.
		TableItem[] itemArray = resultsTable.getTableItems();
		List<TableRow> results = new ArrayList<TableRow>(itemArray.length);

		for (TableItem item : itemArray) {
			if (item.getChecked()) {
				TableRow row = (TableRow) item.getData();
				if (!row.isFirst())
					results.add(row);
			}
		}
		context.getFindDialog().process(results);
		return super.getPendingAction();
	}

	@Override
	public WizardStep getWizardModel() {
		return getSearchModel();
	}
}
